// Stand-in for AndEngine's GravityParticleInitializer (AndEngine is an engine and is not served).
package org.andengine.entity.a.b;

public class h extends BaseParticleInitializer {

    public h() {
        super();
    }
}
