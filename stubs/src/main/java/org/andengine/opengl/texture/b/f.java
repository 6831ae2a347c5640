// Stand-in for AndEngine's TiledTextureRegion (AndEngine is an engine and is not served): a rectangle of a texture cut
// into columns x rows tiles; its size is one tile's.
package org.andengine.opengl.texture.b;

public class f extends d implements c {

    public final int columns, rows;

    public f(org.andengine.opengl.texture.a.a.a_2 texture, float x, float y, float width, float height, int columns,
            int rows) {
        super(texture, x, y, width / columns, height / rows);
        this.columns = columns;
        this.rows = rows;
    }
}
