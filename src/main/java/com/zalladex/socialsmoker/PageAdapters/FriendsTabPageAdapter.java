package com.zalladex.socialsmoker.PageAdapters;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;

import com.zalladex.socialsmoker.Fragments.ShowFriendsFragment;
import com.zalladex.socialsmoker.Fragments.ShowFriendshipRequestsFragment;

/**
 * Adaptér záložek pro přátele (seznam přátel a žádosti o přátelství). Extends
 * FindUserTabPageAdapter because FriendsActivity declares its adapter field with that type.
 */
public class FriendsTabPageAdapter extends FindUserTabPageAdapter {

    /**
     * Nezbytný konstruktor pro správnou funkčnost adaptéru
     * @param fm manažer adaptéru
     */
    public FriendsTabPageAdapter(FragmentManager fm){
        super(fm);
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
                fragment = new ShowFriendsFragment();
                break;
            case 1:
                fragment = new ShowFriendshipRequestsFragment();
                break;
        }

        return fragment;
    }
}
