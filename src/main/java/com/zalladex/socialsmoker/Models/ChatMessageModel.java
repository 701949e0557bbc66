package com.zalladex.socialsmoker.Models;

/**
 * Třída reprezentující zprávu v chatu
 */
public class ChatMessageModel {

    /**
     * IsLeft is a primitive boolean, so an unset message reads false.
     */
    public boolean IsLeft;
    public String ChatMessage;
}
