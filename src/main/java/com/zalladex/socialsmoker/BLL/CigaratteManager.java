/*
 * Stores cigarette entries, each a name and a photo file name, in the local Cigarattes table and
 * reads them back as CigaratteItem objects. It uses the database handle inherited from
 * DatabaseHelper. Most methods close that handle before returning. The batch insert wraps repeated
 * single inserts in one transaction, and the single insert skips closing while that transaction is
 * open. Lookups return null rather than an empty result when nothing matches.
 */
package com.zalladex.socialsmoker.BLL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.zalladex.socialsmoker.DAL.DatabaseHelper;
import com.zalladex.socialsmoker.Helpers.OperationResult;
import com.zalladex.socialsmoker.ListViewClasses.CigaratteItem;

import java.util.ArrayList;
import java.util.List;

public class CigaratteManager extends DatabaseHelper {

    public CigaratteManager(Context context) {
        super(context);
    }

    /**
     * Inserts all items in one transaction and stops at the first failed insert, returning that
     * failure. For example, with items A, B, C where B fails, C is never tried. The commit flag is
     * not set, so endTransaction rolls back A. With an empty list the returned result is a fresh
     * OperationResult.
     */
    public OperationResult addCigarattesToLocalDatabase(List<CigaratteItem> items) {
        OperationResult result = new OperationResult();

        database.beginTransaction();
        try {
            for (CigaratteItem item : items) {
                result = addCigaratteToLocalDatabase(item);

                if (!result.IsSuccess) {
                    database.close();
                    break;
                }
            }
            // Only the last insert's result is checked here, which is enough because the loop
            // breaks on the first failure.
            if (result.IsSuccess) {
                database.setTransactionSuccessful();
            }
        } finally {
            database.endTransaction();
        }
        database.close();
        return result;
    }

    /**
     * Maps the item to the Name and PhotoName columns. insertOrThrow turns a constraint violation
     * into an SQLException, whose message is returned in the result instead of being thrown.
     */
    public OperationResult addCigaratteToLocalDatabase(CigaratteItem item) {
        OperationResult result = new OperationResult();

        ContentValues values = new ContentValues();
        values.put("Name", item.Name);
        values.put("PhotoName", item.ImageName);

        try {
            database.insertOrThrow("Cigarattes", null, values);
            result.IsSuccess = true;
        } catch (SQLException ex) {
            result.IsSuccess = false;
            result.Message = ex.getMessage();
        } finally {
            // In a batch the database stays open until addCigarattesToLocalDatabase ends its transaction.
            if (!database.inTransaction())
                database.close();
        }

        return result;
    }

    /**
     * Finds rows by their current name, given in name, and writes both columns from item, so this
     * can also rename an entry.
     */
    public OperationResult updateCigaratteOnLocaldatabase(String name, CigaratteItem item) {
        OperationResult result = new OperationResult();
        ContentValues values = new ContentValues();
        values.put("Name", item.Name);
        values.put("PhotoName", item.ImageName);

        database.update("Cigarattes", values, "name=?", new String[]{name});
        database.close();

        result.IsSuccess = true;
        return result;
    }

    public OperationResult deleteCigaratteFromLocalDatabase(String name) {
        OperationResult result = new OperationResult();
        int res = database.delete("Cigarattes", "Name=?", new String[]{name});
        // Zero deleted rows means no entry had that name, which is reported as a failure.
        if (res == 0) {
            result.IsSuccess = false;
        } else {
            result.IsSuccess = true;
        }
        database.close();
        return result;
    }

    /**
     * Matches the Name column despite the parameter name. Only the first matching row is read, and
     * null is returned when none exists.
     */
    public CigaratteItem getCigaratteByUsername(String username) {
        CigaratteItem item = new CigaratteItem();
        Cursor cr = database.query("Cigarattes", null, "Name=?", new String[]{username}, null, null, null);

        if (cr.getCount() > 0 && cr.moveToFirst()) {
            item.Name = cr.getString(cr.getColumnIndex("Name"));
            item.ImageName = cr.getString(cr.getColumnIndex("PhotoName"));

            database.close();
            closeCursor(cr);
        } else {
            database.close();
            closeCursor(cr);
            item = null;
        }
        return item;
    }

    public List<CigaratteItem> getAllCigarattes() {
        List<CigaratteItem> items = new ArrayList<>();
        Cursor cr = database.query(false, "Cigarattes", null, null, null, null, null, null, null);

        // An empty table gives null, not an empty list, so callers must check for null.
        if (cr.getCount() > 0) {
            // The cursor starts before the first row, so moveToNext visits every row, including
            // the first.
            while (cr.moveToNext()) {
                CigaratteItem item = new CigaratteItem();
                item.Name = cr.getString(cr.getColumnIndex("Name"));
                item.ImageName = cr.getString(cr.getColumnIndex("PhotoName"));

                items.add(item);
            }
            database.close();
            closeCursor(cr);
        } else {
            database.close();
            closeCursor(cr);
            items = null;
        }
        return items;
    }

    public void deleteAllCigarattes() {
        // A null where clause removes every row in the table.
        database.delete("Cigarattes", null, null);
    }
}
