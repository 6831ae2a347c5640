// Stand-in for AndEngine's CircleParticleEmitter (AndEngine is an engine and is not served).
package org.andengine.entity.a.a;

public class e extends BaseParticleEmitter {

    public e(float centerX, float centerY, float radius) {
        super(centerX, centerY, radius);
    }
}
