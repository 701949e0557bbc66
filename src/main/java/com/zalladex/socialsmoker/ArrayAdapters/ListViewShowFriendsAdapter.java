/*
 * Lists found users, each with a profile photo, a username and an add/remove button. The button
 * shows the delete icon for approved friends and the add icon when there is no friendship, and it
 * is hidden while a request is pending or on the current user's own row. Rows are recycled through
 * a UserHolder kept in the view tag. The button holds the friendship type, row position and
 * username as keyed tags, and the photo and name views hold the username as their plain tag, so a
 * tap on them can be traced back to its item.
 */
package com.zalladex.socialsmoker.ArrayAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalladex.socialsmoker.Enums.FriendshipTypes;
import com.zalladex.socialsmoker.ListViewClasses.FoundUserItem;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.List;

public class ListViewShowFriendsAdapter extends ArrayAdapter<FoundUserItem> {

    private final List<FoundUserItem> objects; //<- list of our object type
    private final Activity context;

    public ListViewShowFriendsAdapter(Activity context, int resource, List<FoundUserItem> objects) {
        super(context, resource, objects);
        this.objects = objects;
        this.context = context;
    }

    @Override
    public int getCount() {
        // A null list reports zero rows, so getView never reaches objects.get.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        UserHolder holder;
        if(convertView == null){
            //first thing to do is to 'blow up/inflate' the xml into the actual OS view that we have to use
            LayoutInflater layoutInflater = context.getLayoutInflater();
            convertView = layoutInflater.inflate(R.layout.list_view_show_friend_item, parent, false);

            holder = new UserHolder();
            holder.networkImageViewProfilePhoto = convertView.findViewById(R.id.ListViewShowFriend_ImageView);
            holder.textViewUsername = convertView.findViewById(R.id.ListViewShowFriend_TextView_Username);
            holder.imageButtonAddOrRemove = convertView.findViewById(R.id.ListViewShowFriend_ImageButton_AddOrRemove);

            // hang onto this holder for future recycle
            convertView.setTag(holder);
        }
        else {
            holder = (UserHolder) convertView.getTag();
        }

        //get our data item from the List Object and display it
        FoundUserItem cache = objects.get(position);
        holder.networkImageViewProfilePhoto.setImageUrl(cache.ProfilePhotoURL, SocialSmokerApplication.getInstance().getImageLoader(holder.networkImageViewProfilePhoto));
        // These are the subviews' own tags; the holder lives in convertView's tag, so the two do
        // not overwrite each other.
        holder.networkImageViewProfilePhoto.setTag(cache.Username);
        holder.textViewUsername.setText(cache.Username);
        holder.textViewUsername.setTag(cache.Username);
        holder.textViewUsername.setClickable(true);
        // The button is made visible first because a recycled row may have hidden it; for example,
        // a pending row reused for an approved user would otherwise keep no visible button. The
        // branches below may hide it again.
        holder.imageButtonAddOrRemove.setVisibility(View.VISIBLE);

        // A type matching none of the three branches leaves the button visible with whatever icon
        // the recycled view last had.
        if(cache.FriendshipType == FriendshipTypes.Approved){
            holder.imageButtonAddOrRemove.setImageResource(R.drawable.delete_icon);
        }
        else if(cache.FriendshipType == FriendshipTypes.NoFriendship){
            holder.imageButtonAddOrRemove.setImageResource(R.drawable.add_icon);
        }
        else if(cache.FriendshipType == FriendshipTypes.RequestPending){
            holder.imageButtonAddOrRemove.setVisibility(View.INVISIBLE);
        }

        // Hide the add/remove button on your own entry
        if(cache.Username.equals((SocialSmokerApplication.getCurrentUser().getUsername()))){
            holder.imageButtonAddOrRemove.setVisibility(View.INVISIBLE);
        }
        // Keyed tags need resource ids as keys, and string resource ids satisfy that. The position
        // stored is the one at bind time and is refreshed each time the row is rebound.
        holder.imageButtonAddOrRemove.setTag(R.string.ID_1, cache.FriendshipType);
        holder.imageButtonAddOrRemove.setTag(R.string.ID_2, position);
        holder.imageButtonAddOrRemove.setTag(R.string.ID_3, cache.Username);

        return convertView;
    }

    private static class UserHolder {
        NetworkImageView networkImageViewProfilePhoto;
        TextView textViewUsername;
        ImageButton imageButtonAddOrRemove;
    }
}
