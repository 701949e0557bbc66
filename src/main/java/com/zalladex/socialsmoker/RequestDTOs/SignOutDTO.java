package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro odhlášení účtu Social Smoker
 */
public class SignOutDTO {

    /**
     * This carries no DeviceId, unlike SignInDTO, only credentials and language.
     */
    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
}
