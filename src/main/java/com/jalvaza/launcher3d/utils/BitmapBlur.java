/*
 * Blurs a bitmap with a stack blur. blur picks the target bitmap (the input itself or a mutable
 * copy), reads its pixels into an int array, has blurPixels smooth them in place, and writes them
 * back. blurPixels first runs a horizontal pass into separate r, g and b arrays. A vertical pass
 * over those arrays then writes packed pixels back, so each output is a triangularly weighted
 * average over a square of side 2*radius+1. Edges repeat the first and last row or column.
 */
package com.jalvaza.launcher3d.utils;

import android.graphics.Bitmap;

public class BitmapBlur {

    /**
     * With canReuseInBitmap set, the input is changed and returned, so it must be mutable.
     * Otherwise a mutable copy in the same config is blurred and the input is left as it was. A
     * radius below 1 returns null.
     */
    public static Bitmap blur(Bitmap bitmap, int radius, boolean canReuseInBitmap) {
        Bitmap ret;
        if (canReuseInBitmap) {
            ret = bitmap;
        } else {
            ret = bitmap.copy(bitmap.getConfig(), true);
        }

        if (radius < 1) {
            return null;
        }

        int w = ret.getWidth();
        int h = ret.getHeight();

        // Holds one int per pixel in row-major order with stride w, so a pixel's index is y*w + x.
        int[] pix = new int[w * h];
        ret.getPixels(pix, 0, w, 0, 0, w, h);

        blurPixels(pix, w, h, radius);

        ret.setPixels(pix, 0, w, 0, 0, w, h);

        return ret;

    }

