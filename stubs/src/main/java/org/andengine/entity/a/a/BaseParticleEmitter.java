// Stand-in for AndEngine's BaseParticleEmitter (AndEngine is an engine and is not served; the code never names this type):
// an emitter keeps the values it was made with (centre first, then its size).
package org.andengine.entity.a.a;

public abstract class BaseParticleEmitter {

    public final float[] values;

    protected BaseParticleEmitter(float... values) {
        this.values = values;
    }
}
