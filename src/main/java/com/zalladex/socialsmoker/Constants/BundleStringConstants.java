/*
 * Holds fixed string keys as public constants; code that stores a value under one of these keys
 * and code that reads it back match only when both use exactly the same text, including case.
 */
package com.zalladex.socialsmoker.Constants;

public class BundleStringConstants {
    /**
     * The first group shares the prefix com.zalladex.SocialSmoker. with a capital S, while the
     * action names below use the lowercase com.zalladex.socialsmoker.gcm.chat prefix; the two
     * spellings are different strings, so each value must stay exactly as written.
     */
    public static final String CigaratteName = "com.zalladex.SocialSmoker.CigaratteName";
    public static final String CigaratteImageName = "com.zalladex.SocialSmoker.CigaratteImageName";
    public static final String NewChatMessage = "com.zalladex.SocialSmoker.NewChatMessage";
    public static final String ChatMenuVisibility = "com.zalladex.SocialSmoker.ChatMenuVisibility";
    public static final String FriendUsername = "com.zalladex.SocialSmoker.FriendUsername";
    public static final String ItemPosition = "com.zalladex.SocialSmoker.ItemPosition";
    public static final String ExtraData = "com.zalladex.SocialSmoker.ExtraData";
    public static final String IsNewFriendList = "com.zalladex.SocialSmoker.IsNewFriendList";
    public static final String IsChatCanceled = "com.zalladex.SocialSmoker.IsChatCanceled";

    //GCM processing activities action names
    public static final String ChatMessageActivity = "com.zalladex.socialsmoker.gcm.chat.chatmessage";
    public static final String StartChat = "com.zalladex.socialsmoker.gcm.chat.StartChat";
    public static final String JoinChatRoom = "com.zalladex.socialsmoker.gcm.chat.JoinChatRoom";
    public static final String OtherUserAbandonedChat = "com.zalladex.socialsmoker.gcm.chat.OtherUserAbandonedChat";
    public static final String OtherUserJoinedChat = "com.zalladex.socialsmoker.gcm.chat.OtherUserJoinedChat";
}
