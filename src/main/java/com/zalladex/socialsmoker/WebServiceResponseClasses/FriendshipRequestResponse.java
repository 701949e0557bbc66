/*
 * Holds a reply's success flag, its message and a list of friendship request items.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

import com.zalladex.socialsmoker.ListViewClasses.FriendShipRequestItem;

import java.util.List;

public class FriendshipRequestResponse {

    public boolean IsSuccess;
    public String Message;

    public List<FriendShipRequestItem> FriendshipRequests;
}
