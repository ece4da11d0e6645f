package com.pridefen.cameratime;

import android.content.ContentProvider;
import android.content.ContentUris;
import android.content.ContentValues;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;

/**
 * The phone's media store as the app's gallery pickers read it: a provider on the "media"
 * authority keeping image and video rows in SQLite, so the app's own queries (selection, order)
 * run on them. {@link #addPicture} writes a real JPEG file and {@link #addVideo} an MP4, and adds
 * its row, as the camera app would.
 */
public class MediaStoreProvider extends ContentProvider {

    private SQLiteDatabase db;

    /**
     * Registers the provider for this test (Robolectric resets providers between tests), with the
     * phone's shared storage mounted.
     */
    public static void install() {
        Robolectric.setupContentProvider(MediaStoreProvider.class, MediaStore.AUTHORITY);
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
    }

    /** Writes a w x h JPEG of one colour into Pictures/Camera and adds it; returns its content URI. */
    public static Uri addPicture(String name, int w, int h, int color) throws IOException {
        return addPicture("Camera", 1, name, w, h, color, System.currentTimeMillis() / 1000);
    }

    /** Writes a w x h JPEG into Pictures/bucket and adds it to that album, added at dateAdded (seconds). */
    public static Uri addPicture(String bucket, long bucketId, String name, int w, int h, int color, long dateAdded)
            throws IOException {
        File dir = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Pictures/" + bucket);
        dir.mkdirs();
        File file = new File(dir, name);
        Bitmap bmp = Bitmap.createBitmap(w, h, Bitmap.Config.ARGB_8888);
        bmp.eraseColor(color == 0 ? Color.BLUE : color);
        try (FileOutputStream out = new FileOutputStream(file)) {
            bmp.compress(Bitmap.CompressFormat.JPEG, 90, out);
        }
        ContentValues v = new ContentValues();
        v.put(MediaStore.Images.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Images.Media.MIME_TYPE, "image/jpeg");
        v.put(MediaStore.Images.Media.SIZE, file.length());
        v.put(MediaStore.Images.Media.BUCKET_DISPLAY_NAME, bucket);
        v.put(MediaStore.Images.Media.BUCKET_ID, bucketId);
        v.put(MediaStore.Images.Media.DATE_ADDED, dateAdded);
        v.put(MediaStore.Images.Media.WIDTH, w);
        v.put(MediaStore.Images.Media.HEIGHT, h);
        return RuntimeEnvironment.getApplication().getContentResolver()
                .insert(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, v);
    }

    /** Writes an MP4 into Movies and adds it to the "Movies" album with its length; returns its file. */
    public static File addVideo(String name, byte[] mp4, long durationMs) throws IOException {
        File file = new File(RuntimeEnvironment.getApplication().getExternalFilesDir(null), "Movies/" + name);
        file.getParentFile().mkdirs();
        Files.write(file.toPath(), mp4);
        ContentValues v = new ContentValues();
        v.put(MediaStore.Video.Media.DATA, file.getAbsolutePath());
        v.put(MediaStore.Video.Media.MIME_TYPE, "video/mp4");
        v.put(MediaStore.Video.Media.SIZE, file.length());
        v.put(MediaStore.Video.Media.BUCKET_DISPLAY_NAME, "Movies");
        v.put(MediaStore.Video.Media.DATE_ADDED, System.currentTimeMillis() / 1000);
        v.put(MediaStore.Video.Media.DURATION, durationMs);
        RuntimeEnvironment.getApplication().getContentResolver().insert(MediaStore.Video.Media.EXTERNAL_CONTENT_URI, v);
        return file;
    }

    @Override
    public boolean onCreate() {
        db = SQLiteDatabase.create(null);
        String common = "(_id INTEGER PRIMARY KEY AUTOINCREMENT, _data TEXT, mime_type TEXT, _size INTEGER,"
                + " bucket_display_name TEXT, bucket_id INTEGER, date_added INTEGER, width INTEGER, height INTEGER";
        db.execSQL("CREATE TABLE images " + common + ")");
        db.execSQL("CREATE TABLE video " + common + ", duration INTEGER)");
        return true;
    }

    private static String table(Uri uri) {
        return uri.getPathSegments().contains("video") ? "video" : "images";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
        if (uri.getPathSegments().size() > 3) {
            selection = "_id=" + ContentUris.parseId(uri);
            args = null;
        }
        return db.query(table(uri), projection, selection, args, null, null, order);
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return ContentUris.withAppendedId(uri, db.insert(table(uri), null, values));
    }

    @Override
    public String getType(Uri uri) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] args) {
        return db.delete(table(uri), selection, args);
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] args) {
        return db.update(table(uri), values, selection, args);
    }
}
