/*
 * Keeps the signed-in user's profile in the local CurrentUser table: credentials, Guid, GSM
 * number, profile picture name, and the notification and chat flags. Every update passes a null
 * where clause, so it changes all rows of the table. This relies on that table holding just the
 * one user that addCurrentUserToLocalDatabase inserted. getCurrentUser rebuilds a CurrentUser from
 * the first row, and every method closes the inherited database handle before returning.
 */
package com.zalladex.socialsmoker.BLL;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.SQLException;

import com.zalladex.socialsmoker.DAL.DatabaseHelper;
import com.zalladex.socialsmoker.Helpers.CurrentUser;
import com.zalladex.socialsmoker.Helpers.OperationResult;

public class CurrentUserManager extends DatabaseHelper{
    /**
     * Kept only so that getCurrentUser can hand it to each CurrentUser setter.
     */
    private final Context context;

    public CurrentUserManager(Context context){
        super(context);
        this.context = context;
    }

    /**
     * Writes one row built from the user's getters. insertOrThrow reports a failed insert as an
     * SQLException, which is returned as a failed result with its message. The handle is closed in
     * both cases.
     */
    public OperationResult addCurrentUserToLocalDatabase(CurrentUser user){
        OperationResult result = new OperationResult();

        ContentValues values = new ContentValues();
        values.put("Guid", user.getGuid());
        values.put("Username", user.getUsername());
        values.put("Password", user.getPassword());
        values.put("GSMNumber", user.getGSMNumber());
        values.put("ProfilePictureName", user.getProfilePictureName());
        values.put("IsNotificationActive", user.getIsNotificationActive());
        values.put("IsChatActive", user.getIsChatActive());

        try{
            database.insertOrThrow("CurrentUser", null, values);
            result.IsSuccess = true;
        }catch(SQLException ex){
            result.IsSuccess = false;
            result.Message = ex.getMessage();
        }finally{
            database.close();
        }
        return result;
    }

    public void deleteCurrentUserFromLocalDatabase(){
        try{
            // Empties the table so a new user can be added without the old row also matching the
            // table-wide updates.
            database.execSQL("DELETE FROM CurrentUser");
        }catch(SQLException ex){
            // failure to clear the table is ignored
        }finally{
            database.close();
        }
    }

    public void updateUsername(String username){
        ContentValues cv = new ContentValues();

        cv.put("Username", username);
        // A null where clause updates every row, which is the single current user when the table
        // is used as intended.
        database.update("CurrentUser", cv, null, null);
        database.close();
    }

    public void updatePassword(String password){
        ContentValues cv = new ContentValues();

        cv.put("Password", password);
        database.update("CurrentUser", cv, null, null);
        database.close();
    }

    public void updateGSMNumber(String gsmNumber){
        ContentValues cv = new ContentValues();

        cv.put("GSMNumber", gsmNumber);
        database.update("CurrentUser", cv, null, null);
        database.close();
    }

    public void updateIsNotificationActive(boolean notification){
        ContentValues cv = new ContentValues();

        // The boolean is stored in SQLite as 1 or 0, which getCurrentUser turns back into a
        // boolean by comparing with 1.
        cv.put("IsNotificationActive", notification);
        database.update("CurrentUser", cv, null, null);
        database.close();
    }

    public void updateGuid(String guid){
        ContentValues cv = new ContentValues();
        cv.put("Guid", guid);

        database.update("CurrentUser", cv, null, null);
        database.close();
    }

    public void updateIsChatActive(boolean isChatActive){
        ContentValues cv = new ContentValues();
        cv.put("IsChatActive", isChatActive);

        database.update("CurrentUser", cv, null, null);
        database.close();
    }

    public void updateProfilePicture(String profilePictureName){
        ContentValues cv = new ContentValues();
        cv.put("ProfilePictureName", profilePictureName);

        database.update("CurrentUser", cv, null, null);
        database.close();
    }

    public CurrentUser getCurrentUser(){
        CurrentUser user = new CurrentUser();
        Cursor cr = database.query("CurrentUser", null, null, null, null, null, null);

        // Reads only the first row. If the table is empty, the cursor is closed and null is
        // returned, which callers must handle.
        if(cr.getCount() > 0 && cr.moveToFirst()){
           user.setGuid(cr.getString(cr.getColumnIndex("Guid")), context);
           user.setUsername(cr.getString(cr.getColumnIndex("Username")), context);
           user.setPassword(cr.getString(cr.getColumnIndex("Password")), context);
           user.setGSMNumber(cr.getString(cr.getColumnIndex("GSMNumber")), context);
           user.setProfilePictureName(cr.getString(cr.getColumnIndex("ProfilePictureName")), context);
           // Stored flags are integers, so 1 becomes true and any other value becomes false.
           user.setIsNotificationActive(cr.getInt(cr.getColumnIndex("IsNotificationActive"))==1, context);
           user.setIsChatActive(cr.getInt(cr.getColumnIndex("IsChatActive"))==1, context);

            database.close();
            closeCursor(cr);
        }else{
            database.close();
            closeCursor(cr);
            user = null;
        }
        return user;
    }
}
