// Stand-in for AndEngine's RotationModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class k extends e {

    public k(float duration, float fromRotation, float toRotation) {
        super(NONE, duration, fromRotation, toRotation);
    }
}
