// Stand-in for AndEngine's ITiledTextureRegion (AndEngine is an engine and is not served).
package org.andengine.opengl.texture.b;

public interface c extends b_2 {
}
