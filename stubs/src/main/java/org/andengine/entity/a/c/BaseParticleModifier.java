// Stand-in for AndEngine's IParticleModifier (AndEngine is an engine and is not served; the code never names this type):
// a modifier keeps the values it was made with (its time span first); no particle ever lives.
package org.andengine.entity.a.c;

import org.andengine.entity.a.b.BaseParticleInitializer;

public abstract class BaseParticleModifier extends BaseParticleInitializer {

    protected BaseParticleModifier(float... values) {
        super(values);
    }
}
