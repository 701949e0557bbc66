/*
 * Holds a sign-in reply: success flag, message, Guid, GSM number, photo URL and notification and
 * chat flags.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

public class SignInResponse {

    public boolean IsSuccess;

    public String Guid;

    public String GSMNumber;

    public String Message;

    public String ProfilePhotoURL;

    public boolean IsNotificationActive;

    public boolean IsChatActive;
}
