// Stand-in for AndEngine's ColorParticleInitializer (AndEngine is an engine and is not served).
package org.andengine.entity.a.b;

public class g extends BaseParticleInitializer {

    public g(float minRed, float maxRed, float minGreen, float maxGreen, float minBlue, float maxBlue) {
        super(minRed, maxRed, minGreen, maxGreen, minBlue, maxBlue);
    }
}
