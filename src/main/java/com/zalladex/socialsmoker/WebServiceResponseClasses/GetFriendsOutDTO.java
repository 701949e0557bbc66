/*
 * Holds a reply's success flag, its message and a list of user friend items.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

import com.zalladex.socialsmoker.ListViewClasses.UserFriendItem;

import java.util.List;

public class GetFriendsOutDTO {
    public boolean IsSuccess;
    public String Message;
    public List<UserFriendItem> FoundUsers;
}
