package com.zalladex.socialsmoker.Interfaces;

import android.app.Activity;
import android.content.Intent;
import android.support.v4.widget.DrawerLayout;
import android.view.View;
import android.widget.AdapterView;

import com.zalladex.socialsmoker.FriendsActivity;
import com.zalladex.socialsmoker.NotificationsActivity;
import com.zalladex.socialsmoker.ProfileActivity;
import com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO;
import com.zalladex.socialsmoker.SettingsActivity;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

/**
 * Listener nezbytny pro postraní menu
 */
public class ItemClickListenerForSideMenu implements AdapterView.OnItemClickListener {

    private Activity thisActivity;
    private DrawerLayout fullLayout;

    /**
     * Konstruktor listeneru nezbytny pro postraní menu
     * @param thisActivity aktuální aktivita
     * @param fullLayout celý layout aktivity
     */
    public ItemClickListenerForSideMenu(Activity thisActivity, DrawerLayout fullLayout){
        this.thisActivity = thisActivity;
        this.fullLayout = fullLayout;
    }

    /**
     * Listener klikání na jednotlivé položky postranního menu
     * @param parent AdapterView co nastala událost
     * @param view View která vyvolala událost
     * @param position Pozice viewu v AdapteView
     * @param id Id prvku na které proběhla událost
     */
    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        //Zavřit menu
        fullLayout.closeDrawers();

        // Positions 0 and 1 both open the signed-in user's own profile. These indexes must follow
        // the order of the side menu's rows, and any other position only closes the drawer.
        if ((position == 0) || (position == 1)) //Profil
        {
            Intent intent = new Intent(thisActivity, ProfileActivity.class);


            GetUserProfileInDTO getUserProfileInDTO = new GetUserProfileInDTO();
            // UsernameForProfile is set to the viewer's own name, so the profile opened is always
            // their own.
            getUserProfileInDTO.UsernameForProfile = SocialSmokerApplication.getCurrentUser().getUsername();
            getUserProfileInDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
            getUserProfileInDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
            getUserProfileInDTO.IsPasswordEncrypted = true;
            // The language code is upper-cased, so "cs" becomes "CS".
            getUserProfileInDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());


            // The key is the DTO's full class name; ProfileActivity must read the extra with
            // exactly this string.
            intent.putExtra("com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO", getUserProfileInDTO);

            thisActivity.startActivity(intent);
        }
        else if (position == 2) //Přátelé
        {
            thisActivity.startActivity(new Intent(thisActivity, FriendsActivity.class));
        }
        else if (position == 3) //Upozornění
        {
            thisActivity.startActivity(new Intent(thisActivity, NotificationsActivity.class));
        }
        else if (position == 4) //Nastavení
        {
            thisActivity.startActivity(new Intent(thisActivity, SettingsActivity.class));
        }
    }
}
