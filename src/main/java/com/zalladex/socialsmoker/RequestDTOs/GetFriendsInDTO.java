package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro získání seznamu přátel uživatele
 */
public class GetFriendsInDTO {

    /**
     * This has no target username field, unlike GetFriendListByUsernameInDTO.
     */
    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
}
