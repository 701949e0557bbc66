package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro schválení žádosti o přátelství
 */

public class ApproveFriendshipInDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    /**
     * The request is identified by the sender's GUID, not a username.
     */
    public String FromUserGuid;
}
