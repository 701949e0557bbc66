/*
 * Plain request payload with the caller's credentials and language plus cigarette name, message,
 * drinking type and chat-cancel flag.
 */
package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro zakouření cigarety
 */
public class SmokeCigaratteDTO {

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    public String TextMessage;
    public String CigaratteName;
    public String DrinkingType;
    public boolean IsChatCanceled;
}
