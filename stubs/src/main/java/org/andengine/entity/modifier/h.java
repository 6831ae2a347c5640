// Stand-in for AndEngine's MoveModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class h extends e {

    public h(float duration, float fromX, float toX, float fromY, float toY) {
        super(NONE, duration, fromX, toX, fromY, toY);
    }
}
