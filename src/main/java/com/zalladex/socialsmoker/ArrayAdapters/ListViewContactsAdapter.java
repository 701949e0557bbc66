/*
 * Lists phone contacts with name and number, and shows either an add-friend or an invitation icon
 * depending on membership and friendship. Rows are recycled through a ViewHolder stored in each
 * row's tag. On each bind the contact's value is written into a resource-keyed tag on the visible
 * icon, so a click handler can read the contact without the holder.
 */
package com.zalladex.socialsmoker.ArrayAdapters;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalladex.socialsmoker.Models.ContactModel;
import com.zalladex.socialsmoker.R;

import java.util.List;

public class ListViewContactsAdapter extends ArrayAdapter<ContactModel>
{
    //region class members

    private static class ViewHolder
    {
        TextView contactNameTextView;
        TextView phoneNumberTextView;
        ImageView addFriendImageView;
        ImageView sendInvitationMessageImageView;
    }

    /**
     * An Activity is needed so getView can call getLayoutInflater.
     */
    private Activity context;
    private List<ContactModel> contacts;

    //endregion

    //region constructor
    public ListViewContactsAdapter(Activity context, int groupId, List<ContactModel> list)
    {
        super(context, groupId, list);
        this.contacts = list;
        this.context = context;
    }

    //endregion

    //region overriden methods

    @Override
    public int getCount()
    {
        // A null list counts as empty rather than throwing.
        return contacts == null ? 0 : contacts.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if (convertView == null)
        {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            // attachToRoot is false because the list adds the row itself.
            convertView = layoutInflater.inflate(R.layout.list_view_contacts_item, parent, false);

            viewHolder = new ViewHolder();

            viewHolder.contactNameTextView = (TextView) convertView.findViewById(R.id.ListViewContacts_TextViewContactName);
            viewHolder.phoneNumberTextView = (TextView) convertView.findViewById(R.id.ListViewContacts_TextViewPhoneNumber);
            viewHolder.addFriendImageView = (ImageView) convertView.findViewById(R.id.ListViewContacts_ImageViewAddFriend);
            viewHolder.sendInvitationMessageImageView = (ImageView) convertView.findViewById(R.id.ListViewContacts_ImageViewSendInvitationMessage);

            // The holder is created only when a row is inflated, and the else branch relies on
            // that for every reused row.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ContactModel contactModel = contacts.get(position);

        viewHolder.contactNameTextView.setText(contactModel.Name);
        viewHolder.phoneNumberTextView.setText(contactModel.PhoneNumber);

        // Both icons get an explicit visibility on every path, because a recycled row keeps
        // whatever the previous contact left. For example, a member who is not a friend shows
        // add-friend only, a member who is a friend shows neither, and a non-member shows only the
        // invitation icon.
        if (contactModel.IsMember)
        {
            if (!contactModel.IsFriendWithViewer)
            {
                //user is a member also is not viewers friend
                viewHolder.addFriendImageView.setVisibility(View.VISIBLE);
            }
            else
            {
                //user is a member also is viewers friend
                viewHolder.addFriendImageView.setVisibility(View.INVISIBLE);
            }

            // GONE removes the icon from layout. The INVISIBLE set above for friends keeps its
            // space, so rows stay aligned.
            viewHolder.sendInvitationMessageImageView.setVisibility(View.GONE);
            //set tags for reaching contact information while button clicks
            viewHolder.addFriendImageView.setTag(R.string.ID_1,contactModel.Name);
        }
        else
        {
            //user is not a member
            viewHolder.sendInvitationMessageImageView.setVisibility(View.VISIBLE);
            // For non-members only the invitation icon gets this row's tag; the hidden add-friend
            // icon is not re-tagged.
            viewHolder.addFriendImageView.setVisibility(View.GONE);
            //set tags for reaching contact information while button clicks
            viewHolder.sendInvitationMessageImageView.setTag(R.string.ID_1,contactModel.PhoneNumber);
        }

        return convertView;
    }

    //endregion
}
