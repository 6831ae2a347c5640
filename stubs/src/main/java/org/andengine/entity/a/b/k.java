// Stand-in for AndEngine's ScaleParticleInitializer (AndEngine is an engine and is not served).
package org.andengine.entity.a.b;

public class k extends BaseParticleInitializer {

    public k(float minScale, float maxScale) {
        super(minScale, maxScale);
    }
}
