package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro zamítnutí žádosti o přátelství či odebrání z již existujícího přátelství
 */

public class RejectOrRemoveFriendshipInDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    /**
     * The same request serves both rejecting a request and removing an existing friend.
     */
    public String FriendUsername;
}
