/*
 * Lists incoming friendship requests with the sender's photo and username plus accept and decline
 * buttons, recycling rows through a holder in the row tag. Each bind loads the photo and fills
 * resource-keyed tags. The accept button holds the sender's UserGuid and the decline button holds
 * the username, and both hold the row position, so click handling can act on the request.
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
import com.zalladex.socialsmoker.ListViewClasses.FriendShipRequestItem;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.List;

public class ListViewFriendshipRequestAdapter extends ArrayAdapter<FriendShipRequestItem>
{
    //region class members
    private static class FriendShipRequestHolder
    {
        NetworkImageView imageViewProfilePhoto;
        TextView textViewUsername;
        ImageButton imageButtonAcceptRequest;
        ImageButton imageButtonDeclineRequest;
    }

    /**
     * A FragmentActivity, needed only for getLayoutInflater in getView.
     */
    private final FragmentActivity context;
    private final List<FriendShipRequestItem> objects;

    //endregion

    //region constructor

    public ListViewFriendshipRequestAdapter(FragmentActivity context, int groupId, List<FriendShipRequestItem> objects)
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
        // A null list reports zero rows.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        FriendShipRequestHolder holder;
        if (convertView == null)
        {
            final LayoutInflater mInflater = context.getLayoutInflater();
            // attachToRoot is false because the list attaches the row itself.
            convertView = mInflater.inflate(R.layout.list_view_friendship_request_item, parent, false);

            holder = new FriendShipRequestHolder();
            holder.imageViewProfilePhoto = (NetworkImageView)convertView.findViewById(R.id.ListViewFriendshipRequests_ImageViewProfilePhoto);
            holder.textViewUsername = (TextView)convertView.findViewById(R.id.ListViewFriendShipRequests_TextViewUsername);
            holder.imageButtonAcceptRequest = (ImageButton)convertView.findViewById(R.id.ListViewFriendShipRequests_AcceptImageButton);
            holder.imageButtonDeclineRequest = (ImageButton)convertView.findViewById(R.id.ListViewFriendShipRequests_DeclineImageButton);

            // The holder is stored only for newly inflated rows, and the else branch relies on it
            // being present.
            convertView.setTag(holder);
        }
        else
        {
            holder = (FriendShipRequestHolder) convertView.getTag();
        }

        final FriendShipRequestItem requestItem = objects.get(position);
        // The photo loads through the application's shared image loader; no placeholder or error
        // image is set here.
        holder.imageViewProfilePhoto.setImageUrl(requestItem.ProfilePhotoURL, SocialSmokerApplication.getInstance().getImageLoader(holder.imageViewProfilePhoto));

        holder.textViewUsername.setText(requestItem.Username);

        // Accept identifies the sender by UserGuid under ID_1 and the position under ID_2.
        holder.imageButtonAcceptRequest.setTag(R.string.ID_1, requestItem.UserGuid);
        holder.imageButtonAcceptRequest.setTag(R.string.ID_2, position);

        // Decline identifies the sender by Username instead, under ID_3 with the position under
        // ID_4, so a handler must read each button with its own keys. The positions are only
        // correct until the list changes and the rows bind again.
        holder.imageButtonDeclineRequest.setTag(R.string.ID_3, requestItem.Username);
        holder.imageButtonDeclineRequest.setTag(R.string.ID_4, position);

        return convertView;
    }
    //endregion
}
