// Stand-in for AndEngine's SequenceEntityModifier (AndEngine is an engine and is not served).
package org.andengine.entity.modifier;

public class m extends e {

    public m(e... modifiers) {
        super(modifiers);
    }
}
