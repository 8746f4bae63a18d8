/*
 * Opens the SQLite file media.db at schema version 1 through Android's SQLiteOpenHelper, creating
 * a music table and a lyric table on first use and rebuilding both from scratch on upgrade.
 */
package com.hg.skinanalyze.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DBHelper extends SQLiteOpenHelper {
    public DBHelper(Context context) {
        super(context, "media.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL(
                "CREATE TABLE IF NOT EXISTS music (id INTEGER PRIMARY KEY AUTOINCREMENT, file NVARCHAR(100), name NVARCHAR(100), path NVARCHAR(300), folder NVARCHAR(300), favorite INTEGER, time NVARCHAR(100), size NVARCHAR(100), artist NVARCHAR(100), format NVARCHAR(100), album NVARCHAR(100), years NVARCHAR(100), channels NVARCHAR(100), genre NVARCHAR(100), kbps NVARCHAR(100), hz NVARCHAR(100))");
        db.execSQL("CREATE TABLE IF NOT EXISTS lyric (id INTEGER PRIMARY KEY AUTOINCREMENT, file NVARCHAR(100), path NVARCHAR(300))");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // Dropping both tables discards every stored row; onCreate then rebuilds them empty, which
        // only happens once the version passed to the constructor is raised above the stored one.
        db.execSQL("DROP TABLE IF EXISTS music");
        db.execSQL("DROP TABLE IF EXISTS lyric");
        onCreate(db);
    }
}
