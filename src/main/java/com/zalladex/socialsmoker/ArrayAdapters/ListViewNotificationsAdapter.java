/*
 * Binds smoked-cigarette notification items to rows. Each row shows a friend's profile photo,
 * username, cigarette name and optional message, plus a drink icon unless the item's drinking type
 * equals the no-drink value. Rows are inflated once and recycled through a NotificationHolder kept
 * in the view tag. getView then reads the item at the row's position and rewrites every field, so
 * no data is left over from an earlier item.
 */
package com.zalladex.socialsmoker.ArrayAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalladex.socialsmoker.Enums.DrinkingTypes;
import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.ListViewClasses.SmokedCigaratteItem;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.List;

public class ListViewNotificationsAdapter extends ArrayAdapter<SmokedCigaratteItem> {

    /**
     * The same list given to ArrayAdapter; getCount and getView read it directly instead of going
     * through the superclass.
     */
    private final List<SmokedCigaratteItem> objects; //<- list of our object type
    private final Activity context;

    public ListViewNotificationsAdapter(Activity context, int resource, List<SmokedCigaratteItem> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list yields zero rows, so getView never runs and objects.get is never reached
        // before data exists.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        NotificationHolder holder;
        if(convertView == null){
            //first thing to do is to 'blow up/inflate' the xml into the actual OS view that we have to use
            LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.list_view_notification_item, parent, false);

            holder = new NotificationHolder();
            holder.imageViewProfilePhoto = convertView.findViewById(R.id.ListViewNotifications_ImageView_ProfilePhoto);
            holder.usernameText = convertView.findViewById(R.id.ListViewNotifications_TextView_Username);
            holder.imageViewDrinkPhoto = convertView.findViewById(R.id.ListViewNotifications_ImageView_DrinkPhoto);
            holder.cigaratteNameText = convertView.findViewById(R.id.ListViewNotifications_TextView_CigaratteName);
            holder.messageText = convertView.findViewById(R.id.ListViewNotifications_TextView_Message);

            // hang onto this holder for future recycle
            convertView.setTag(holder);
        }
        else {
            holder = (NotificationHolder) convertView.getTag();
        }

        //get our data item from the List Object because we've got our position from getView method
        SmokedCigaratteItem groupedSmokedCigaratteItem = objects.get(position);
        // The image loader fetches the photo asynchronously, and setting a new URL on a recycled
        // view replaces the URL of the earlier item.
        holder.imageViewProfilePhoto.setImageUrl(groupedSmokedCigaratteItem.ProfilePhotoURL, SocialSmokerApplication.getInstance().getImageLoader(holder.imageViewProfilePhoto));
        holder.usernameText.setText(groupedSmokedCigaratteItem.FriendUsername);
        holder.cigaratteNameText.setText(groupedSmokedCigaratteItem.CigaratteName);
        // The message falls back to an empty string, so a recycled row never keeps the previous
        // item's message.
        holder.messageText.setText(nullControlForMessage(groupedSmokedCigaratteItem));

        // Both branches set visibility because a recycled row may arrive with the drink icon
        // hidden or shown from an earlier item; only the else branch sets the icon image.
        if(groupedSmokedCigaratteItem.DrinkingType == Byte.valueOf(DrinkingTypes.NoDrink)){
            holder.imageViewDrinkPhoto.setVisibility(View.GONE);
        }
        else{
            holder.imageViewDrinkPhoto.setVisibility(View.VISIBLE);
            holder.imageViewDrinkPhoto.setImageResource(Tools.getDrinkingPhotoByType(groupedSmokedCigaratteItem.DrinkingType));
        }
        return convertView;
    }

    /**
     * Caches the five subviews of one inflated row so later binds reuse them without another
     * lookup.
     */
    private static class NotificationHolder {
        NetworkImageView imageViewProfilePhoto;
        TextView usernameText;
        ImageView imageViewDrinkPhoto;
        TextView cigaratteNameText;
        TextView messageText;
    }

    /**
     * Returns an empty string for a null item, a null message or an empty message, and otherwise
     * the message unchanged; for example, an item whose TextMessage is null yields "" and "hi"
     * stays "hi".
     */
    public String nullControlForMessage(SmokedCigaratteItem smokedCigaratteItem) {
        if(smokedCigaratteItem == null){
            return "";
        }
        if (smokedCigaratteItem.TextMessage == null || smokedCigaratteItem.TextMessage.length()==0){
            return "";
        }
        return smokedCigaratteItem.TextMessage;
    }
}
