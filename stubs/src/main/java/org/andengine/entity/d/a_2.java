// Stand-in for AndEngine's AnimatedSprite (AndEngine is an engine and is not served): a sprite of a tiled region that keeps
// the frame animation it was asked to run (durations, frame range, loop, listener); no time passes, so no frame changes.
package org.andengine.entity.d;

public class a_2 extends d {

    /** IAnimationListener */
    public interface a_3 {

        /** onAnimationStarted */
        void a(a_2 animatedSprite, int initialLoopCount);

        /** onAnimationFrameChanged */
        void a(a_2 animatedSprite, int oldFrameIndex, int newFrameIndex);

        /** onAnimationLoopFinished */
        void b(a_2 animatedSprite, int remainingLoopCount, int initialLoopCount);

        /** onAnimationFinished */
        void a(a_2 animatedSprite);
    }

    public long[] frameDurations;
    public int firstFrame, lastFrame;
    public boolean loop;
    public a_3 animationListener;

    public a_2(float x, float y, org.andengine.opengl.texture.b.c tiledTextureRegion,
            org.andengine.opengl.vbo.d vertexBufferObjectManager) {
        super(x, y, tiledTextureRegion, vertexBufferObjectManager);
    }

    /** animate */
    public void a(long[] frameDurations, int firstFrame, int lastFrame, boolean loop, a_3 animationListener) {
        this.frameDurations = frameDurations;
        this.firstFrame = firstFrame;
        this.lastFrame = lastFrame;
        this.loop = loop;
        this.animationListener = animationListener;
    }

    /** animate */
    public void a(long[] frameDurations, int firstFrame, int lastFrame, boolean loop) {
        a(frameDurations, firstFrame, lastFrame, loop, null);
    }

    /** animate: one frame per duration, from the first tile */
    public void a(long[] frameDurations, boolean loop, a_3 animationListener) {
        a(frameDurations, 0, frameDurations.length - 1, loop, animationListener);
    }

    /** animate */
    public void a(long[] frameDurations, boolean loop) {
        a(frameDurations, loop, null);
    }
}
