package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO k aktualizaci profilové fotografie k účtu Social Smoker
 */
public class UpdateProfilePhotoDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    /**
     * The photo travels as one Base64 string, about a third larger than the raw bytes.
     */
    public String ProfilePictureInBase64String;
}
