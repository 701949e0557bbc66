package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro připojení k chatu
 */
public class JoinChatRoomDTO {

    /**
     * LanguageName stays null if the sender leaves it unset.
     */
    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
}
