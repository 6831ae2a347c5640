// Stand-in for AndEngine's Camera (AndEngine is an engine and is not served): keeps the visible rectangle.
package org.andengine.engine.a;

public class a_2 {

    public float x, y;
    public final float width, height;

    public a_2(float x, float y, float width, float height) {
        this.x = x;
        this.y = y;
        this.width = width;
        this.height = height;
    }

    /** setCenter */
    public void a(float centerX, float centerY) {
        x = centerX - width / 2;
        y = centerY - height / 2;
    }

    /** getCenterY */
    public float h() {
        return y + height / 2;
    }
}
