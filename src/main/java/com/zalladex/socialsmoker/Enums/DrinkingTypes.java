/*
 * Byte codes 0 to 4 for a chosen drink, where 4 means no drink at all.
 */
package com.zalladex.socialsmoker.Enums;

public class DrinkingTypes
{
    public static final byte Coffee=0;
    public static final byte Tea=1;
    public static final byte Cola=2;
    public static final byte Beer=3;
    public static final byte NoDrink=4;
}
