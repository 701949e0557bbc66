/*
 * Bundles a friend-list request, holding credentials, language, the user whose list is wanted and
 * the Count and PageNumber paging values, and makes it Parcelable so it can be passed as an Intent
 * extra. writeToParcel and readFromParcel must list the fields in the same order with the same
 * types, since a Parcel is read back strictly in sequence; CREATOR rebuilds an instance through
 * the Parcel constructor.
 */
package com.zalladex.socialsmoker.RequestDTOs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Třída reprezentující DTO pro získání přátel podle uživatelského jména
 */

public class GetFriendListByUsernameInDTO implements Parcelable{

    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;
    public String UsernameForFriendList;
    public int Count;
    public int PageNumber;

//region Parcelable
    public GetFriendListByUsernameInDTO (){

    }

    /**
     * Nezbytný konstruktor pro implementaci Parcelable
     * @param in parcel, ze kterého se načtou hodnoty
     */
    public GetFriendListByUsernameInDTO(Parcel in){
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(Username);
        parcel.writeString(Password);
        // Stored as an int: true becomes 1 and false becomes 0, and readFromParcel treats any
        // non-zero value as true.
        parcel.writeInt(IsPasswordEncrypted ? 1 : 0);
        parcel.writeString(LanguageName);
        parcel.writeString(UsernameForFriendList);
        parcel.writeInt(Count);
        parcel.writeInt(PageNumber);
    }

    /**
     * A new field must be added here and in writeToParcel at the same position.
     */
    public void readFromParcel(Parcel in){
        Username = in.readString();
        Password = in.readString();
        IsPasswordEncrypted = in.readInt() != 0;
        LanguageName = in.readString();
        UsernameForFriendList = in.readString();
        Count = in.readInt();
        PageNumber = in.readInt();
    }

    /**
     * Nezbytný kód pro vygenerování tohoto objektu při procesu Parcelable
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                public GetFriendListByUsernameInDTO createFromParcel(Parcel in) {
                    return new GetFriendListByUsernameInDTO(in);
                }

                public Object[] newArray(int size) {
                    return new GetFriendListByUsernameInDTO[size];
                }
            };
//endregion

}
