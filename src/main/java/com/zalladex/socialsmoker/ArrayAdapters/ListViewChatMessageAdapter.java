/*
 * Shows each chat message as one coloured text bubble in a list row, and recycles row views
 * through a ViewHolder kept in each row's tag. getView takes the message at the row's position,
 * sets its text and padding, then uses IsLeft to pick the bubble's gravity, margins and
 * background. getCount returns zero for a null list.
 */
package com.zalladex.socialsmoker.ArrayAdapters;

import android.app.Activity;
import android.graphics.Color;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.zalladex.socialsmoker.Models.ChatMessageModel;
import com.zalladex.socialsmoker.R;

import java.util.List;

public class ListViewChatMessageAdapter extends ArrayAdapter<ChatMessageModel>
{
    //region class members
    private static class ViewHolder
    {
        TextView textViewMessage;
    }

    /**
     * Kept as an Activity rather than a plain Context because getView needs its getLayoutInflater.
     */
    private Activity context;

    /**
     * A scratch reference that every getView call overwrites, so it only ever holds the params of
     * the row bound last and carries nothing from one row to the next.
     */
    private LinearLayout.LayoutParams layoutParams;

    private List<ChatMessageModel> dataList;

    //endregion

    //region constructor
    public ListViewChatMessageAdapter(Activity context, int groupId, List<ChatMessageModel> list)
    {
        super(context, groupId, list);
        this.dataList = list;
        this.context = context;
    }

    //endregion

    //region overriden methods

    @Override
    public int getCount()
    {
        // A null list gives zero rows, so the list shows as empty instead of throwing.
        return dataList == null ? 0:dataList.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        ViewHolder viewHolder;
        if(convertView==null)
        {
            LayoutInflater layoutInflater = context.getLayoutInflater();
            // attachToRoot is false because the list attaches the row itself; parent is still
            // passed so the layout's root params are applied.
            convertView = layoutInflater.inflate(R.layout.list_view_chat_item, parent, false);

            viewHolder = new ViewHolder();
            viewHolder.textViewMessage = (TextView)convertView.findViewById(R.id.ListViewChatItem_TextViewChatMessage);

            // Only rows built in this branch get a holder, and the else branch depends on every
            // recycled row having one in its tag.
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        ChatMessageModel message = dataList.get(position);
        viewHolder.textViewMessage.setText(message.ChatMessage);
        // This is the TextView's own params object, so the edits below change it in place, and
        // setLayoutParams makes the view lay itself out again.
        layoutParams = (LinearLayout.LayoutParams) viewHolder.textViewMessage.getLayoutParams();
        // setPadding takes pixels, so this is 21 px on every side whatever the screen density.
        viewHolder.textViewMessage.setPadding(21,21,21,21);

        // Both margins are set in each branch because a recycled row may still hold the other
        // side's values. For example, a row first bound with IsLeft true has left 71 and right 0,
        // and when it is reused for a false message it becomes left 0 and right 71.
        if (message.IsLeft)
        {
            layoutParams.gravity = Gravity.RIGHT;
            layoutParams.leftMargin = 71;
            layoutParams.rightMargin = 0;

            viewHolder.textViewMessage.setLayoutParams(layoutParams);
            viewHolder.textViewMessage.setBackgroundColor(Color.parseColor("#AED34C"));
            viewHolder.textViewMessage.setTextColor(Color.parseColor("#000000"));
        }
        else
        {
            layoutParams.gravity = Gravity.LEFT;
            layoutParams.rightMargin = 71;
            layoutParams.leftMargin = 0;

            viewHolder.textViewMessage.setLayoutParams(layoutParams);
            viewHolder.textViewMessage.setBackgroundColor(Color.parseColor("#FFF3AA"));
            viewHolder.textViewMessage.setTextColor(Color.parseColor("#000000"));
        }

        return convertView;
    }

    //endregion
}
