/*
 * Plain request payload pairing the current credentials with new username, new password and two
 * settings flags.
 */
package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO k aktualizaci účtu Social Smoker
 */
public class UpdateProfileDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    public String NewUsername;
    public String NewPassword;
    /**
     * Describes NewPassword, separately from IsPasswordEncrypted, which describes Password.
     */
    public boolean IsNewPasswordEncrypted;
    public boolean IsChatActive;
    public boolean IsNotificationActive;

}
