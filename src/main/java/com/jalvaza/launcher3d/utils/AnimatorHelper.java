/*
 * Animates views with a ValueAnimator that runs from 0 to 1. Each method maps that fraction onto
 * the view's translation or alpha in an update listener, and runs an optional Runnable from
 * onAnimationEnd. slideVertically hands its animator setup and end callback to startAnimation,
 * while fade and slide build their own animators. The shorter fade and slide overloads fill in
 * defaults (250 ms, 200 ms, no before-action) and forward to the full versions. Every call starts
 * the animation at once and returns without waiting for it to finish.
 */
package com.jalvaza.launcher3d.utils;

import android.view.View;

import com.nineoldandroids.animation.Animator;
import com.nineoldandroids.animation.ValueAnimator;
import com.nineoldandroids.view.ViewHelper;

public class AnimatorHelper {


    /**
     * Showing moves the view from one measured height below its layout position up to offset zero;
     * hiding moves it from zero down by that height. Example: with height 400 and fraction 0.25,
     * translationY is 300 when showing and 100 when hiding. The height is read on every frame, so
     * a view whose measured height is still 0 stays at offset 0.
     */
    public static void slideVertically(final View view, final boolean show, final Runnable action) {
        startAnimation(view, 250, new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                if (show) {
                    ViewHelper.setTranslationY(view, (1 - (Float) valueAnimator.getAnimatedValue()) * view.getMeasuredHeight());
                } else {
                    ViewHelper.setTranslationY(view, (float) valueAnimator.getAnimatedValue() * view.getMeasuredHeight());
                }
            }
        }, action);
    }

    /**
     * A null view returns at once: nothing animates and action never runs. Otherwise the listener
     * gets fractions from 0 to 1 over duration milliseconds, and action runs from onAnimationEnd.
     */
    public static void startAnimation(final View view, final long duration, ValueAnimator.AnimatorUpdateListener listener, final Runnable action) {
        if (view == null) {
            return;
        }

        final ValueAnimator valueAnimator = ValueAnimator.ofFloat(0f, 1f);
        valueAnimator.setDuration(duration);
        valueAnimator.addUpdateListener(listener);
        valueAnimator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {


            }

            @Override
            public void onAnimationRepeat(Animator animation) {
            }
        });
        valueAnimator.start();
    }

    /**
     * The view is used inside both listeners with no null check, so it must not be null. Alpha
     * follows the fraction when showing and 1 minus the fraction when hiding. At the end the view
     * is left VISIBLE or INVISIBLE according to show, and only then does action run.
     */
    public static void fade(final View view, final long duration, final boolean show, final Runnable beforeAction, final Runnable action) {
        final ValueAnimator animation = ValueAnimator.ofFloat(0f, 1f);
        animation.setDuration(duration);
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();

                if (show) {
                    ViewHelper.setAlpha(view, value);
                } else {
                    ViewHelper.setAlpha(view, 1 - value);
                }

            }
        });
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {
                // The view is set VISIBLE even for a fade-out, so it stays on screen while its
                // alpha falls from 1 to 0; beforeAction then runs after the view is already
                // visible.
                view.setVisibility(View.VISIBLE);
                if (beforeAction != null) {
                    beforeAction.run();
                }
            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (show) {
                    view.setVisibility(View.VISIBLE);
                } else {
                    view.setVisibility(View.INVISIBLE);
                }

                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        animation.start();
    }

    /**
     * Same as the full fade, with no before-action.
     */
    public static void fade(final View view, final long duration, final boolean show, final Runnable action) {
        fade(view, duration, show, null, action);
    }

    /**
     * Uses the same 250 ms duration as slideVertically.
     */
    public static void fadeDefault(final View view, final boolean show, final Runnable action) {
        fade(view, 250, show, action);
    }


    /**
     * Chooses which translation axis slide reads from and writes to.
     */
    public static enum TYPE {
        HORIZONTAL, VERTICAL
    }

    /**
     * Moves translationX or translationY from its current value to newPosition. The start value is
     * read once and truncated to int, and step is the remaining distance. Each frame sets start +
     * step * fraction. Example: a current value of 30.7 becomes 30; a target of 100 gives step 70;
     * a fraction of 0.5 sets 65.
     */
    public static void slide(final int newPosition, final View view, final long duration, final TYPE type, final Runnable action) {
        int beforePos;

        if (type == TYPE.HORIZONTAL) {
            beforePos = (int) ViewHelper.getTranslationX(view);
        } else {
            beforePos = (int) ViewHelper.getTranslationY(view);
        }

        final int step = newPosition - beforePos;


        final ValueAnimator animation = new ValueAnimator();
        animation.setFloatValues(new float[]{0f, 1f});
        animation.setDuration(duration);
        animation.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animation) {

            }

            @Override
            public void onAnimationEnd(Animator animation) {

                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void onAnimationCancel(Animator animation) {

            }

            @Override
            public void onAnimationRepeat(Animator animation) {

            }
        });

        final int finalBeforePos = beforePos;
        animation.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator valueAnimator) {
                float value = (float) valueAnimator.getAnimatedValue();

                if (type == TYPE.HORIZONTAL) {
                    ViewHelper.setTranslationX(view, finalBeforePos + step * value);
                } else {
                    ViewHelper.setTranslationY(view, finalBeforePos + step * value);
                }
            }
        });

        animation.start();
    }

    /**
     * Uses a 200 ms duration.
     */
    public static void slide(final int newPosition, final View view, TYPE type, final Runnable action) {
        slide(newPosition, view, 200, type, action);
    }
}
