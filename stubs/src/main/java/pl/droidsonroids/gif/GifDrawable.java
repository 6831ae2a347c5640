// Stand-in for android-gif-drawable's GifDrawable (pl.droidsonroids.gif, served as an AAR whose decoder is native code
// for Android devices, which does not load on the JVM under Robolectric): the GIF's first frame, decoded by
// BitmapFactory, as a still picture, so start() and pause() change nothing.
package pl.droidsonroids.gif;

import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;

import java.io.File;
import java.io.IOException;

public class GifDrawable extends BitmapDrawable {

    public GifDrawable(File file) throws IOException {
        super(Resources.getSystem(), decode(file));
    }

    private static Bitmap decode(File file) throws IOException {
        Bitmap frame = BitmapFactory.decodeFile(file.getPath());
        if (frame == null) {
            throw new IOException("not an image: " + file);
        }
        return frame;
    }

    public void start() {
    }

    public void pause() {
    }

    public boolean canPause() {
        return true;
    }
}
