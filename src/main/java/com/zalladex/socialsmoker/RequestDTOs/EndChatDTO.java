package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro ukončení chatu
 */
public class EndChatDTO {

    /**
     * No chat identifier is sent, only the caller's credentials and language.
     */
    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
}
