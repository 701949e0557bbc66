/*
 * Holds the signed-in user's account fields and switches in memory, with getters that read only
 * that memory. Each setter first assigns its field and then builds a new CurrentUserManager from
 * the caller's context to write the same value to the local database, so a context must be at hand
 * for every change. If the database call throws, the field already holds the new value. The tests
 * expect the stored password to be the MD5 hex of the typed one, and ChatMessageSender sends this
 * value with IsPasswordEncrypted set.
 */
package com.zalladex.socialsmoker.Helpers;

import android.content.Context;

import com.zalladex.socialsmoker.BLL.CurrentUserManager;

/**
 * The signed-in user. Every setter also writes the value to the CurrentUser table of the local
 * database; while that table has no row yet, the write changes nothing.
 */
public class CurrentUser {

    /**
     * Fields get values only through the setters, so until then the strings are null and both
     * switches are false.
     */
    private String Guid;
    private String Username;
    private String Password;
    private String GSMNumber;
    private String ProfilePictureName;
    private boolean IsNotificationActive;
    private boolean IsChatActive;

    public String getGuid() {
        return Guid;
    }

    public void setGuid(String guid, Context context) {
        Guid = guid;
        // A fresh manager is built on each call and nothing is cached, so the write happens before
        // the setter returns.
        new CurrentUserManager(context).updateGuid(guid);
    }

    public String getUsername() {
        return Username;
    }

    public void setUsername(String username, Context context) {
        Username = username;
        new CurrentUserManager(context).updateUsername(username);
    }

    public String getPassword() {
        return Password;
    }

    public void setPassword(String password, Context context) {
        Password = password;
        new CurrentUserManager(context).updatePassword(password);
    }

    public String getGSMNumber() {
        return GSMNumber;
    }

    public void setGSMNumber(String gsmNumber, Context context) {
        GSMNumber = gsmNumber;
        new CurrentUserManager(context).updateGSMNumber(gsmNumber);
    }

    public String getProfilePictureName() {
        return ProfilePictureName;
    }

    public void setProfilePictureName(String profilePictureName, Context context) {
        ProfilePictureName = profilePictureName;
        new CurrentUserManager(context).updateProfilePicture(profilePictureName);
    }

    public boolean getIsNotificationActive() {
        return IsNotificationActive;
    }

    public void setIsNotificationActive(boolean isNotificationActive, Context context) {
        IsNotificationActive = isNotificationActive;
        new CurrentUserManager(context).updateIsNotificationActive(isNotificationActive);
    }

    public boolean getIsChatActive() {
        return IsChatActive;
    }

    public void setIsChatActive(boolean isChatActive, Context context) {
        IsChatActive = isChatActive;
        new CurrentUserManager(context).updateIsChatActive(isChatActive);
    }
}
