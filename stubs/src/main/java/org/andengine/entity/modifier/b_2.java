// Stand-in for AndEngine's ColorModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class b_2 extends e {

    public b_2(float duration, float fromRed, float toRed, float fromGreen, float toGreen, float fromBlue, float toBlue) {
        super(NONE, duration, fromRed, toRed, fromGreen, toGreen, fromBlue, toBlue);
    }
}
