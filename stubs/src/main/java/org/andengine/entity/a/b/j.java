// Stand-in for AndEngine's RotationParticleInitializer (AndEngine is an engine and is not served).
package org.andengine.entity.a.b;

public class j extends BaseParticleInitializer {

    public j(float minRotation, float maxRotation) {
        super(minRotation, maxRotation);
    }
}
