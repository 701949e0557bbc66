/*
 * Holds a reply's success flag and message, plus the other user's username and profile photo path.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

public class CloseCurrentChatRoomAndCreateNewResponse {

    public boolean IsSuccess;
    public String Message;
    public String OtherUserProfilePhotoPath;
    public String OtherUserUsername;
}
