package com.zalladex.socialsmoker.Models;

/**
 * Třída reprezentující model složení položek postraního menu
 */
public class MenuModel {
    /**
     * Every field is a String and stays null until the menu is filled.
     */
    public String ProfilePhotoURL;
    public String Username;
    public String Friends;
    public String Notifications;
    public String Settings;
}
