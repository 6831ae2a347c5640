// Stand-in for AndEngine's LoopEntityModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class f extends e {

    public f(e modifier, int loopCount) {
        super(new e[] {modifier}, loopCount);
    }
}
