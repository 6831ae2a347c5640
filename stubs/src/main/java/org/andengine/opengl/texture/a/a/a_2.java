// Stand-in for AndEngine's BitmapTextureAtlas (AndEngine is an engine and is not served): a texture of a size, loaded into
// its texture manager; nothing is uploaded.
package org.andengine.opengl.texture.a.a;

public class a_2 {

    public final org.andengine.opengl.texture.d textureManager;
    public final int width, height;
    public final org.andengine.opengl.texture.e options;

    public a_2(org.andengine.opengl.texture.d textureManager, int width, int height, org.andengine.opengl.texture.e options) {
        this.textureManager = textureManager;
        this.width = width;
        this.height = height;
        this.options = options;
    }

    /** load */
    public void i() {
        textureManager.textures.add(this);
    }
}
