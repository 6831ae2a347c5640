// Stand-in for AndEngine's Scene (AndEngine is an engine and is not served): the root of the scene graph, with its
// registered touch areas.
package org.andengine.entity.b;

import org.andengine.entity.Entity;

import java.util.ArrayList;
import java.util.List;

public class e extends Entity {

    public final List<d> touchAreas = new ArrayList<d>();

    public e() {
        super(0, 0);
    }

    /** registerTouchArea */
    public void a(d touchArea) {
        touchAreas.add(touchArea);
    }
}
