/*
 * Profile request holding credentials, language and the user whose profile is wanted, made
 * Parcelable so it can travel in an Intent extra, as the side menu does when it opens the profile
 * screen. Field order in writeToParcel and readFromParcel must match, with UsernameForProfile
 * first; CREATOR rebuilds instances through the Parcel constructor.
 */
package com.zalladex.socialsmoker.RequestDTOs;

import android.os.Parcel;
import android.os.Parcelable;

/**
 * Třída reprezentující DTO pro získání profilu uživatele
 */
public class GetUserProfileInDTO implements Parcelable
{
    /**
     * Can equal Username, as when the side menu opens the current user's own profile.
     */
    public String UsernameForProfile;
    public String Username;
    public String Password;
    public boolean IsPasswordEncrypted;
    public String LanguageName;

//region Parcelable
    public GetUserProfileInDTO (){

    }

    /**
     * Nezbytný konstruktor pro implementaci Parcelable
     * @param in parcel, ze kterého se načtou hodnoty
     */
    public GetUserProfileInDTO (Parcel in){
        readFromParcel(in);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(UsernameForProfile);
        parcel.writeString(Username);
        parcel.writeString(Password);
        // The flag travels as an int, 1 for true and 0 for false, and is read back as true for any
        // non-zero value.
        parcel.writeInt(IsPasswordEncrypted ? 1 : 0);
        parcel.writeString(LanguageName);
    }

    public void readFromParcel(Parcel in){
        UsernameForProfile = in.readString();
        Username = in.readString();
        Password = in.readString();
        IsPasswordEncrypted = in.readInt() != 0;
        LanguageName = in.readString();
    }

    /**
     * Nezbytný kód pro vygenerování tohoto objektu při procesu Parcelable
     */
    public static final Parcelable.Creator CREATOR =
            new Parcelable.Creator() {
                public GetUserProfileInDTO createFromParcel(Parcel in) {
                    return new GetUserProfileInDTO(in);
                }

                public Object[] newArray(int size) {
                    return new GetUserProfileInDTO[size];
                }
            };
//endregion
}
