package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO k aktualizaci GSM čísla účtu
 */
public class UpdateGSMNumberInDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    /**
     * GSMNumber is sent as given; no format check happens in this class.
     */
    public String GSMNumber;
}
