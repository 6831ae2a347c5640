// Stand-in for AndEngine's VelocityParticleInitializer (AndEngine is an engine and is not served).
package org.andengine.entity.a.b;

public class l extends BaseParticleInitializer {

    public l(float minX, float maxX, float minY, float maxY) {
        super(minX, maxX, minY, maxY);
    }
}
