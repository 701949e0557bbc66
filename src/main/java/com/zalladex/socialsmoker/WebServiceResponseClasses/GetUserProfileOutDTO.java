/*
 * Carries a profile reply: success flag, message, username, photo URL, favourite cigarette name
 * and photo, friend count, total and last-24-hour smoked counts, chat minutes and a friendship
 * type byte.
 */
package com.zalladex.socialsmoker.WebServiceResponseClasses;

public class GetUserProfileOutDTO {

    public boolean IsSuccess;

    public String Message;

    public String FavouriteCigarettePhotoName;

    public int FriendCount;

    public String FavouriteCigaretteName;

    public String Username;

    public int TotalSmokedCigaretteCountInLast24Hours;

    public int TotalSmokedCigaretteCount;

    public String ProfilePhotoURL;

    public byte FriendshipType;

    public int TotalChatMinutes;
}
