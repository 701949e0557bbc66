/*
 * Holds a reply's success flag, its message and a list of found-user items for a friend list.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

import com.zalladex.socialsmoker.ListViewClasses.FoundUserItem;

import java.util.List;

public class GetFriendListByUsernameResponse {

    public boolean IsSuccess;
    public String Message;

    public List<FoundUserItem> FriendListOfUser;

}
