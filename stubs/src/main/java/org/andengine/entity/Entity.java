// Stand-in for AndEngine's Entity (AndEngine is an engine and is not served; the code never names this type): a node of
// the scene graph with its children, position, z-index, scale and registered modifiers. Nothing updates or draws it.
package org.andengine.entity;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

public class Entity {

    public final List<Entity> children = new ArrayList<Entity>();
    public final List<org.andengine.entity.modifier.e> modifiers = new ArrayList<org.andengine.entity.modifier.e>();
    public float x, y;
    public float scaleX = 1, scaleY = 1, scaleCenterX, scaleCenterY;
    public int zIndex;

    public Entity(float x, float y) {
        this.x = x;
        this.y = y;
    }

    /** setX */
    public void a(float x) {
        this.x = x;
    }

    /** setY */
    public void b(float y) {
        this.y = y;
    }

    /** setZIndex */
    public void a(int zIndex) {
        this.zIndex = zIndex;
    }

    /** setScale */
    public void d(float scale) {
        scaleX = scale;
        scaleY = scale;
    }

    /** setScaleCenter */
    public void d(float centerX, float centerY) {
        scaleCenterX = centerX;
        scaleCenterY = centerY;
    }

    /** getScaleX */
    public float C() {
        return scaleX;
    }

    /** registerEntityModifier */
    public void a(org.andengine.entity.modifier.e modifier) {
        modifiers.add(modifier);
    }

    /** attachChild */
    public void b(Entity child) {
        children.add(child);
    }

    /** sortChildren: by z-index, keeping the order of equals */
    public void l() {
        Collections.sort(children, new Comparator<Entity>() {
            @Override
            public int compare(Entity left, Entity right) {
                return left.zIndex < right.zIndex ? -1 : left.zIndex == right.zIndex ? 0 : 1;
            }
        });
    }
}
