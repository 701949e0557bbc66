package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro žádosti týkající se přátelství
 */
public class FriendshipRequestInDTO {

    /**
     * This has the same four fields as the other credential-only requests, and nothing else.
     */
    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
}
