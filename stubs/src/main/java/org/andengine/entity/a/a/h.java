// Stand-in for AndEngine's RectangleOutlineParticleEmitter (AndEngine is an engine and is not served).
package org.andengine.entity.a.a;

public class h extends BaseParticleEmitter {

    public h(float centerX, float centerY, float width, float height) {
        super(centerX, centerY, width, height);
    }
}
