// Stand-in for AndEngine's TextureRegion (AndEngine is an engine and is not served): a rectangle of a texture.
package org.andengine.opengl.texture.b;

public class d implements b_2 {

    public final org.andengine.opengl.texture.a.a.a_2 texture;
    public final float x, y, width, height;

    public d(org.andengine.opengl.texture.a.a.a_2 texture, float x, float y, float width, float height) {
        this.texture = texture;
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    @Override
    public float b() {
        return width;
    }

    @Override
    public float c() {
        return height;
    }
}
