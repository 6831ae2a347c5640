// Stand-in for AndEngine's RectangleParticleEmitter (AndEngine is an engine and is not served).
package org.andengine.entity.a.a;

public class i extends BaseParticleEmitter {

    public i(float centerX, float centerY, float width, float height) {
        super(centerX, centerY, width, height);
    }
}
