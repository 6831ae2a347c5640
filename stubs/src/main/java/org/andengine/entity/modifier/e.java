// Stand-in for AndEngine's IEntityModifier (AndEngine is an engine and is not served): a modifier keeps the modifiers it
// wraps and the values it was made with (duration first, then from/to values); no time passes, so it changes nothing.
package org.andengine.entity.modifier;

public abstract class e {

    static final e[] NONE = new e[0];

    public final e[] modifiers;
    public final float[] values;

    protected e(e[] modifiers, float... values) {
        this.modifiers = modifiers;
        this.values = values;
    }

    /** reset: nothing has run, so nothing to rewind */
    public void reset() {
    }
}
