package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO ke požádání o zahájení chatu
 */
public class StartChatDTO {

    /**
     * The fields match EndChatDTO exactly, and no chat partner is named.
     */
    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
}
