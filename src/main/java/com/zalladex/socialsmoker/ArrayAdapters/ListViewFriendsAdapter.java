/*
 * Lists the user's friends with photo, username and a delete button, recycling rows through a
 * holder kept in each row's tag. On each bind the photo URL is loaded, and the username and row
 * position are written into resource-keyed tags. This lets click handling on the photo, the name
 * or the delete button identify the friend. No listeners are attached here.
 */
package com.zalladex.socialsmoker.ArrayAdapters;

import android.support.v4.app.FragmentActivity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalladex.socialsmoker.ListViewClasses.UserFriendItem;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.List;

public class ListViewFriendsAdapter extends ArrayAdapter<UserFriendItem>
{
    //region class members
    private static class FriendHolder
    {
        NetworkImageView imageViewProfilePhoto;
        TextView textViewFriendUsername;
        ImageButton imageButtonDeleteFriend;
    }

    /**
     * A FragmentActivity, used here only for its layout inflater.
     */
    private final FragmentActivity context;
    private final List<UserFriendItem> objects;

    //endregion

    //region constructor

    public ListViewFriendsAdapter(FragmentActivity context, int groupId, List<UserFriendItem> objects)
    {
        super(context, groupId, objects);
        this.objects = objects;
        this.context = context;
    }

    //endregion

    //region overriden methods

    @Override
    public int getCount()
    {
        // A null list reports zero rows instead of throwing.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FriendHolder holder;
        if (convertView == null)
        {
            final LayoutInflater mInflater = context.getLayoutInflater();
            // attachToRoot is false because the list adds the row view itself.
            convertView = mInflater.inflate(R.layout.list_view_friend_item, parent, false);

            holder = new FriendHolder();
            holder.imageViewProfilePhoto = (NetworkImageView)convertView.findViewById(R.id.ListViewFriends_ImageViewProfilePhoto);
            holder.textViewFriendUsername = (TextView)convertView.findViewById(R.id.ListViewFriends_TextViewFriendUsername);
            // Made clickable only once, when the row is created; recycled rows keep the setting.
            holder.textViewFriendUsername.setClickable(true);
            holder.imageViewProfilePhoto.setClickable(true);
            holder.imageButtonDeleteFriend = (ImageButton)convertView.findViewById(R.id.ListViewFriends_ImageButtonDelete);
            holder.imageViewProfilePhoto = (NetworkImageView)convertView.findViewById(R.id.ListViewFriends_ImageViewProfilePhoto);


            // Reused rows depend on this tag to get their holder back without new findViewById
            // calls.
            convertView.setTag(holder);
        }
        else
        {
            holder = (FriendHolder) convertView.getTag();
        }

        final UserFriendItem userItem = objects.get(position);
        // No default or error image is set on this view before loading, unlike the photo in the
        // found-users list.
        holder.imageViewProfilePhoto.setImageUrl(userItem.ProfilePhotoURL, SocialSmokerApplication.getInstance().getImageLoader(holder.imageViewProfilePhoto));
        // The photo and the name carry the username under the same key, ID_1, so one handler can
        // serve either view.
        holder.imageViewProfilePhoto.setTag(R.string.ID_1, userItem.Username);

        holder.textViewFriendUsername.setTag(R.string.ID_1, userItem.Username);
        holder.textViewFriendUsername.setText(userItem.Username);

        // The delete button uses different keys, ID_3 and ID_4. The position stays valid only
        // until the list changes and the rows bind again.
        holder.imageButtonDeleteFriend.setTag(R.string.ID_3, userItem.Username);
        holder.imageButtonDeleteFriend.setTag(R.string.ID_4, position);

        return convertView;
    }
    //endregion
}
