// Stand-in for AndEngine's SpriteParticleSystem (AndEngine is an engine and is not served): a particle system whose
// particles would show a texture region.
package org.andengine.entity.a;

import org.andengine.entity.a.a.BaseParticleEmitter;

public class c_2 extends b_2 {

    public final org.andengine.opengl.texture.b.b_2 textureRegion;

    public c_2(float x, float y, BaseParticleEmitter emitter, float minRate, float maxRate, int maxCount,
            org.andengine.opengl.texture.b.b_2 textureRegion, org.andengine.opengl.vbo.d vertexBufferObjectManager) {
        super(x, y, emitter, minRate, maxRate, maxCount);
        this.textureRegion = textureRegion;
    }
}
