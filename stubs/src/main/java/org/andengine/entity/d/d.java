// Stand-in for AndEngine's Sprite (AndEngine is an engine and is not served): an entity showing a texture region, as big
// as the region; it answers no touch unless a subclass does.
package org.andengine.entity.d;

import org.andengine.entity.Entity;

public class d extends Entity implements org.andengine.entity.b.d {

    public final org.andengine.opengl.texture.b.b_2 textureRegion;

    public d(float x, float y, org.andengine.opengl.texture.b.b_2 textureRegion,
            org.andengine.opengl.vbo.d vertexBufferObjectManager) {
        super(x, y);
        this.textureRegion = textureRegion;
    }

    @Override
    public boolean a(org.andengine.input.a.a_2 touchEvent, float touchAreaLocalX, float touchAreaLocalY) {
        return false;
    }

    /** getBaseWidth */
    public float i() {
        return textureRegion.b();
    }

    /** getBaseHeight */
    public float j() {
        return textureRegion.c();
    }

    /** getWidth */
    public float w() {
        return i();
    }

    /** getHeight */
    public float x() {
        return j();
    }

    /** getWidthScaled */
    public float u() {
        return w() * scaleX;
    }

    /** getHeightScaled */
    public float v() {
        return x() * scaleY;
    }
}
