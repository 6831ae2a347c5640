package com.jalvaza.store;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * Test help: Robolectric 4.18.1's legacy ImageDecoder shadow lacks SDK 35's nCreate(fd, length, ...), through which
 * ImageView.setImageURI reads a file: it is read as a stream by the shadow's nCreate(InputStream, ...). Use with @Config(shadows = ...).
 */
@Implements(ImageDecoder.class)
public class FdImageDecoder extends ShadowImageDecoder {

    @Implementation
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation,
            ImageDecoder.Source source) throws IOException {
        return nCreate(new FileInputStream(fd), new byte[16 * 1024], preferAnimation, source);
    }
}
