/*
 * Opens the SQLite file base_track.db at schema version 1, creating the one BaseBean table when
 * the file is first made. When the version number is raised, the table is dropped and rebuilt
 * instead of migrated.
 */
package com.base.track.storage.database;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

/**
 * The track database. BiliDataBaseManager reads rows by column position, so the column order
 * below must stay as it is.
 */
public class BiliDatabaseHelper extends SQLiteOpenHelper {

    public BiliDatabaseHelper(Context context) {
        super(context, "base_track.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // AUTOINCREMENT keeps _logid from ever reusing an id, even after rows are deleted;
        // Uploaded defaults to 0, so a row inserted without it counts as not uploaded.
        db.execSQL("create table BaseBean (_logid integer primary key autoincrement, eventId text, "
                + "trackDetail text, pageName text, logType text, user_id text, deviceInfo text, logLevel text, "
                + "trace_id text, server_id text, game_id text, sdk_ver text, app_id text, model_name text, "
                + "is_focus integer, Uploaded integer default 0, logTime integer, trackSn integer)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping the table discards every stored row.
        db.execSQL("drop table if exists BaseBean");
        onCreate(db);
    }
}
