/*
 * Registered under MediaStore.AUTHORITY through Robolectric, so the app's ContentResolver queries
 * reach one in-memory SQLite database whose table is named by the URI's kind segment. Rows come in
 * only through add. query hands the projection, selection, arguments and order straight to SQLite,
 * while insert, update and delete change nothing.
 */
package com.lanteria.media.select;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.Robolectric;

/**
 * The phone's media store for the pickers: a table per kind (content://media/external/KIND/media),
 * queried with the projection, selection and order the app passes.
 */
public class MediaStoreFixture extends ContentProvider {
    /**
     * create(null) opens an in-memory database, so the rows last only as long as this provider
     * instance.
     */
    private final SQLiteDatabase db = SQLiteDatabase.create(null);

    public static MediaStoreFixture install() {
        ProviderInfo info = new ProviderInfo();
        info.authority = MediaStore.AUTHORITY;
        return Robolectric.buildContentProvider(MediaStoreFixture.class).create(info).get();
    }

    public MediaStoreFixture add(Uri kind, String path, long size) {
        ContentValues values = new ContentValues();
        // The display name is what follows the last slash, so "/music/ring.mp3" gives "ring.mp3";
        // a path without a slash is kept whole, since lastIndexOf gives -1.
        values.put("_display_name", path.substring(path.lastIndexOf('/') + 1));
        values.put("_data", path);
        values.put("_size", size);
        // Segment 1 of the audio URI, external/audio/media, is audio, the table name; a kind other
        // than the three tables made in onCreate makes SQLiteDatabase.insert return -1 and add
        // nothing.
        db.insert(kind.getPathSegments().get(1), null, values);
        return this;
    }

    @Override
    public boolean onCreate() {
        for (String kind : new String[]{"images", "audio", "video"}) {
            db.execSQL("CREATE TABLE " + kind + " (_id INTEGER PRIMARY KEY, _display_name TEXT, _data TEXT, _size INTEGER)");
        }
        return true;
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        // The same segment picks the table, and since the selection runs as SQL, a size filter the
        // app passes applies to the _size column.
        return db.query(uri.getPathSegments().get(1), projection, selection, args, null, null, order);
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    /**
     * Writes through the resolver return null or 0 and leave the tables unchanged.
     */
    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return 0;
    }
}
