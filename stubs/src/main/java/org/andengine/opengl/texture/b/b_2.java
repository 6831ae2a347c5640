// Stand-in for AndEngine's ITextureRegion (AndEngine is an engine and is not served).
package org.andengine.opengl.texture.b;

public interface b_2 {

    /** getWidth */
    float b();

    /** getHeight */
    float c();
}
