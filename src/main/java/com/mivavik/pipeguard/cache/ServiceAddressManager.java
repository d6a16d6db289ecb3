/*
 * Stores server addresses in one SQLite table and maps its rows to and from ServiceAddress
 * objects. All reads go through one query helper that orders rows by _id and fills objects by
 * column position; writes go through values, which copies every text field. Lookup and delete
 * match rows by HOST_ADDRESS, while update matches by _id.
 */
package com.mivavik.pipeguard.cache;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.ArrayList;
import java.util.List;

/**
 * 服务器地址表 SERVICE_ADDRESS, kept in the app's SQLite database "pipeguard.db".
 */
public class ServiceAddressManager extends SQLiteOpenHelper {

    private static final String TABLE = "SERVICE_ADDRESS";

    ServiceAddressManager(Context context) {
        // Version 1 with an empty onUpgrade: raising the version would leave the old table
        // unchanged.
        super(context, "pipeguard.db", null, 1);
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        // Column order matters: query reads columns by index 0 to 5, so a reordered or inserted
        // column would shift every field.
        db.execSQL("CREATE TABLE " + TABLE + " (_id INTEGER PRIMARY KEY AUTOINCREMENT, SCHEME TEXT,"
                + " HOST TEXT, PORT TEXT, REMARK TEXT, HOST_ADDRESS TEXT)");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
    }

    public boolean isExist(String hostAddress) {
        return queryHostAddress(hostAddress) != null;
    }

    /**
     * The first row with this address, or null.
     */
    public ServiceAddress queryHostAddress(String hostAddress) {
        // A null address returns null without querying, since SQLite bind arguments cannot be
        // null.
        if (hostAddress == null) {
            return null;
        }
        List<ServiceAddress> list = query("HOST_ADDRESS = ?", new String[]{hostAddress});
        // The schema allows duplicate addresses; ordering by _id makes this the oldest matching
        // row.
        return list.isEmpty() ? null : list.get(0);
    }

    public List<ServiceAddress> queryAll() {
        return query(null, null);
    }

    public void insert(ServiceAddress address) {
        // insert returns the new row id, or -1 on failure, which becomes the object's id.
        address.setId(getWritableDatabase().insert(TABLE, null, values(address)));
    }

    public void update(ServiceAddress address) {
        // Needs an id; a null id is sent as the text "null" and matches no row.
        getWritableDatabase().update(TABLE, values(address), "_id = ?", new String[]{String.valueOf(address.getId())});
    }

    public void delete(String hostAddress) {
        // Removes every row with that address, not just the first.
        getWritableDatabase().delete(TABLE, "HOST_ADDRESS = ?", new String[]{hostAddress});
    }

    private List<ServiceAddress> query(String selection, String[] args) {
        List<ServiceAddress> list = new ArrayList<>();
        // Null columns select all of them in table order, which the index reads below rely on.
        Cursor cursor = getReadableDatabase().query(TABLE, null, selection, args, null, null, "_id");
        try {
            while (cursor.moveToNext()) {
                ServiceAddress address = new ServiceAddress();
                address.setId(cursor.getLong(0));
                address.setScheme(cursor.getString(1));
                address.setHost(cursor.getString(2));
                address.setPort(cursor.getString(3));
                address.setRemark(cursor.getString(4));
                address.setHostAddress(cursor.getString(5));
                list.add(address);
            }
        } finally {
            // Closed in finally so the cursor is released even if reading a row throws.
            cursor.close();
        }
        return list;
    }

    private static ContentValues values(ServiceAddress address) {
        ContentValues values = new ContentValues();
        values.put("SCHEME", address.getScheme());
        values.put("HOST", address.getHost());
        values.put("PORT", address.getPort());
        values.put("REMARK", address.getRemark());
        // _id is left out, so the database assigns it on insert and update keeps it.
        values.put("HOST_ADDRESS", address.getHostAddress());
        return values;
    }
}
