// Stand-in for AndEngine's ScaleParticleModifier (AndEngine is an engine and is not served).
package org.andengine.entity.a.c;

public class i extends BaseParticleModifier {

    public i(float fromTime, float toTime, float fromScale, float toScale) {
        super(fromTime, toTime, fromScale, toScale);
    }
}
