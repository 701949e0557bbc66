/*
 * Holds one phone contact's name and number, with two membership flags.
 */
package com.zalladex.socialsmoker.Models;

/**
 * Třída reprezentující kontakt
 */
public class ContactModel {

    public String Name;
    public String PhoneNumber;
    public boolean IsMember;
    public boolean IsFriendWithViewer;
}
