// Stand-in for AndEngine's ITouchArea (AndEngine is an engine and is not served).
package org.andengine.entity.b;

public interface d {

    /** onAreaTouched */
    boolean a(org.andengine.input.a.a_2 touchEvent, float touchAreaLocalX, float touchAreaLocalY);
}
