// Stand-in for AndEngine's TextureOptions (AndEngine is an engine and is not served): the filtering presets the code picks.
package org.andengine.opengl.texture;

public class e {

    public static final e a = new e(), b = new e(), f = new e();
}
