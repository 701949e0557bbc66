/*
 * Opens the app's local SQLite database and defines three tables: the signed-in user, a fixed list
 * of cigarette brands with image names, and friends. When the schema version rises, every table is
 * dropped and rebuilt. The database field and closeCursor are protected, so subclasses can use
 * them.
 */
package com.zalladex.socialsmoker.DAL;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class DatabaseHelper extends SQLiteOpenHelper {
    /**
     * Raising this number makes SQLiteOpenHelper call onUpgrade on the next open, which deletes
     * all stored user and friend rows.
     */
    private static final int VERSION = 23;

    protected SQLiteDatabase database;

    public DatabaseHelper(Context context) {
        super(context, "com.zalladex.socialsmoker.DB", null, VERSION);
        if (database == null)
            database = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        db.execSQL("CREATE TABLE IF NOT EXISTS CurrentUser (Guid VARCHAR,Username VARCHAR,Password VARCHAR,GSMNumber VARCHAR,ProfilePictureName VARCHAR,IsNotificationActive INTEGER,IsChatActive INTEGER)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Cigarattes (Name VARCHAR,PhotoName VARCHAR)");
        db.execSQL("CREATE TABLE IF NOT EXISTS Friends (Username VARCHAR,ProfilePictureName VARCHAR)");

        // Seeds 22 brand rows in one multi-row insert; this runs again after every upgrade,
        // because onUpgrade drops the table first and then calls onCreate.
        db.execSQL("INSERT INTO Cigarattes (Name,PhotoName) VALUES" +
                "('Parliament', 'parliament'),('Marlboro', 'marlboro'),('Muratti', 'muratti'),('Camel', 'camel')," +
                "('Kent', 'kent'),('Winston', 'winston'),('Chesterfield', 'chesterfield'),('Classic', 'classic'),('Davidoff', 'davidoff')," +
                "('Djarum', 'djarum_blacknew'),('Lark', 'lark'),('L&M', 'lm'),('Lucky Strike', 'lucky_strike'),('Marijauana', 'marijauana')," +
                "('Monte Carlo', 'monte_carlo'),('Pall Mall', 'pall_mall'),('Tobacco', 'tobacco'),('Viceroy', 'viceroy'),('Salem', 'salem')," +
                "('Esse', 'esse'),('Cigar', 'cigar'),('West', 'west')");
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        if (oldVersion < newVersion) {
            db.execSQL("DROP TABLE IF EXISTS CurrentUser");
            db.execSQL("DROP TABLE IF EXISTS Cigarattes");
            db.execSQL("DROP TABLE IF EXISTS Friends");

            onCreate(db);
        }
    }

    protected void closeCursor(Cursor cursor) {
        cursor.close();
    }
}
