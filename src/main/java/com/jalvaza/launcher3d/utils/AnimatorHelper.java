package com.jalvaza.launcher3d.utils;

import android.view.View;

import com.c.a.a_2;
import com.c.a.k;

public class AnimatorHelper {


    public static void slideVertically(final View view, final boolean show, final Runnable action) {
        startAnimation(view, 250, new k.b_2() {
            @Override
            public void a(k valueAnimator) {
                if (show) {
                    com.c.c.a_2.g(view, (1 - (Float) valueAnimator.h()) * view.getMeasuredHeight());
                } else {
                    com.c.c.a_2.g(view, (float) valueAnimator.h() * view.getMeasuredHeight());
                }
            }
        }, action);
    }

    public static void startAnimation(final View view, final long duration, k.b_2 listener, final Runnable action) {
        if (view == null) {
            return;
        }

        final k valueAnimator = k.b(0f, 1f);
        valueAnimator.b(duration);
        valueAnimator.a(listener);
        valueAnimator.a(new a_2.a_3() {
            @Override
            public void a(a_2 animation) {

            }

            @Override
            public void b(a_2 animation) {
                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void c(a_2 animation) {


            }

            @Override
            public void d(a_2 animation) {
            }
        });
        valueAnimator.a();
    }

    public static void fade(final View view, final long duration, final boolean show, final Runnable beforeAction, final Runnable action) {
        final k animation = k.b(0f, 1f);
        animation.b(duration);
        animation.a(new k.b_2() {
            @Override
            public void a(k valueAnimator) {
                float value = (float) valueAnimator.h();

                if (show) {
                    com.c.c.a_2.a(view, value);
                } else {
                    com.c.c.a_2.a(view, 1 - value);
                }

            }
        });
        animation.a(new a_2.a_3() {
            @Override
            public void a(a_2 animation) {
                view.setVisibility(View.VISIBLE);
                if (beforeAction != null) {
                    beforeAction.run();
                }
            }

            @Override
            public void b(a_2 animation) {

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
            public void c(a_2 animation) {

            }

            @Override
            public void d(a_2 animation) {

            }
        });

        animation.a();
    }

    public static void fade(final View view, final long duration, final boolean show, final Runnable action) {
        fade(view, duration, show, null, action);
    }

    public static void fadeDefault(final View view, final boolean show, final Runnable action) {
        fade(view, 250, show, action);
    }


    public static enum TYPE {
        HORIZONTAL, VERTICAL
    }

    public static void slide(final int newPosition, final View view, final long duration, final TYPE type, final Runnable action) {
        int beforePos;

        if (type == TYPE.HORIZONTAL) {
            beforePos = (int) com.c.c.a_2.c(view);
        } else {
            beforePos = (int) com.c.c.a_2.d(view);
        }

        final int step = newPosition - beforePos;


        final k animation = new k();
        animation.a(new float[]{0f, 1f});
        animation.b(duration);
        animation.a(new a_2.a_3() {
            @Override
            public void a(a_2 animation) {

            }

            @Override
            public void b(a_2 animation) {

                if (action != null) {
                    action.run();
                }
            }

            @Override
            public void c(a_2 animation) {

            }

            @Override
            public void d(a_2 animation) {

            }
        });

        final int finalBeforePos = beforePos;
        animation.a(new k.b_2() {
            @Override
            public void a(k valueAnimator) {
                float value = (float) valueAnimator.h();

                if (type == TYPE.HORIZONTAL) {
                    com.c.c.a_2.f(view, finalBeforePos + step * value);
                } else {
                    com.c.c.a_2.g(view, finalBeforePos + step * value);
                }
            }
        });

        animation.a();
    }

    public static void slide(final int newPosition, final View view, TYPE type, final Runnable action) {
        slide(newPosition, view, 200, type, action);
    }
}
