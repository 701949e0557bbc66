package com.zalladex.socialsmoker.ListViewClasses;

/**
 * Třída reprezentující jednu žádost o přátelství v Listu žádostí o přátelství
 */
public class FriendShipRequestItem {

    /**
     * RequestTime is kept as text; no date parsing happens here.
     */
    public String RequestTime;
    public String Username;
    public String ProfilePhotoURL;
    public String UserGuid;
}
