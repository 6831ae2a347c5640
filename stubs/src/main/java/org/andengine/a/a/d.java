// Stand-in for AndEngine's SimpleLayoutGameActivity (AndEngine is an engine and is not served). It runs the game hooks in
// AndEngine's order: engine options a(), then the layout d() with its render view e() in onCreate; resources b() and the
// scene c() when the game first comes up on resume. It keeps the scene, the texture manager and the buffer manager, and
// draws nothing.
package org.andengine.a.a;

import android.app.Activity;
import android.os.Bundle;
import android.view.View;

public abstract class d extends Activity {

    private final org.andengine.opengl.vbo.d vertexBufferObjectManager = new org.andengine.opengl.vbo.d();
    private final org.andengine.opengl.texture.d textureManager = new org.andengine.opengl.texture.d();
    private org.andengine.engine.options.b_2 engineOptions;
    private View renderView;
    private org.andengine.entity.b.e scene;

    /** onCreateEngineOptions */
    public abstract org.andengine.engine.options.b_2 a();

    /** onCreateResources */
    protected abstract void b();

    /** onCreateScene */
    protected abstract org.andengine.entity.b.e c();

    /** getLayoutID */
    protected abstract int d();

    /** getRenderSurfaceViewID */
    protected abstract int e();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        engineOptions = a();
        setContentView(d());
        renderView = findViewById(e());
    }

    @Override
    protected synchronized void onResume() {
        super.onResume();
        // the game is made once, when the render surface first comes up; an activity finished in onCreate never gets one
        if (scene == null && !isFinishing()) {
            b();
            scene = c();
        }
    }

    /** getVertexBufferObjectManager */
    public org.andengine.opengl.vbo.d n() {
        return vertexBufferObjectManager;
    }

    /** getTextureManager */
    public org.andengine.opengl.texture.d o() {
        return textureManager;
    }
}
