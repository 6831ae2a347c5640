// Stand-in for AndEngine's ExpireParticleInitializer (AndEngine is an engine and is not served).
package org.andengine.entity.a.c;

import org.andengine.entity.a.b.BaseParticleInitializer;

public class f extends BaseParticleInitializer {

    public f(float minLifeTime, float maxLifeTime) {
        super(minLifeTime, maxLifeTime);
    }
}
