/*
 * Byte codes 0 to 9 for notification kinds, covering a smoked cigarette, friendship requests and
 * the steps of a chat from invitation to end.
 */
package com.zalladex.socialsmoker.Enums;

public class NotificationTypes
{
    public static final byte SmokedCigaratte=0;
    public static final byte NewFriendshipRequest=1;
    public static final byte ApproveFriendshipRequest=2;
    public static final byte ChatInvitation=3;
    public static final byte ChatInvitationConfirmed=4;
    public static final byte NewChatMessage=5;
    public static final byte UserAbandonedChat=6;
    public static final byte StartChat=7;
    public static final byte EndChat=8;
    public static final byte CreatedNewChatRoomAndOtherUserJoined=9;
}
