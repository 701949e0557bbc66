/*
 * Lists users found by a search, with profile photo, username and a friendship-request button,
 * recycling rows through a holder in each row's tag. Tapping the photo or the name calls
 * redirectToProfilePage. That method builds a GetUserProfileInDTO from the tapped username and the
 * current user's credentials and starts ProfileActivity with it. The request button only gets
 * resource-keyed tags holding the username and row position.
 */
package com.zalladex.socialsmoker.ArrayAdapters;

import android.app.Activity;
import android.content.Intent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.android.volley.toolbox.NetworkImageView;
import com.zalladex.socialsmoker.ListViewClasses.FoundUserItem;
import com.zalladex.socialsmoker.ProfileActivity;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.List;
import java.util.Locale;

public class ListViewFoundUsersAdapter extends ArrayAdapter<FoundUserItem>
{
    //region class members
    private static class UserHolder
    {
        NetworkImageView networkImageViewProfilePhoto;
        TextView textViewUsername;
        ImageButton imageButtonSendFriendshipRequest;
    }

    /**
     * It must be an Activity, because getView uses its inflater and redirectToProfilePage uses it
     * to start the next activity.
     */
    private final Activity context;
    private final List<FoundUserItem> objects;

    //endregion

    //region constructor

    public ListViewFoundUsersAdapter(Activity context, int groupId, List<FoundUserItem> objects)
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
        UserHolder holder;
        if (convertView == null)
        {
            final LayoutInflater mInflater = context.getLayoutInflater();
            // attachToRoot is false because the list attaches the row itself.
            convertView = mInflater.inflate(R.layout.list_view_found_user_item, parent, false);

            holder = new UserHolder();
            holder.networkImageViewProfilePhoto = (NetworkImageView)convertView.findViewById(R.id.ListViewFoundUsers_NetworkImageViewUserProfilePhoto);
            holder.textViewUsername = (TextView)convertView.findViewById(R.id.ListViewFoundUsers_TextViewUsername);
            holder.imageButtonSendFriendshipRequest = (ImageButton)convertView.findViewById(R.id.ListViewFoundUsers_ImageButtonRequestFriendship);

            convertView.setTag(holder);
        }
        else
        {
            holder = (UserHolder) convertView.getTag();
        }

        // It is final so the click listeners below can capture this exact item.
        final FoundUserItem userItem = objects.get(position);

        // The logo is shown while the photo loads and also when loading fails, so a recycled row
        // does not briefly show the previous user's photo.
        holder.networkImageViewProfilePhoto.setDefaultImageResId(R.drawable.logo);
        holder.networkImageViewProfilePhoto.setErrorImageResId(R.drawable.logo);
        holder.networkImageViewProfilePhoto.setImageUrl(userItem.ProfilePhotoURL, SocialSmokerApplication.getInstance().getImageLoader(holder.networkImageViewProfilePhoto));
        // A new listener is set on every bind, so a recycled row opens the profile of the user it
        // shows now, not the one it was built for.
        holder.networkImageViewProfilePhoto.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                redirectToProfilePage(userItem.Username);
            }
        });

        holder.textViewUsername.setText(userItem.Username);
        holder.textViewUsername.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(View view)
            {
                redirectToProfilePage(userItem.Username);
            }
        });

        // setTag(int, Object) requires a resource id as the key, which the string ids supply. The
        // stored position is only accurate until the list changes and the rows bind again.
        holder.imageButtonSendFriendshipRequest.setTag(R.string.ID_1, userItem.Username);
        holder.imageButtonSendFriendshipRequest.setTag(R.string.ID_2, position);

        return convertView;
    }
    //endregion

    private void redirectToProfilePage(String username)
    {
        // The request names the profile to open and carries the viewer's username and password.
        // For example, a default locale language of "en" is sent as "EN".
        GetUserProfileInDTO getUserProfileInDTO = new GetUserProfileInDTO();
        getUserProfileInDTO.UsernameForProfile = username;
        getUserProfileInDTO.Username = SocialSmokerApplication.getCurrentUser().getUsername();
        getUserProfileInDTO.Password = SocialSmokerApplication.getCurrentUser().getPassword();
        // Marks the password taken from getCurrentUser as already encrypted.
        getUserProfileInDTO.IsPasswordEncrypted = true;
        getUserProfileInDTO.LanguageName = Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        Intent intent = new Intent(context, ProfileActivity.class);
        // The DTO's fully qualified class name is the extra's key, and ProfileActivity must read
        // it under the same string.
        intent.putExtra("com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO", getUserProfileInDTO);
        context.startActivity(intent);
    }
}
