package com.zalladex.socialsmoker.ListViewClasses;

/**
 * Třída reprezentující jednoho uživatele v Listu přátel
 */
public class UserFriendItem {

    /**
     * Both fields default to null until the list data sets them.
     */
    public String Username;
    public String ProfilePhotoURL;
}
