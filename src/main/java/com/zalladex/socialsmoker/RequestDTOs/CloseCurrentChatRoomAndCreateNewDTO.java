package com.zalladex.socialsmoker.RequestDTOs;

/**
 * Třída reprezentující DTO pro uzavření současného chatu a založení
 * nového.
 */

public class CloseCurrentChatRoomAndCreateNewDTO {

    /**
     * Only credentials and language are sent; no room identifier field exists.
     */
    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
}
