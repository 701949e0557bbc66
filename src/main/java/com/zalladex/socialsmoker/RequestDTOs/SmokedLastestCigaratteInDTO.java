package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO ke získaní posledních zakouřených cigaret
 */
public class SmokedLastestCigaratteInDTO {

    /**
     * There are no paging fields; only credentials and language are sent.
     */
    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
}
