package com.zalladex.socialsmoker.ListViewClasses;

/**
 * Třída reprezentující jednu cigaretu v Listu k vybrání při kouření cigarety
 */
public class CigaratteItem {

    /**
     * Both fields start as null until the list code fills them.
     */
    public String Name;
    public String ImageName;
}
