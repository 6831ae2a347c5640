// Stand-in for AndEngine's AlphaModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class a_2 extends e {

    public a_2(float duration, float fromAlpha, float toAlpha) {
        super(NONE, duration, fromAlpha, toAlpha);
    }
}
