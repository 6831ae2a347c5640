// Stand-in for AndEngine's PointParticleEmitter (AndEngine is an engine and is not served).
package org.andengine.entity.a.a;

public class g extends BaseParticleEmitter {

    public g(float centerX, float centerY) {
        super(centerX, centerY);
    }
}
