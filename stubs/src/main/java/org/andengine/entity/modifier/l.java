// Stand-in for AndEngine's ScaleModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class l extends e {

    public l(float duration, float fromScaleX, float toScaleX, float fromScaleY, float toScaleY) {
        super(NONE, duration, fromScaleX, toScaleX, fromScaleY, toScaleY);
    }
}
