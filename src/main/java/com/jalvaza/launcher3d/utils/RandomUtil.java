/*
 * Random helpers backed by one shared Random seeded from System.nanoTime, plus a Euclidean
 * distance function.
 */
package com.jalvaza.launcher3d.utils;

import java.util.Random;

public class RandomUtil {

    private static final Random random = new Random(System.nanoTime());



    public static float distance(float x1, float y1, float x2, float y2) {
        float dx = x1 - x2;
        float dy = y1 - y2;

        return (float) Math.sqrt(dx * dx + dy * dy);
    }

    public static final float randomFloat(float base) {
        return random.nextFloat() * base;
    }

    public static final float randomFloatInRange(float from, float to) {
        return from + random.nextFloat() * (to - from);
    }


    public static final int randomInt(int base) {
        return random.nextInt(base);
    }


    public static final int randomIntInRange(int min, int max) {
        // The result lies in [min, max); for example, min 2 and max 5 give 2, 3 or 4. If max is at
        // most min, nextInt throws IllegalArgumentException.
        return min + random.nextInt(max - min);
    }

}
