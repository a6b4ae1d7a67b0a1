/*
 * Serves the media authority from an in-memory SQLite table of pictures, so the job tests can list
 * pictures and resolve picture uris. install() registers a new provider. add() and uri() insert
 * rows. query() answers resolver reads, narrowing to one row when the uri ends in an id. call()
 * files a scanned path and returns its uri. file() goes back from a uri to the path stored in
 * _data.
 */
package com.belbenex.travel;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteQueryBuilder;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;

/**
 * The device's media store (authority "media") as the host provides it, shared by the job tests: an
 * SQLite table of pictures {_id, _data, bucket, datetaken}, plus the scanner for the camera's file output.
 */
public class TestMediaStore extends ContentProvider {
    /**
     * Created in onCreate with a null path, so the table lives only in memory and each installed
     * provider starts empty.
     */
    SQLiteDatabase db;

    /** A new, empty media store, registered for this test. */
    static TestMediaStore install() {
        return Robolectric.buildContentProvider(TestMediaStore.class).create(MediaStore.AUTHORITY).get();
    }

    /** The file behind a media store uri (a scanned camera output, say). */
    static File file(Uri uri) {
        try (Cursor c = RuntimeEnvironment.getApplication().getContentResolver().query(uri, new String[] {"_data"}, null, null, null)) {
            // The uri must name a stored row; the path is the first row's _data column.
            c.moveToFirst();
            return new File(c.getString(0));
        }
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        db.execSQL("CREATE TABLE images (_id INTEGER PRIMARY KEY, _data TEXT, bucket_id INTEGER,"
                + " bucket_display_name TEXT, datetaken TEXT)");
        return true;
    }

    /** Lists file in the store under album; returns its row id. */
    long add(File file, String album) {
        ContentValues v = new ContentValues();
        v.put("_data", file.getPath());
        // The album name's hash masked to its low 16 bits, so every picture of one album shares a
        // bucket id in 0..65535.
        v.put("bucket_id", album.hashCode() & 0xffff);
        v.put("bucket_display_name", album);
        v.put("datetaken", "2024-05-01 10:00");
        return db.insert("images", null, v);
    }

    /** The uri of a picture listed under album. */
    Uri uri(File file, String album) {
        // The row id from add() is appended to the external images uri, giving the form that
        // query() narrows to a single row.
        return ContentUris.withAppendedId(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, add(file, album));
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        SQLiteQueryBuilder qb = new SQLiteQueryBuilder();
        qb.setTables("images");
        // A uri of four path segments, such as external/images/media/<id>, names one row by its
        // _id. Shorter uris list the whole table.
        if (uri.getPathSegments().size() == 4) qb.appendWhere("_id=" + ContentUris.parseId(uri));
        return qb.query(db, projection, selection, args, null, null, order);
    }

    /** MediaStore.scanFile (the camera's file:// output): the file goes into the store. */
    @Override
    public Bundle call(String method, String arg, Bundle extras) {
        Bundle out = new Bundle();
        // Every call, whatever its method name, files arg as a path in the Camera album and
        // returns the new row's uri under EXTRA_STREAM.
        out.putParcelable(Intent.EXTRA_STREAM, uri(new File(arg), "Camera"));
        return out;
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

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
