package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro opuštění chatu
 */
public class AbandonChatDTO {

    public String Username;
    public String Password;
    /**
     * IsPasswordEncrypted defaults to false unless the sender sets it.
     */
    public boolean IsPasswordEncrypted;
    public String LanguageName;
}
