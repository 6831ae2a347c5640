// Stand-in for AndEngine's IParticleInitializer (AndEngine is an engine and is not served; the code never names this
// type): an initializer keeps the values it was made with; no particle is ever spawned.
package org.andengine.entity.a.b;

public abstract class BaseParticleInitializer {

    public final float[] values;

    protected BaseParticleInitializer(float... values) {
        this.values = values;
    }
}
