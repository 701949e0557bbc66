package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro žádost o přátelství s jiným uživatelem
 */
public class AddNewFriendRequestDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    /**
     * AskedFriendUsername names the other user; Username is the one asking.
     */
    public String AskedFriendUsername;
}
