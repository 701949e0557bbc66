/*
 * Byte codes 0 to 2 for friendship state, where 0 means no friendship.
 */
package com.zalladex.socialsmoker.Enums;

public class FriendshipTypes
{
    public static final byte NoFriendship=0;
    public static final byte Approved=1;
    public static final byte RequestPending=2;
}
