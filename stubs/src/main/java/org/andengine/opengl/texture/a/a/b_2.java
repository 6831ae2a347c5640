// Stand-in for AndEngine's BitmapTextureAtlasTextureRegionFactory (AndEngine is an engine and is not served): makes texture
// regions from asset images, sized by the image's own bounds as AndEngine's asset source reads them.
package org.andengine.opengl.texture.a.a;

import android.content.res.AssetManager;
import android.graphics.BitmapFactory;
import android.util.Log;

import java.io.IOException;
import java.io.InputStream;

public class b_2 {

    private static String assetBasePath = "";

    /** setAssetBasePath */
    public static void a(String path) {
        assetBasePath = path;
    }

    /** createFromAsset */
    public static org.andengine.opengl.texture.b.d a(a_2 atlas, AssetManager assets, String name, int x, int y) {
        BitmapFactory.Options bounds = bounds(assets, name);
        return new org.andengine.opengl.texture.b.d(atlas, x, y, bounds.outWidth, bounds.outHeight);
    }

    /** createTiledFromAsset */
    public static org.andengine.opengl.texture.b.f a(a_2 atlas, AssetManager assets, String name, int x, int y,
            int columns, int rows) {
        BitmapFactory.Options bounds = bounds(assets, name);
        return new org.andengine.opengl.texture.b.f(atlas, x, y, bounds.outWidth, bounds.outHeight, columns, rows);
    }

    private static BitmapFactory.Options bounds(AssetManager assets, String name) {
        BitmapFactory.Options options = new BitmapFactory.Options();
        options.inJustDecodeBounds = true;
        try {
            InputStream in = assets.open(assetBasePath + name);
            BitmapFactory.decodeStream(in, null, options);
            in.close();
        } catch (IOException e) {
            Log.e("AndEngine", "Failed loading asset " + assetBasePath + name, e);
        }
        return options;
    }
}
