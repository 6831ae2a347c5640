// Stand-in for AndEngine's CircleOutlineParticleEmitter (AndEngine is an engine and is not served).
package org.andengine.entity.a.a;

public class d extends BaseParticleEmitter {

    public d(float centerX, float centerY, float radius) {
        super(centerX, centerY, radius);
    }
}
