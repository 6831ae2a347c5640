// Stand-in for AndEngine's BlendFunctionParticleInitializer (AndEngine is an engine and is not served).
package org.andengine.entity.a.b;

public class f extends BaseParticleInitializer {

    public f(int sourceBlendFunction, int destinationBlendFunction) {
        super(sourceBlendFunction, destinationBlendFunction);
    }
}
