package com.zalladex.socialsmoker.ListViewClasses;

/**
 * Třída reprezentující jednoho nalezeného uživatele v Listu při vyhledávání uživatelů
 */
public class FoundUserItem {

    public String Username;
    public String ProfilePhotoURL;
    /**
     * FriendshipType is a primitive byte, so it defaults to 0, not null.
     */
    public byte FriendshipType;
    public String Guid;
}
