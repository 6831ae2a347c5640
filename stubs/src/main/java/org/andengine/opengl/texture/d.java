// Stand-in for AndEngine's TextureManager (AndEngine is an engine and is not served): keeps the textures loaded into it.
package org.andengine.opengl.texture;

import java.util.ArrayList;
import java.util.List;

public class d {

    public final List<org.andengine.opengl.texture.a.a.a_2> textures = new ArrayList<org.andengine.opengl.texture.a.a.a_2>();
}
