// Stand-in for AndEngine's RotationAtModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class j extends e {

    public j(float duration, float fromRotation, float toRotation, float rotationCenterX, float rotationCenterY) {
        super(NONE, duration, fromRotation, toRotation, rotationCenterX, rotationCenterY);
    }
}
