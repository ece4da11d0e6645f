package com.pridefen.cameratime.common.model;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import com.liulishuo.filedownloader.util.FileDownloadUtils;
import com.pridefen.cameratime.common.utils.AppDialogs;
import com.pridefen.cameratime.common.utils.LogUtils;
import com.pridefen.cameratime.community.bean.ImageTasksManagerModel;
import com.pridefen.cameratime.community.bean.TasksManagerModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Local SQLite store ("image_task.db") for two things:
 * <ul>
 * <li>the flight data waiting for upload: an index of (user, flight) rows ({@link ItemInfo}) that
 * point at sensor counters ({@link SensorRecord}) and flight records ({@link MediaInfo});</li>
 * <li>the drone-gallery download tasks, photos ({@link ImageTasksManagerModel}) and videos
 * ({@link TasksManagerModel}), keyed by source url.</li>
 * </ul>
 * All values go into SQL as bound parameters. Failures are logged, and queries then return
 * empty results rather than throwing.
 */
public class ImageTaskStore extends SQLiteOpenHelper {

    private static final String TAG = "ImageTaskStore";
    private static final String DATABASE_NAME = "image_task.db";
    private static final int DATABASE_VERSION = 1;

    private static final String TABLE_ITEMS = "flight_items";
    private static final String TABLE_RECORDS = "flight_records";
    private static final String TABLE_SENSORS = "sensor_records";
    private static final String TABLE_IMAGE_TASKS = "image_tasks";
    private static final String TABLE_VIDEO_TASKS = "video_tasks";

    /** Flight states kept in flight_items.state. */
    public static final int FLIGHT_ACTIVE = 0;
    public static final int FLIGHT_ENDED = 1;
    public static final int FLIGHT_PAUSED = 2;
    public static final int FLIGHT_COMPLETED = 3;
    public static final int FLIGHT_CANCELED = 4;
    public static final int FLIGHT_REMOVED = 5;

    private static final String[] SENSOR_COLUMNS = {
            "bmob", "hit", "updown", "photo", "video", "gps_help", "no_help", "continuous_shooting",
            "clap", "hand", "speech", "triple", "body_feeling", "smooth_plate", "share", "bmob_extra"};

    private static ImageTaskStore instance;

    private ImageTaskStore(Context context) {
        super(context, DATABASE_NAME, null, DATABASE_VERSION);
    }

