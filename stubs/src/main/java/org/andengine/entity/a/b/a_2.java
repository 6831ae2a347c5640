// Stand-in for AndEngine's AccelerationParticleInitializer (AndEngine is an engine and is not served).
package org.andengine.entity.a.b;

public class a_2 extends BaseParticleInitializer {

    public a_2(float minX, float maxX, float minY, float maxY) {
        super(minX, maxX, minY, maxY);
    }
}
