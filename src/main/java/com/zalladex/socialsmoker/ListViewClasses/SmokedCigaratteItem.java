package com.zalladex.socialsmoker.ListViewClasses;

/**
 * Třída reprezentující jednu zakouřenou cigaretu v Listu zakouřených cigaret
 */
public class SmokedCigaratteItem {

    /**
     * DrinkingType is a boxed Byte, so it starts as null.
     */
    public Byte DrinkingType;
    public String CigaratteName;
    public String SmokingTime;
    public String TextMessage;
    public String FriendUsername;
    public String ProfilePhotoURL;
}
