/*
 * Holds a reply's success flag and message, plus the other user's username and photo path.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

public class JoinChatRoomResponse {

    public boolean IsSuccess;
    public String Message;
    public String OtherUserUsername;
    public String OtherUserProfilePhotoPath;
}
