package jp.valvavex.piceditor.purchase;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

import java.util.HashMap;

/**
 * The orders the market reported (table history) and the purchased quantity of each product
 * (table purchased, "_id" = product id). The quantity of a product is the sum of the volumes
 * (developer payloads) of its orders in state PURCHASED.
 */
public class PurchaseDatabase {
    private final SQLiteOpenHelper helper;
    private final SQLiteDatabase db;

    public PurchaseDatabase(Context context) {
        helper = new SQLiteOpenHelper(context, "purchase.db", null, 1) {
            @Override
            public void onCreate(SQLiteDatabase db) {
                db.execSQL("CREATE TABLE history (_id TEXT PRIMARY KEY, state INTEGER, productId TEXT, "
                        + "purchaseTime INTEGER, developerPayload TEXT)");
                db.execSQL("CREATE TABLE purchased (_id TEXT PRIMARY KEY, quantity INTEGER)");
            }

            @Override
            public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
            }
        };
        db = helper.getWritableDatabase();
    }

    /** Stores the order and returns the product's new purchased quantity. */
    public synchronized int updatePurchase(String orderId, String productId, PurchaseState state,
            long purchaseTime, String developerPayload) {
        ContentValues values = new ContentValues();
        values.put("_id", orderId);
        values.put("state", state.ordinal());
        values.put("productId", productId);
        values.put("purchaseTime", purchaseTime);
        values.put("developerPayload", developerPayload);
        db.replace("history", null, values);
        return updateQuantity(productId);
    }

    private int updateQuantity(String productId) {
        int quantity = 0;
        Cursor cursor = db.query("history", new String[] {"developerPayload"}, "productId=? AND state=?",
                new String[] {productId, String.valueOf(PurchaseState.PURCHASED.ordinal())}, null, null, null);
        while (cursor.moveToNext()) {
            quantity += Integer.parseInt(cursor.getString(0));
        }
        cursor.close();
        ContentValues values = new ContentValues();
        values.put("_id", productId);
        values.put("quantity", quantity);
        db.replace("purchased", null, values);
        return quantity;
    }

    /** Recounts the purchased quantity of every product from the stored orders. */
    public synchronized void refresh() {
        Cursor cursor = db.query(true, "history", new String[] {"productId"}, null, null, null, null, null, null);
        while (cursor.moveToNext()) {
            updateQuantity(cursor.getString(0));
        }
        cursor.close();
    }

    /** Columns "_id" (product id) and "quantity". */
    public Cursor queryPurchases() {
        return db.query("purchased", new String[] {"_id", "quantity"}, null, null, null, null, null);
    }

    /** The purchased product's "quantity" (Integer), or an empty map when it was never bought. */
    public HashMap<String, Object> getItem(String productId) {
        HashMap<String, Object> item = new HashMap<String, Object>();
        Cursor cursor = db.query("purchased", new String[] {"quantity"}, "_id=?", new String[] {productId},
                null, null, null);
        if (cursor.moveToFirst()) {
            item.put("quantity", Integer.valueOf(cursor.getInt(0)));
        }
        cursor.close();
        return item;
    }

    public void close() {
        helper.close();
    }
}
