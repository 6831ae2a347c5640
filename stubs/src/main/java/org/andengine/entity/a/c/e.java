// Stand-in for AndEngine's ColorParticleModifier (AndEngine is an engine and is not served).
package org.andengine.entity.a.c;

public class e extends BaseParticleModifier {

    public e(float fromTime, float toTime, float fromRed, float toRed, float fromGreen, float toGreen, float fromBlue, float toBlue) {
        super(fromTime, toTime, fromRed, toRed, fromGreen, toGreen, fromBlue, toBlue);
    }
}
