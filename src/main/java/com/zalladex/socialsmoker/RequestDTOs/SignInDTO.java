package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro přihlášení se k účtu Social Smoker
 */

public class SignInDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    public String DeviceId;
    /**
     * PlatformType here is a primitive byte defaulting to 0, unlike SignUpDTO's boxed Byte.
     */
    public byte PlatformType;
}
