package com.zalladex.socialsmoker.Constants;

public class URLConstants
{
    public static final String SignInURL= "http://api.service.example/SignIn";
    public static final String GetLatestSmokedCigarattesURL="http://api.service.example/GetLatestSmokedCigarattes";
    public static final String SmokeCigaratteURL = "http://api.service.example/SmokeCigaratte";
    public static final String StartChatURL = "http://api.service.example/StartChat";
    public static final String JoinChatRoomURL = "http://api.service.example/JoinChatRoom";
    public static final String SendChatMessageURL = "http://api.service.example/SendChatMessage";
    public static final String AbandonChatURL = "http://api.service.example/AbandonChat";
    public static final String EndChatURL = "http://api.service.example/EndChat";
    public static final String CloseCurrentChatRoomAndCreateNewURL = "http://api.service.example/CloseCurrentChatRoomAndCreateNew";
    public static final String GetFriendsURL = "http://api.service.example/GetFriends";
    public static final String GetFriendListByUsernameURL = "http://api.service.example/GetFriendListByUsername";
    public static final String AddNewFriendRequestURL = "http://api.service.example/AddNewFriend";
    public static final String GetFriendshipRequests = "http://api.service.example/GetFriendshipRequests";
    public static final String ApproveFriendshipRequestURL = "http://api.service.example/ApproveFriendshipRequest";
    public static final String RejectOrRemoveFriendshipRequestURL = "http://api.service.example/RejectOrRemoveFriendship";
    public static final String FindUserURL = "http://api.service.example/FindUser";
    public static final String MatchUsersWithContactListURL = "http://api.service.example/GetMatchedContactsWithContactList";
    public static final String UpdateProfilePhotoURL = "http://api.service.example/UpdateProfilePicture";
    public static final String SignOutURL = "http://api.service.example/SignOut";
    public static final String UpdateGSMNumberURL = "http://api.service.example/UpdateGSMNumber";
    public static final String GetUserProfileURL = "http://api.service.example/GetUserProfile";
    public static final String SignUpURL = "http://api.service.example/SignUp";
    public static final String UpdateURL = "http://api.service.example/UpdateInformations";
}
