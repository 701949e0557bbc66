package com.zalladex.socialsmoker.PageAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentStatePagerAdapter;

import com.zalladex.socialsmoker.FindUserActivity;
import com.zalladex.socialsmoker.Fragments.FindByContactsFragment;
import com.zalladex.socialsmoker.Fragments.FindByContactsUnwrittenGSMNumberFragment;
import com.zalladex.socialsmoker.Fragments.FindByUsernameFragment;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

/**
 * Adaptér záložek pro vyhledávání uživatelů (podle jména a podle kontaktů)
 */
public class FindUserTabPageAdapter extends FragmentStatePagerAdapter {

    /**
     * Nezbytný konstruktor pro správnou funkčnost adaptéru
     * @param fm manažer adaptéru
     */
    public FindUserTabPageAdapter(FragmentManager fm){
        super(fm);
    }


    /**
     * Metoda zajištující, aby adaptér věděl, kolik obrazovek má vrátit
     * @return počet obrazovek
     */
    @Override
    public int getCount() {
        // This must equal the number of cases in getItem; a larger count would return a null
        // fragment.
        return 2;
    }

    /**
     * Metoda zajištující dodání daného fragmentu v adaptéru
     * @param position pozice v adaptéru
     * @return fragment v adaptéru
     */
    @Override
    public Fragment getItem(int position) {
        // The fragment stays null for any position other than 0 or 1.
        Fragment fragment = null;

        switch (position)
        {
            case 0:
                fragment = new FindByUsernameFragment();
                break;
            // The GSM check runs every time this page is created, so a number added later takes
            // effect once the page is rebuilt.
            case 1:
                //Pokud není zadané GSM číslo, vrátit stránku bez vyhledávání v kontaktech
                if ((SocialSmokerApplication.getCurrentUser().getGSMNumber() == null) || (SocialSmokerApplication.getCurrentUser().getGSMNumber().length() == 0)  )
                {
                    fragment = new FindByContactsUnwrittenGSMNumberFragment();
                }
                else //Jinak vrátit vyhledávání podle kontaktů
                {
                    fragment = new FindByContactsFragment();
                    // This static reference lets FindUserActivity reach the tab. It is overwritten
                    // whenever the adapter calls getItem again to recreate the page.
                    FindUserActivity.findByContactsFragment = (FindByContactsFragment) fragment;
                }
                break;
        }

        return fragment;
    }
}
