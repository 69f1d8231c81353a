/*
 * Writes Employee records into a single SQLite table in promotions.db and stores both bitmaps as
 * PNG bytes. The constructor only prepares the open helper. open() must run before
 * insertEmpDetails, because db stays null until then. close() releases the helper's connection.
 */
package com.soldevel.allnetworksussdcodes;

import android.content.ContentValues;
import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.graphics.Bitmap;

import java.io.ByteArrayOutputStream;

/**
 * Stores the promotions that TimeService fetches, one row per Employee.
 */
public class DBhelper {
    public static final String DATABASE_NAME = "promotions.db";
    public static final String TABLE = "promotions";

    private final SQLiteOpenHelper helper;
    private SQLiteDatabase db;

    public DBhelper(Context context) {
        helper = new SQLiteOpenHelper(context, DATABASE_NAME, null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                // _id grows with each insert, so ordering by it gives insertion order.
                db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, name TEXT,"
                        + " description TEXT, link TEXT, install TEXT, size TEXT, image BLOB, background BLOB)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
    }

    public void open() {
        db = helper.getWritableDatabase();
    }

    public void insertEmpDetails(Employee employee) {
        ContentValues values = new ContentValues();
        values.put("name", employee.getName());
        values.put("description", employee.getDesc());
        values.put("link", employee.getLINK());
        values.put("install", employee.getInstall());
        values.put("size", employee.getSize());
        // toPng turns a null bitmap into a null column value.
        values.put("image", toPng(employee.getBitmap()));
        values.put("background", toPng(employee.getBg1()));
        // SQLiteDatabase.insert reports a failed row by returning -1 rather than throwing, and
        // this method returns nothing either way.
        db.insert(TABLE, null, values);
    }

    public void close() {
        helper.close();
    }

    private static byte[] toPng(Bitmap bitmap) {
        if (bitmap == null) {
            return null;
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        // PNG is lossless and ignores the quality of 100, so dimensions and pixels survive a later
        // decode.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        return out.toByteArray();
    }
}
