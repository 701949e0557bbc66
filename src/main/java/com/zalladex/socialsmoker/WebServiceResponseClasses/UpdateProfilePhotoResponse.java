/*
 * Holds a reply's success flag, its message and a new profile photo URL.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

public class UpdateProfilePhotoResponse {

    public boolean IsSuccess;
    public String Message;
    public String ProfilePhotoURL;
}
