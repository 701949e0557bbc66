package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO k zaregistrování uživatele do serveru Social Smoker
 */
public class SignUpDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    public String DeviceId;
    /**
     * PlatformType is a boxed Byte, so it stays null unless the sender sets it.
     */
    public Byte PlatformType;
    public String GSMNumber;
}
