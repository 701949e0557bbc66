package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro odeslání textové zprávy
 */
public class SendTextMessageInDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    /**
     * There is no recipient field; only the content and the sender's credentials are sent.
     */
    public String MessageContent;
}
