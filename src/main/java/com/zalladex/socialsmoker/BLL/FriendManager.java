/*
 * Extends DatabaseHelper, passing the context to its constructor, and adds no members of its own.
 */
package com.zalladex.socialsmoker.BLL;

import android.content.Context;

import com.zalladex.socialsmoker.DAL.DatabaseHelper;

public class FriendManager extends DatabaseHelper{

    public FriendManager(Context context){
        super(context);
    }
}
