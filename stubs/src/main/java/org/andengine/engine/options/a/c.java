// Stand-in for AndEngine's resolution policy (AndEngine is an engine and is not served): keeps the size asked for.
package org.andengine.engine.options.a;

public class c {

    public final float width, height;

    public c(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
