// Stand-in for AndEngine's AlphaParticleModifier (AndEngine is an engine and is not served).
package org.andengine.entity.a.c;

public class a_2 extends BaseParticleModifier {

    public a_2(float fromTime, float toTime, float fromAlpha, float toAlpha) {
        super(fromTime, toTime, fromAlpha, toAlpha);
    }
}
