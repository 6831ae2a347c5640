// Stand-in for AndEngine's ParticleSystem (AndEngine is an engine and is not served): an entity that keeps its emitter,
// rates, maximum and the initializers and modifiers added to it; it spawns no particle.
package org.andengine.entity.a;

import org.andengine.entity.Entity;
import org.andengine.entity.a.a.BaseParticleEmitter;
import org.andengine.entity.a.b.BaseParticleInitializer;
import org.andengine.entity.a.c.BaseParticleModifier;

import java.util.ArrayList;
import java.util.List;

public class b_2 extends Entity {

    public final BaseParticleEmitter emitter;
    public final float minRate, maxRate;
    public final int maxCount;
    public final List<BaseParticleInitializer> initializers = new ArrayList<BaseParticleInitializer>();
    public final List<BaseParticleModifier> particleModifiers = new ArrayList<BaseParticleModifier>();

    public b_2(float x, float y, BaseParticleEmitter emitter, float minRate, float maxRate, int maxCount) {
        super(x, y);
        this.emitter = emitter;
        this.minRate = minRate;
        this.maxRate = maxRate;
        this.maxCount = maxCount;
    }

    /** addParticleInitializer */
    public void a(BaseParticleInitializer initializer) {
        initializers.add(initializer);
    }

    /** addParticleModifier */
    public void a(BaseParticleModifier modifier) {
        particleModifiers.add(modifier);
    }
}
