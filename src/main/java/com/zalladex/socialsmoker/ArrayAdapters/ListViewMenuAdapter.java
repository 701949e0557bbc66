/*
 * Renders a fixed five-row menu from one menu model. Row 0 shows the profile photo, row 1 the
 * current user's name, and rows 2 to 4 the friends, notifications and settings labels. Every row
 * is inflated from one shared layout that holds all five views, and getView leaves exactly one of
 * them visible. A ViewHolder stored as the row's tag keeps the looked-up subviews, so recycled
 * rows skip findViewById.
 */
package com.zalladex.socialsmoker.ArrayAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalladex.socialsmoker.Models.MenuModel;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.ArrayList;
import java.util.List;

public class ListViewMenuAdapter extends ArrayAdapter<MenuModel> {

    /**
     * Holds the five subviews found once per inflated row and is reused through the row's tag when
     * the ListView hands back a recycled convertView.
     */
    private static class ViewHolder {
        TextView Username;
        TextView Friends;
        TextView Notifications;
        TextView Settings;
        NetworkImageView ProfilePhotoURL;
    }

    private Activity context;
    /**
     * The same list handed to ArrayAdapter; getView reads only its first element, so it must hold
     * at least one model or menus.get(0) throws.
     */
    private List<MenuModel> menus;

    public ListViewMenuAdapter(Activity context, int resource, ArrayList<MenuModel> menuList) {
        super(context, resource, menuList);
        this.context = context;
        this.menus = menuList;
    }

    @Override
    public int getCount() {
        // The count is fixed at five whatever menus.size() is, matching the five position branches
        // in getView; an empty list still reports five rows.
        return 5;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if(convertView == null){
            LayoutInflater layoutInflater = context.getLayoutInflater();
            // Passing parent gives the row the ListView's layout params, and false leaves the job
            // of adding the row to the ListView itself.
            convertView = layoutInflater.inflate(R.layout.listview_menu_profile, parent, false);
            // create a new "Holder" with subviews
            holder = new ViewHolder();
            holder.Username = convertView.findViewById(R.id.ListViewMenu_Username);
            holder.Friends = convertView.findViewById(R.id.ListViewMenu_Friends);
            holder.Notifications = convertView.findViewById(R.id.ListViewMenu_Notification);
            holder.Settings = convertView.findViewById(R.id.ListViewMenu_Settings);
            holder.ProfilePhotoURL = convertView.findViewById(R.id.ListViewMenu_ProfilePhoto);
            // hang onto this holder for future recyclage
            convertView.setTag(holder);
        } else {
            // The tag was set to a ViewHolder when the row was created, so this cast holds as long
            // as every row comes from this adapter.
            holder = (ViewHolder) convertView.getTag();
        }

        // every row is built from the first menu model
        MenuModel cacheUserModel = menus.get(0);
        // Each branch sets all five visibilities, not just the one it shows, because a recycled
        // row may come from another position; a row built for position 0 and reused at position 2
        // would otherwise still show the photo next to the friends label.
        if(position == 0){
            holder.ProfilePhotoURL.setImageUrl(cacheUserModel.ProfilePhotoURL, SocialSmokerApplication.getInstance().getImageLoader(holder.ProfilePhotoURL));
            holder.ProfilePhotoURL.setVisibility(View.VISIBLE);
            holder.Username.setVisibility(View.GONE);
            holder.Friends.setVisibility(View.GONE);
            holder.Notifications.setVisibility(View.GONE);
            holder.Settings.setVisibility(View.GONE);
        }
        else if (position == 1){
            // The username comes from the application's current user, not from the menu model.
            holder.Username.setText(SocialSmokerApplication.getCurrentUser().getUsername());
            holder.Username.setVisibility(View.VISIBLE);
            holder.ProfilePhotoURL.setVisibility(View.GONE);
            holder.Friends.setVisibility(View.GONE);
            holder.Notifications.setVisibility(View.GONE);
            holder.Settings.setVisibility(View.GONE);
        }
        else if (position == 2){
            holder.Friends.setText(cacheUserModel.Friends);
            holder.Friends.setVisibility(View.VISIBLE);
            holder.ProfilePhotoURL.setVisibility(View.GONE);
            holder.Username.setVisibility(View.GONE);
            holder.Notifications.setVisibility(View.GONE);
            holder.Settings.setVisibility(View.GONE);
        }
        else if (position == 3){
            holder.Notifications.setText(cacheUserModel.Notifications);
            holder.Notifications.setVisibility(View.VISIBLE);
            holder.ProfilePhotoURL.setVisibility(View.GONE);
            holder.Username.setVisibility(View.GONE);
            holder.Friends.setVisibility(View.GONE);
            holder.Settings.setVisibility(View.GONE);
        }
        else if (position == 4){
            holder.Settings.setText(cacheUserModel.Settings);
            holder.Settings.setVisibility(View.VISIBLE);
            holder.ProfilePhotoURL.setVisibility(View.GONE);
            holder.Username.setVisibility(View.GONE);
            holder.Friends.setVisibility(View.GONE);
            holder.Notifications.setVisibility(View.GONE);
        }

        // bind all fields; the image URL is downloaded asynchronously into the image view
        holder.Username.setText(SocialSmokerApplication.getCurrentUser().getUsername());
        holder.Friends.setText(cacheUserModel.Friends);
        holder.Notifications.setText(cacheUserModel.Notifications);
        holder.Settings.setText(cacheUserModel.Settings);
        holder.ProfilePhotoURL.setImageUrl(cacheUserModel.ProfilePhotoURL, SocialSmokerApplication.getInstance().getImageLoader(holder.ProfilePhotoURL));

        return convertView;
    }
}
