// Stand-in for AndEngine's RotationParticleModifier (AndEngine is an engine and is not served).
package org.andengine.entity.a.c;

public class h extends BaseParticleModifier {

    public h(float fromTime, float toTime, float fromRotation, float toRotation) {
        super(fromTime, toTime, fromRotation, toRotation);
    }
}
