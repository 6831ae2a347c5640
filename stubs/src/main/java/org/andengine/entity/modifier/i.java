// Stand-in for AndEngine's ParallelEntityModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class i extends e {

    public i(e... modifiers) {
        super(modifiers);
    }
}
