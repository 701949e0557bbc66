package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro najítí uživatele
 */
public class SearchUserInDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    public String FindUsername;
    /**
     * Page is a primitive int, so an unset page is sent as 0.
     */
    public int Page;
}
