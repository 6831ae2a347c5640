package com.jalvaza.store;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.shadows.ShadowContentResolver;

import java.util.ArrayList;
import java.util.List;

/**
 * Test help: the media store of the devices the app targets (API 22), which takes a picture by its path and deletes
 * it by its path (DATA LIKE ?). {@link #pictures} lists the paths it holds.
 */
public final class StoreGallery extends ContentProvider {

    public final List<String> pictures = new ArrayList<String>();

    public static StoreGallery register() {
        StoreGallery gallery = new StoreGallery();
        ShadowContentResolver.registerProviderInternal("media", gallery);
        return gallery;
    }

    public boolean onCreate() {
        return true;
    }

    public Uri insert(Uri uri, ContentValues values) {
        pictures.add(values.getAsString(MediaStore.Images.Media.DATA));
        return ContentUris.withAppendedId(uri, pictures.size());
    }

    public int delete(Uri uri, String selection, String[] args) {
        return pictures.remove(args[0]) ? 1 : 0;
    }

    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        return null;
    }

    public String getType(Uri uri) {
        return null;
    }

    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
