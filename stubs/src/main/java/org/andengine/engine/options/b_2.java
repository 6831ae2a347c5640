// Stand-in for AndEngine's EngineOptions (AndEngine is an engine and is not served): keeps what the game asked for.
package org.andengine.engine.options;

public class b_2 {

    public final boolean fullscreen;
    public final ScreenOrientation orientation;
    public final org.andengine.engine.options.a.c resolutionPolicy;
    public final org.andengine.engine.a.a_2 camera;

    public b_2(boolean fullscreen, ScreenOrientation orientation, org.andengine.engine.options.a.c resolutionPolicy,
            org.andengine.engine.a.a_2 camera) {
        this.fullscreen = fullscreen;
        this.orientation = orientation;
        this.resolutionPolicy = resolutionPolicy;
        this.camera = camera;
    }
}