    // Stack blur of packed RGB pixels in place: a horizontal pass, then a vertical pass; alpha is kept.
    public static void blurPixels(int[] pixels, int w, int h, int m_radius) {

        int kk, i, yi, yw, m_wm;
        int[] vmin;

        int wh = w * h;
        int wh1 = w - 1;
        // div is the window length; for example, radius 3 gives 7 samples.
        int div = m_radius + m_radius + 1;
        int hh1 = h - 1;

        int[] r = new int[wh];
        int[] g = new int[wh];
        int[] b = new int[wh];

        vmin = new int[Math.max(w, h)];

        // divsum is the total of the triangular weights, ((div+1)/2)^2. For radius 3 that is 4*4 =
        // 16, which equals 1+2+3+4+3+2+1. The dv table turns a weighted sum (at most 255*divsum)
        // into its average, so each channel uses a lookup instead of a division.
        int divsum = (div + 1) >> 1;
        divsum *= divsum;
        int[] dv = new int[256 * divsum];
        for (i = 0; i < 256 * divsum; i++) {
            dv[i] = (i / divsum);
        }


        int[][] stack;
        // A ring buffer of div RGB samples. stackpointer marks the centre sample, and
        // (stackpointer - radius + div) % div marks the oldest.
        stack = new int[div][3];

        // r1 is the centre weight; a sample at offset n has weight r1 - |n|.
        int r1 = m_radius + 1;
        int rsum, gsum, bsum;
        // outsum holds the samples at or left of the centre, and insum holds those to its right.
        // Each step subtracts outsum from the weighted sum and adds insum, which lowers every left
        // weight by one and raises every right weight by one.
        int routsum, goutsum, boutsum;
        int rinsum, ginsum, binsum;

        yw = yi = 0;

        for (int y = 0; y < h; y++) {
            rsum = gsum = bsum = 0;
            routsum = goutsum = boutsum = 0;
            rinsum = ginsum = binsum = 0;
            // Fills the window for the row's first pixel. Offsets to the left of the image repeat
            // pixel 0 of the row, and offsets past a narrow row are clamped to its last pixel.
            for (int n = -m_radius; n <= m_radius; n++) {
                i = pixels[yi + Math.min(wh1, Math.max(n, 0))];
                kk = n + m_radius;
                // Unpacks red, green and blue; the alpha byte is not read in this pass.
                stack[kk] = new int[]{(i & 0xff0000) >> 16, (i & 0x00ff00) >> 8, (i & 0x0000ff)};
                int rbs = r1 - Math.abs(n);
                rsum += stack[kk][0] * rbs;
                gsum += stack[kk][1] * rbs;
                bsum += stack[kk][2] * rbs;
                if (n > 0) {
                    rinsum += stack[kk][0];
                    ginsum += stack[kk][1];
                    binsum += stack[kk][2];
                } else {
                    routsum += stack[kk][0];
                    goutsum += stack[kk][1];
                    boutsum += stack[kk][2];
                }
            }
            int p;
            int stackpointer = m_radius;
            // Writes the average, then slides the window right by one pixel. It drops the oldest
            // sample from the weighted sum and from outsum, refills that slot with the pixel
            // radius+1 ahead (clamped to the last column), and moves the new centre sample from
            // insum to outsum.
            for (int x = 0; x < w; x++) {
                r[yi] = dv[rsum];
                g[yi] = dv[gsum];
                b[yi] = dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] pixel = stack[(stackpointer - m_radius + div) % div];
                routsum -= pixel[0];
                goutsum -= pixel[1];
                boutsum -= pixel[2];
                // update stack
                if (y == 0) {
                    // The clamped column offsets are computed on the first row and reused for
                    // every later row.
                    vmin[x] = Math.min(x + m_radius + 1, wh1);
                }
                p = pixels[yw + vmin[x]];
                pixel[0] = (p & 0xff0000) >> 16;
                pixel[1] = (p & 0x00ff00) >> 8;
                pixel[2] = (p & 0x0000ff);
                rinsum += pixel[0];
                ginsum += pixel[1];
                binsum += pixel[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                pixel = stack[stackpointer];
                routsum += pixel[0];
                goutsum += pixel[1];
                boutsum += pixel[2];
                rinsum -= pixel[0];
                ginsum -= pixel[1];
                binsum -= pixel[2];

                yi++;
            }
            yw += w;
        }
        // This pass reads the horizontally blurred channels rather than pixels, so the two passes
        // together make a 2D blur.
        for (int x = 0; x < w; x++) {
            int i1;
            rsum = gsum = bsum = 0;
            routsum = goutsum = boutsum = 0;
            rinsum = ginsum = binsum = 0;
            // m_wm is a row offset starting at -radius rows. Negative rows clamp to row 0, and it
            // stops advancing at the last row, so a short image repeats its bottom row.
            m_wm = -m_radius * w;
            for (i = -m_radius; i <= m_radius; i++) {
                yi = Math.max(0, m_wm) + x;
                stack[i + m_radius] = new int[]{r[yi], g[yi], b[yi]};
                int rbs = r1 - Math.abs(i);
                rsum += r[yi] * rbs;
                gsum += g[yi] * rbs;
                bsum += b[yi] * rbs;
                if (i > 0) {
                    rinsum += stack[i + m_radius][0];
                    ginsum += stack[i + m_radius][1];
                    binsum += stack[i + m_radius][2];
                } else {
                    routsum += stack[i + m_radius][0];
                    goutsum += stack[i + m_radius][1];
                    boutsum += stack[i + m_radius][2];
                }
                if (i < hh1) {
                    m_wm += w;
                }
            }
            yi = x;
            int stackpointer = m_radius;
            for (int y = 0; y < h; y++) {

                if (yi >= pixels.length) {
                    break;
                }

                // Keeps each pixel's original alpha byte and writes the averaged channels looked
                // up in dv.
                pixels[yi] = (0xff000000 & pixels[yi]) | (dv[rsum] << 16) | (dv[gsum] << 8) | dv[bsum];
                rsum -= routsum;
                gsum -= goutsum;
                bsum -= boutsum;
                int[] pixel = stack[(stackpointer - m_radius + div) % div];
                routsum -= pixel[0];
                goutsum -= pixel[1];
                boutsum -= pixel[2];
                // update stack
                if (x == 0) {
                    // The row offset radius+1 below, clamped to the last row, is computed for
                    // column 0 and reused for every other column.
                    vmin[y] = Math.min(y + r1, hh1) * w;
                }
                i1 = x + vmin[y];
                pixel[0] = r[i1];
                pixel[1] = g[i1];
                pixel[2] = b[i1];
                rinsum += pixel[0];
                ginsum += pixel[1];
                binsum += pixel[2];
                rsum += rinsum;
                gsum += ginsum;
                bsum += binsum;
                stackpointer = (stackpointer + 1) % div;
                pixel = stack[stackpointer];
                routsum += pixel[0];
                goutsum += pixel[1];
                boutsum += pixel[2];
                rinsum -= pixel[0];
                ginsum -= pixel[1];
                binsum -= pixel[2];
                yi += w;
            }

        }
    }
}
