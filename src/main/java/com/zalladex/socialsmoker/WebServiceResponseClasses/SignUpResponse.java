/*
 * Holds a sign-up reply: success flag, message, Guid, picture URL and notification and chat flags.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

public class SignUpResponse {

    public boolean IsSuccess;

    public String Guid;

    public String Message;

    public String ProfilePictureURL;

    public boolean IsNotificationActive;

    public boolean IsChatActive;
}
