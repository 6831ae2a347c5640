// Stand-in for AndEngine's MoveByModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class g extends e {

    public g(float duration, float x, float y) {
        super(NONE, duration, x, y);
    }
}