    /**
     * The process-wide store. The context may be null once the store exists, or when the
     * application context is already known to AppDialogs.
     */
    public static synchronized ImageTaskStore getInstance(Context context) {
        if (instance == null) {
            Context appContext = context != null ? context.getApplicationContext() : AppDialogs.getAppContext();
            if (appContext == null) {
                appContext = context;
            }
            if (appContext == null) {
                throw new IllegalStateException("ImageTaskStore needs a context the first time");
            }
            instance = new ImageTaskStore(appContext);
        }
        return instance;
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE " + TABLE_ITEMS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "user_key TEXT, "
                + "flight_id TEXT, "
                + "sensor_id INTEGER NOT NULL DEFAULT -1, "
                + "record_id INTEGER NOT NULL DEFAULT -1, "
                + "state INTEGER NOT NULL DEFAULT 0, "
                + "marked INTEGER NOT NULL DEFAULT 0)");
        db.execSQL("CREATE TABLE " + TABLE_RECORDS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "path TEXT, "
                + "x REAL, y REAL, width REAL, height REAL, "
                + "timestamp INTEGER, "
                + "type INTEGER, "
                + "idx INTEGER)");
        StringBuilder sensors = new StringBuilder("CREATE TABLE " + TABLE_SENSORS + " ("
                + "_id INTEGER PRIMARY KEY AUTOINCREMENT, "
                + "start_time INTEGER NOT NULL DEFAULT 0, "
                + "end_time INTEGER NOT NULL DEFAULT 0");
        for (String column : SENSOR_COLUMNS) {
            sensors.append(", ").append(column).append(" INTEGER NOT NULL DEFAULT 0");
        }
        db.execSQL(sensors.append(")").toString());
        db.execSQL(createTaskTable(TABLE_IMAGE_TASKS));
        db.execSQL(createTaskTable(TABLE_VIDEO_TASKS));
    }

    private static String createTaskTable(String table) {
        return "CREATE TABLE " + table + " ("
                + "id INTEGER UNIQUE, "
                + "name TEXT, "
                + "url TEXT UNIQUE, "
                + "path TEXT)";
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    // ---------------------------------------------------------------- flight data

    /**
     * Adds a flight record; returns its row id, or -1 on failure.
     */
    public long insertMedia(MediaInfo info) {
        ContentValues values = new ContentValues();
        values.put("path", info.path);
        values.put("x", info.x);
        values.put("y", info.y);
        values.put("width", info.width);
        values.put("height", info.height);
        values.put("timestamp", info.timestamp);
        values.put("type", info.type);
        values.put("idx", info.index);
        return insert(TABLE_RECORDS, values);
    }

    /**
     * Adds an index row (user, flight, sensor record id, flight record id); returns its row id,
     * or -1 on failure.
     */
    public long insertItem(ItemInfo info) {
        ContentValues values = new ContentValues();
        values.put("user_key", info.key);
        values.put("flight_id", info.value);
        values.put("sensor_id", info.start);
        values.put("record_id", info.end);
        return insert(TABLE_ITEMS, values);
    }

    /**
     * Adds a sensor-counter row; returns its row id, or -1 on failure.
     */
    public long insertSensorRecord(SensorRecord record) {
        ContentValues values = new ContentValues();
        int[] counters = sensorValues(record);
        for (int i = 0; i < SENSOR_COLUMNS.length; i++) {
            values.put(SENSOR_COLUMNS[i], counters[i]);
        }
        return insert(TABLE_SENSORS, values);
    }

    /**
     * Every user with stored rows, one ItemInfo each (only key set).
     */
    public ArrayList<ItemInfo> getUsers() {
        ArrayList<ItemInfo> users = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT DISTINCT user_key FROM " + TABLE_ITEMS
                    + " WHERE user_key IS NOT NULL ORDER BY user_key", null);
            while (cursor.moveToNext()) {
                ItemInfo info = new ItemInfo();
                info.key = cursor.getString(0);
                users.add(info);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getUsers: " + e.getMessage());
        } finally {
            close(cursor);
        }
        return users;
    }

    /**
     * The user's flights, one ItemInfo each (key = user, value = flight id), oldest first.
     */
    public ArrayList<ItemInfo> getFlights(String userKey) {
        ArrayList<ItemInfo> flights = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT flight_id FROM " + TABLE_ITEMS
                    + " WHERE user_key = ? AND flight_id IS NOT NULL GROUP BY flight_id ORDER BY MIN(_id)",
                    new String[]{userKey});
            while (cursor.moveToNext()) {
                ItemInfo info = new ItemInfo();
                info.key = userKey;
                info.value = cursor.getString(0);
                flights.add(info);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getFlights: " + e.getMessage());
        } finally {
            close(cursor);
        }
        return flights;
    }

    /**
     * The sensor records linked to the user's flight, oldest first.
     */
    public ArrayList<SensorRecord> querySensorRecords(String userKey, String flightId) {
        ArrayList<SensorRecord> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            StringBuilder columns = new StringBuilder();
            for (String column : SENSOR_COLUMNS) {
                columns.append(columns.length() == 0 ? "" : ", ").append("s.").append(column);
            }
            cursor = getReadableDatabase().rawQuery("SELECT " + columns + " FROM " + TABLE_SENSORS + " s"
                    + " JOIN " + TABLE_ITEMS + " i ON i.sensor_id = s._id"
                    + " WHERE i.user_key = ? AND i.flight_id = ? ORDER BY s._id",
                    new String[]{userKey, flightId});
            while (cursor.moveToNext()) {
                int[] counters = new int[SENSOR_COLUMNS.length];
                for (int i = 0; i < counters.length; i++) {
                    counters[i] = cursor.getInt(i);
                }
                records.add(toSensorRecord(counters));
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "querySensorRecords: " + e.getMessage());
        } finally {
            close(cursor);
        }
        return records;
    }

    /**
     * The flight records linked to the user's flight, oldest first.
     */
    public ArrayList<MediaInfo> queryFlightRecords(String userKey, String flightId) {
        ArrayList<MediaInfo> records = new ArrayList<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT r.path, r.x, r.y, r.width, r.height, r.timestamp, r.type, r.idx"
                    + " FROM " + TABLE_RECORDS + " r"
                    + " JOIN " + TABLE_ITEMS + " i ON i.record_id = r._id"
                    + " WHERE i.user_key = ? AND i.flight_id = ? ORDER BY r._id",
                    new String[]{userKey, flightId});
            while (cursor.moveToNext()) {
                MediaInfo info = new MediaInfo();
                info.path = cursor.getString(0);
                info.x = cursor.getFloat(1);
                info.y = cursor.getFloat(2);
                info.width = cursor.getFloat(3);
                info.height = cursor.getFloat(4);
                info.timestamp = cursor.getLong(5);
                info.type = cursor.getInt(6);
                info.index = cursor.getInt(7);
                records.add(info);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "queryFlightRecords: " + e.getMessage());
        } finally {
            close(cursor);
        }
        return records;
    }

    /**
     * Deletes the sensor records of all the user's flights. Call before deleteUserData, which
     * removes the index rows that link them.
     */
    public void deleteSensorData(String userKey) {
        delete(TABLE_SENSORS, "_id IN (SELECT sensor_id FROM " + TABLE_ITEMS + " WHERE user_key = ?)", userKey);
    }

    /**
     * Deletes the flight records of all the user's flights. Call before deleteUserData.
     */
    public void deleteFlightData(String userKey) {
        delete(TABLE_RECORDS, "_id IN (SELECT record_id FROM " + TABLE_ITEMS + " WHERE user_key = ?)", userKey);
    }

    /**
     * Deletes the user's index rows.
     */
    public void deleteUserData(String userKey) {
        delete(TABLE_ITEMS, "user_key = ?", userKey);
    }

    /**
     * Id of the user's newest sensor record, or -1 when there is none.
     */
    public long findRecordId(String userKey) {
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT sensor_id FROM " + TABLE_ITEMS
                    + " WHERE user_key = ? AND sensor_id >= 0 ORDER BY _id DESC LIMIT 1",
                    new String[]{userKey});
            if (cursor.moveToFirst()) {
                return cursor.getLong(0);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "findRecordId: " + e.getMessage());
        } finally {
            close(cursor);
        }
        return -1;
    }

    /**
     * Sets the start time of sensor record id; nothing happens for -1.
     */
    public void updateRecordStart(long id, long start) {
        updateSensorTime(id, "start_time", start);
    }

    /**
     * Sets the end time of sensor record id; nothing happens for -1.
     */
    public void updateRecordEnd(long id, long end) {
        updateSensorTime(id, "end_time", end);
    }

    /**
     * Sets the flight time (seconds, the type column, which the upload sends as flytime) of the
     * user's newest flight record.
     */
    public void updateFlightTime(String userKey, long time) {
        ContentValues values = new ContentValues();
        values.put("type", time);
        update(TABLE_RECORDS, values, "_id = (SELECT MAX(record_id) FROM " + TABLE_ITEMS + " WHERE user_key = ?)", userKey);
    }

    public void setFlightRemoved(String userKey, String flightId) {
        setFlightState(userKey, flightId, FLIGHT_REMOVED);
    }

    public void setFlightEnded(String userKey, String flightId) {
        setFlightState(userKey, flightId, FLIGHT_ENDED);
    }

    public void setFlightPaused(String userKey, String flightId) {
        setFlightState(userKey, flightId, FLIGHT_PAUSED);
    }

    public void setFlightResumed(String userKey, String flightId) {
        setFlightState(userKey, flightId, FLIGHT_ACTIVE);
    }

    public void setFlightCompleted(String userKey, String flightId) {
        setFlightState(userKey, flightId, FLIGHT_COMPLETED);
    }

    public void setFlightCanceled(String userKey, String flightId) {
        setFlightState(userKey, flightId, FLIGHT_CANCELED);
    }

    /**
     * Undoes setFlightRemoved (the flight is active again).
     */
    public void setFlightRestored(String userKey, String flightId) {
        setFlightState(userKey, flightId, FLIGHT_ACTIVE);
    }

    /**
     * Flags the flight as marked; the flag is independent of the state.
     */
    public void setFlightMarked(String userKey, String flightId) {
        ContentValues values = new ContentValues();
        values.put("marked", 1);
        update(TABLE_ITEMS, values, "user_key = ? AND flight_id = ?", userKey, flightId);
    }

    /**
     * Adds one to a usage counter (one of the sensor columns, e.g. "photo") of the sensor records
     * linked to the user's flight; an unknown column is ignored.
     */
    public void incrementSensorCount(String userKey, String flightId, String column) {
        if (!java.util.Arrays.asList(SENSOR_COLUMNS).contains(column)) {
            return;
        }
        try {
            getWritableDatabase().execSQL("UPDATE " + TABLE_SENSORS + " SET " + column + " = " + column + " + 1"
                    + " WHERE _id IN (SELECT sensor_id FROM " + TABLE_ITEMS + " WHERE user_key = ? AND flight_id = ?)",
                    new Object[]{userKey, flightId});
        } catch (Exception e) {
            LogUtils.logError(TAG, "incrementSensorCount: " + e.getMessage());
        }
    }

    private void setFlightState(String userKey, String flightId, int state) {
        ContentValues values = new ContentValues();
        values.put("state", state);
        update(TABLE_ITEMS, values, "user_key = ? AND flight_id = ?", userKey, flightId);
    }

    private void updateSensorTime(long id, String column, long time) {
        if (id < 0) {
            return;
        }
        ContentValues values = new ContentValues();
        values.put(column, time);
        update(TABLE_SENSORS, values, "_id = ?", String.valueOf(id));
    }

    private static int[] sensorValues(SensorRecord r) {
        return new int[]{r.bmob, r.hit, r.updown, r.photo, r.video, r.gpsHelp, r.noHelp,
                r.continuousShooting, r.clap, r.hand, r.speech, r.triple, r.bodyFeeling,
                r.smoothPlate, r.share, r.bmobExtra};
    }

    private static SensorRecord toSensorRecord(int[] v) {
        SensorRecord r = new SensorRecord();
        r.bmob = v[0];
        r.hit = v[1];
        r.updown = v[2];
        r.photo = v[3];
        r.video = v[4];
        r.gpsHelp = v[5];
        r.noHelp = v[6];
        r.continuousShooting = v[7];
        r.clap = v[8];
        r.hand = v[9];
        r.speech = v[10];
        r.triple = v[11];
        r.bodyFeeling = v[12];
        r.smoothPlate = v[13];
        r.share = v[14];
        r.bmobExtra = v[15];
        return r;
    }

    // ---------------------------------------------------------------- photo download tasks

    /**
     * The stored photo download tasks keyed by url, in insertion order.
     */
    public Map<String, ImageTasksManagerModel> getModels() {
        Map<String, ImageTasksManagerModel> models = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT id, name, url, path FROM " + TABLE_IMAGE_TASKS
                    + " ORDER BY rowid", null);
            while (cursor.moveToNext()) {
                ImageTasksManagerModel model = new ImageTasksManagerModel();
                model.setId(cursor.getInt(0));
                model.setName(cursor.getString(1));
                model.setUrl(cursor.getString(2));
                model.setPath(cursor.getString(3));
                models.put(model.getUrl(), model);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getModels: " + e.getMessage());
        } finally {
            close(cursor);
        }
        return models;
    }

    /**
     * Stores a photo download task (id = FileDownloader id of url and path, replacing any task
     * for the same url); returns the model, or null when it could not be stored.
     */
    public ImageTasksManagerModel addModel(String name, String url, String path) {
        ImageTasksManagerModel model = new ImageTasksManagerModel();
        model.setId(FileDownloadUtils.generateId(url, path));
        model.setName(name);
        model.setUrl(url);
        model.setPath(path);
        return replaceTask(TABLE_IMAGE_TASKS, model.getId(), name, url, path) ? model : null;
    }

    public boolean containsUrl(String url) {
        return containsTask(TABLE_IMAGE_TASKS, url);
    }

    public void deleteModel(String url) {
        delete(TABLE_IMAGE_TASKS, "url = ?", url);
    }

    // ---------------------------------------------------------------- video download tasks

    /**
     * The stored video download tasks keyed by url, in insertion order.
     */
    public Map<String, TasksManagerModel> getTasks() {
        Map<String, TasksManagerModel> tasks = new LinkedHashMap<>();
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT id, name, url, path FROM " + TABLE_VIDEO_TASKS
                    + " ORDER BY rowid", null);
            while (cursor.moveToNext()) {
                TasksManagerModel model = new TasksManagerModel();
                model.setId(cursor.getInt(0));
                model.setName(cursor.getString(1));
                model.setUrl(cursor.getString(2));
                model.setPath(cursor.getString(3));
                tasks.put(model.getUrl(), model);
            }
        } catch (Exception e) {
            LogUtils.logError(TAG, "getTasks: " + e.getMessage());
        } finally {
            close(cursor);
        }
        return tasks;
    }

    /**
     * Stores a video download task, like addModel for photos.
     */
    public TasksManagerModel addTask(String name, String url, String path) {
        TasksManagerModel model = new TasksManagerModel();
        model.setId(FileDownloadUtils.generateId(url, path));
        model.setName(name);
        model.setUrl(url);
        model.setPath(path);
        return replaceTask(TABLE_VIDEO_TASKS, model.getId(), name, url, path) ? model : null;
    }

    public void deleteTask(String url) {
        delete(TABLE_VIDEO_TASKS, "url = ?", url);
    }

    // ---------------------------------------------------------------- helpers

    private boolean replaceTask(String table, int id, String name, String url, String path) {
        ContentValues values = new ContentValues();
        values.put("id", id);
        values.put("name", name);
        values.put("url", url);
        values.put("path", path);
        try {
            return getWritableDatabase().insertWithOnConflict(table, null, values,
                    SQLiteDatabase.CONFLICT_REPLACE) != -1;
        } catch (Exception e) {
            LogUtils.logError(TAG, "replaceTask: " + e.getMessage());
            return false;
        }
    }

    private boolean containsTask(String table, String url) {
        if (url == null) {
            return false;
        }
        Cursor cursor = null;
        try {
            cursor = getReadableDatabase().rawQuery("SELECT 1 FROM " + table + " WHERE url = ? LIMIT 1",
                    new String[]{url});
            return cursor.moveToFirst();
        } catch (Exception e) {
            LogUtils.logError(TAG, "containsTask: " + e.getMessage());
            return false;
        } finally {
            close(cursor);
        }
    }

    private long insert(String table, ContentValues values) {
        try {
            return getWritableDatabase().insert(table, null, values);
        } catch (Exception e) {
            LogUtils.logError(TAG, "insert " + table + ": " + e.getMessage());
            return -1;
        }
    }

    private void update(String table, ContentValues values, String where, String... args) {
        try {
            getWritableDatabase().update(table, values, where, args);
        } catch (Exception e) {
            LogUtils.logError(TAG, "update " + table + ": " + e.getMessage());
        }
    }

    private void delete(String table, String where, String... args) {
        try {
            getWritableDatabase().delete(table, where, args);
        } catch (Exception e) {
            LogUtils.logError(TAG, "delete " + table + ": " + e.getMessage());
        }
    }

    private static void close(Cursor cursor) {
        if (cursor != null) {
            cursor.close();
        }
    }
}
