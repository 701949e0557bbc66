/*
 * Full HTTPS endpoint addresses, one per web-service operation, all on the same host with the
 * operation as the only path segment. The host is written out in every value rather than built
 * from a shared base, so moving to another host means editing each constant.
 */
package com.zalladex.socialsmoker.Constants;

public class URLConstants
{
    public static final String SignInURL= "https://api.service.example/SignIn";
    public static final String GetLatestSmokedCigarattesURL="https://api.service.example/GetLatestSmokedCigarattes";
    public static final String SmokeCigaratteURL = "https://api.service.example/SmokeCigaratte";
    public static final String StartChatURL = "https://api.service.example/StartChat";
    public static final String JoinChatRoomURL = "https://api.service.example/JoinChatRoom";
    public static final String SendChatMessageURL = "https://api.service.example/SendChatMessage";
    public static final String AbandonChatURL = "https://api.service.example/AbandonChat";
    public static final String EndChatURL = "https://api.service.example/EndChat";
    public static final String CloseCurrentChatRoomAndCreateNewURL = "https://api.service.example/CloseCurrentChatRoomAndCreateNew";
    public static final String GetFriendsURL = "https://api.service.example/GetFriends";
    public static final String GetFriendListByUsernameURL = "https://api.service.example/GetFriendListByUsername";
    /**
     * The path does not always repeat the constant name: this one points to AddNewFriend,
     * RejectOrRemoveFriendshipRequestURL to RejectOrRemoveFriendship, MatchUsersWithContactListURL
     * to GetMatchedContactsWithContactList, UpdateProfilePhotoURL to UpdateProfilePicture and
     * UpdateURL to UpdateInformations.
     */
    public static final String AddNewFriendRequestURL = "https://api.service.example/AddNewFriend";
    /**
     * This name has no URL suffix, unlike the others, but its value is a full endpoint address
     * like every other constant here.
     */
    public static final String GetFriendshipRequests = "https://api.service.example/GetFriendshipRequests";
    public static final String ApproveFriendshipRequestURL = "https://api.service.example/ApproveFriendshipRequest";
    public static final String RejectOrRemoveFriendshipRequestURL = "https://api.service.example/RejectOrRemoveFriendship";
    public static final String FindUserURL = "https://api.service.example/FindUser";
    public static final String MatchUsersWithContactListURL = "https://api.service.example/GetMatchedContactsWithContactList";
    public static final String UpdateProfilePhotoURL = "https://api.service.example/UpdateProfilePicture";
    public static final String SignOutURL = "https://api.service.example/SignOut";
    public static final String UpdateGSMNumberURL = "https://api.service.example/UpdateGSMNumber";
    public static final String GetUserProfileURL = "https://api.service.example/GetUserProfile";
    public static final String SignUpURL = "https://api.service.example/SignUp";
    public static final String UpdateURL = "https://api.service.example/UpdateInformations";
}
