/*
 * Holds a reply's success flag, its message and the list of matched contact models.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

import com.zalladex.socialsmoker.Models.ContactModel;

import java.util.List;

public class MatchUsersWithContactListResponse {

    public boolean IsSuccess;
    public String Message;
    public List<ContactModel> MatchedContacts;
}
