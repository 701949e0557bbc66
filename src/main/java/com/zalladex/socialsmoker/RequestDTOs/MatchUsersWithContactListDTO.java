package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro najítí uživatelů podle seznamu kontaktů
 */

public class MatchUsersWithContactListDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    /**
     * ContactList is a single String, so the whole list must be serialized into it.
     */
    public String ContactList;
}
