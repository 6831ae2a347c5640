/*
 * Static bitmap helpers with no shared state: Base64 conversion, file decoding with optional EXIF
 * rotation or subsampling, format sniffing from leading bytes, compositing onto a canvas, scaling,
 * and JPEG quality reduction to a byte budget. Most methods catch exceptions and return null or
 * quietly write nothing.
 */
package com.calroza.adsdk.utils;

import android.annotation.SuppressLint;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.PointF;
import android.media.ExifInterface;
import android.text.TextUtils;
import android.util.Base64;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

@SuppressLint("NewApi")
public class BitmapUtils {
    /**
     * checkImageType returns the ordinal, so this order is part of its result: GIF 0, JPG 1, PNG
     * 2, UNKNOWN 3.
     */
    public enum ImageType {
        GIF, JPG, PNG, UNKNOWN
    }

    /**
     * Encodes as JPEG at quality 100, then Base64 with DEFAULT flags, which inserts line breaks. A
     * null bitmap throws inside the try and yields null.
     */
    public static String imgToBase64(Bitmap bitmap) {
        ByteArrayOutputStream out = null;
        try {
            out = new ByteArrayOutputStream();
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, out);
            out.flush();
            out.close();
            byte[] imgBytes = out.toByteArray();
            return Base64.encodeToString(imgBytes, Base64.DEFAULT);
        } catch (Exception e) {
            return null;
        } finally {
            try {
                out.flush();
                out.close();
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * Returns null when the file cannot be decoded, because the null bitmap fails inside the other
     * overload.
     */
    public static String imgToBase64(String path) {
        Bitmap bitmap = decodeFile(path);
        return imgToBase64(bitmap);
    }

    /**
     * The result has the size of first, and second is drawn at fromPoint over it, so any part of
     * second outside first's bounds is cut off.
     */
    public static Bitmap mixtureBitmap(Bitmap first, Bitmap second,
                                       PointF fromPoint) {
        if (first == null || second == null || fromPoint == null) {
            return null;
        }
        Bitmap newBitmap = Bitmap.createBitmap(first.getWidth(),
                first.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas cv = new Canvas(newBitmap);
        cv.drawBitmap(first, 0, 0, null);// 在 0，0坐标开始画入第一个bitmap

        cv.drawBitmap(second, fromPoint.x, fromPoint.y, null);// 在 fromPoint
        // 坐标开始画入第二个bitmap
        cv.save(Canvas.ALL_SAVE_FLAG);// 保存
        cv.restore();// 恢复

        return newBitmap;
    }

    /**
     * Checks the leading bytes of the file: "GIF", FF D8 FF for JPEG, or 0x89 "PNG". An empty
     * path, an unreadable file or too few bytes gives UNKNOWN (3).
     */
    public static int checkImageType(String path) {
        ImageType imgType = ImageType.UNKNOWN;
        if (TextUtils.isEmpty(path)) {

        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(path);

                byte[] buffer = new byte[8];
                int len = fis.read(buffer);
                if (len >= 3 && buffer[0] == 'G' && buffer[1] == 'I'
                        && buffer[2] == 'F') {
                    imgType = ImageType.GIF;
                } else if (len >= 3 && (buffer[0] & 0xFF) == 0xFF
                        && (buffer[1] & 0xFF) == 0xD8
                        && (buffer[2] & 0xFF) == 0xFF) {
                    imgType = ImageType.JPG;
                } else if (len >= 4 && (buffer[0] & 0xFF) == 0x89
                        && buffer[1] == 'P' && buffer[2] == 'N'
                        && buffer[3] == 'G') {
                    imgType = ImageType.PNG;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (fis != null) {
                    try {
                        fis.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }

        }
        return imgType.ordinal();
    }

    /**
     * Maps EXIF orientation to 90, 180 or 270 degrees. Normal, mirrored or missing orientation, a
     * null path, or a read error all give 0.
     */
    public static int readPictureDegree(String path) {
        int angle = 0;
        if (path == null) {
            return angle;
        }
        try {
            ExifInterface exifInterface = new ExifInterface(path);
            int orientation = exifInterface.getAttributeInt(
                    ExifInterface.TAG_ORIENTATION,
                    ExifInterface.ORIENTATION_NORMAL);
            switch (orientation) {
                case ExifInterface.ORIENTATION_ROTATE_90:
                    angle = 90;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_180:
                    angle = 180;
                    break;
                case ExifInterface.ORIENTATION_ROTATE_270:
                    angle = 270;
                    break;
            }
        } catch (Exception e) {
        }
        return angle;
    }

    /**
     * 按角度旋转位图
     */
    public static Bitmap rotateBitmap(Bitmap bitmap, int angle) {
        if (angle != 0) {
            Matrix m = new Matrix();
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            m.postRotate(angle);
            bitmap = Bitmap.createBitmap(bitmap, 0, 0, width, height, m, false);
        }
        return bitmap;
    }

    /**
     * 读取位图，并按Exif中的方向旋转
     */
    public static Bitmap decodeFile(String path, int angel) {
        FileInputStream fis = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        opts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        Bitmap b = null;
        try {
            fis = new FileInputStream(path);
            b = BitmapFactory.decodeStream(fis, null, opts);
            fis.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
        int degree = readPictureDegree(path);
        if (degree != 0) {
            b = rotateBitmap(b, degree);
        }
        return b;
    }

    /**
     * 读取位图不会处理angle
     */
    public static Bitmap decodeFile(String path) {
        FileInputStream fis = null;
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inJustDecodeBounds = false;
        Bitmap b = null;
        try {
            fis = new FileInputStream(path);
            b = BitmapFactory.decodeStream(fis, null, opts);
            fis.close();
        } catch (Exception e) {
        } finally {
            try {
                fis.close();
            } catch (Exception e) {
            }
        }
        return b;
    }

    /**
     * Base64.decode throws IllegalArgumentException on malformed input; bytes that are not an
     * image decode to null.
     */
    public static Bitmap base64ToBitmap(String data) {
        byte[] bytes = Base64.decode(data, Base64.DEFAULT);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

    /**
     * 保存图片
     */
    public static void write(Bitmap b, String DIR) {
        try {
            FileOutputStream out = new FileOutputStream(DIR);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.flush();
            out.close();
        } catch (Exception et) {
        }
    }

    /**
     * 保存图片
     */
    public static void writeJpg(Bitmap b, String DIR) {
        try {
            FileOutputStream out = new FileOutputStream(DIR);
            b.compress(Bitmap.CompressFormat.JPEG, 80, out);
            out.flush();
            out.close();
        } catch (Exception et) {
        }
    }

    /**
     * Fills the colour first and then draws the original on top, so transparent pixels show the
     * colour. The same paint is used for the bitmap, so a translucent colour also fades the
     * original.
     */
    public static Bitmap drawBg4Bitmap(int color, Bitmap orginBitmap) {
        Paint paint = new Paint();
        paint.setColor(color);
        Bitmap bitmap = Bitmap.createBitmap(orginBitmap.getWidth(),
                orginBitmap.getHeight(), orginBitmap.getConfig());
        Canvas canvas = new Canvas(bitmap);
        canvas.drawRect(0, 0, orginBitmap.getWidth(), orginBitmap.getHeight(),
                paint);
        canvas.drawBitmap(orginBitmap, 0, 0, paint);
        return bitmap;
    }

    /**
     * The first pass reads only the dimensions. The sample size is the smaller of the two whole
     * ratios, e.g. 2000x1000 into 500x400 gives min(4, 2) = 2, so about 1000x500 is decoded. A
     * ratio of 1 or less keeps full size, and failure returns null.
     */
    public static Bitmap getThumBitmap(String fileName, float boundaryX,
                                       float boundaryY) {

        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        Bitmap bitmap = BitmapFactory.decodeFile(fileName, newOpts);
        newOpts.inJustDecodeBounds = false;
        int float_w = (int) (newOpts.outWidth / boundaryX);
        int float_h = (int) (newOpts.outHeight / boundaryY);
        int min = float_w > float_h ? float_h : float_w;
        newOpts.inSampleSize = min;// 设置缩放比例
        newOpts.inPreferredConfig = Bitmap.Config.ARGB_8888;
        newOpts.inPurgeable = true;
        try {
            FileInputStream fis = new FileInputStream(fileName);
            bitmap = BitmapFactory.decodeStream(fis, null, newOpts);
            fis.close();
        } catch (Exception e) {
        }
        return bitmap;
    }

    /**
     * Only the bounds are read, so outWidth, outHeight and outMimeType are filled without
     * allocating pixels; these stay -1 or null if decoding fails.
     */
    public static BitmapFactory.Options getOptions(String fileName) {
        BitmapFactory.Options newOpts = new BitmapFactory.Options();
        newOpts.inJustDecodeBounds = true;
        try {
            BitmapFactory.decodeFile(fileName, newOpts);
        } catch (Exception e) {
        }
        return newOpts;
    }

    /**
     * 按比例缩放图片
     */
    public static Bitmap zoomImage(Bitmap bgimage, float newWidth,
                                   float newHeight) {
        if (bgimage == null) {
            return null;
        }
        int width = bgimage.getWidth();
        int height = bgimage.getHeight();
        float scalX = (float) newWidth / width;
        float scalY = (float) newHeight / height;
        scalX = scalY < scalX ? scalY : scalX;
        scalY = scalX;
        if (1 == scalX) {
            return bgimage;
        }
        Matrix matrix = new Matrix();
        matrix.postScale(scalX, scalY);

        return Bitmap.createBitmap(bgimage, 0, 0, width, height, matrix, true);

    }

    /*** 压缩图片的质量读成Bitmap */
    public static Bitmap compress(Bitmap image, int maxSize) {
        ByteArrayOutputStream baos = null;
        byte[] bytes = null;
        int options = 100;
        boolean needContinue = false;
        try {
            do {
                if (needContinue) {
                    options--;
                }
                needContinue = false;
                baos = new ByteArrayOutputStream();
                image.compress(Bitmap.CompressFormat.JPEG, options, baos); // 质量压缩方法，这里100表示不压缩，把压缩后的数据存放到baos中
                bytes = baos.toByteArray();
                if (bytes.length > maxSize) {
                    needContinue = true;
                }
            } while (needContinue);
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            try {
                baos.close();
            } catch (Exception e) {

            }
        }
        // The decoded bitmap carries JPEG artefacts and has no transparency.
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }

}
