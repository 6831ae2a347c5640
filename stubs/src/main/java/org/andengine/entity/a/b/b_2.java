// Stand-in for AndEngine's AlphaParticleInitializer (AndEngine is an engine and is not served).
package org.andengine.entity.a.b;

public class b_2 extends BaseParticleInitializer {

    public b_2(float minAlpha, float maxAlpha) {
        super(minAlpha, maxAlpha);
    }
}
