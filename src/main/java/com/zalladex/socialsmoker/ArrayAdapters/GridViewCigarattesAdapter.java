/*
 * Builds each grid cell from a list of CigaratteItem, showing the item's image, loaded from a
 * resource path made by Tools, and its name. getView inflates a new cell only when the grid offers
 * no view to reuse. It keeps the cell's two child views in a holder stored as the view's tag, so
 * reused cells skip the lookups.
 */
package com.zalladex.socialsmoker.ArrayAdapters;

import android.app.Activity;
import android.net.Uri;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.zalladex.socialsmoker.Helpers.Tools;
import com.zalladex.socialsmoker.ListViewClasses.CigaratteItem;
import com.zalladex.socialsmoker.R;

import java.util.List;

/**
 * Cells of the cigarette grid, each with the cigarette's image and name.
 */
public class GridViewCigarattesAdapter extends ArrayAdapter<CigaratteItem>
{
    //region class members
    private static class CigaratteHolder
    {
        /**
         * Filled once when the cell is inflated and reused for every item the cell shows later.
         */
        ImageView imageViewCigaratte;
        TextView textViewCigaratteName;
    }

    private final Activity context;
    private final List<CigaratteItem> objects;

    //endregion

    //region constructor

    public GridViewCigarattesAdapter(Activity context, int groupId, List<CigaratteItem> objects)
    {
        super(context, groupId, objects);
        // The same list given to super; getCount and getView read it directly.
        this.objects = objects;
        this.context = context;
    }

    //endregion

    //region overriden methods

    @Override
    public int getCount()
    {
        // A null list gives zero cells.
        return objects == null ? 0 : objects.size();
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        CigaratteHolder holder;
        if (convertView == null)
        {
            final LayoutInflater mInflater = context.getLayoutInflater();
            // Inflating with the parent but without attaching gives the cell the right layout
            // params; the grid attaches the cell itself.
            convertView = mInflater.inflate(R.layout.grid_cigaratte_item, parent, false);

            holder = new CigaratteHolder();
            holder.imageViewCigaratte = (ImageView)convertView.findViewById(R.id.GridCigaratteItem_ImageViewCigaratte);
            holder.textViewCigaratteName = (TextView)convertView.findViewById(R.id.GridCigaratteItem_TextViewCigaratteName);

            convertView.setTag(holder);
        }
        else
        {
            // Reused views come from earlier calls of this method, so the tag holds a
            // CigaratteHolder.
            holder = (CigaratteHolder) convertView.getTag();
        }

        // position runs from 0 to getCount() - 1, so a null list is never read here.
        final CigaratteItem cigaratteItem = objects.get(position);
        // ImageName is the name of a drawable; the path is a resource URI of it.
        holder.imageViewCigaratte.setImageURI(Uri.parse(Tools.getCigaratteImagePath(cigaratteItem.ImageName)));
        holder.textViewCigaratteName.setText(cigaratteItem.Name);

        return convertView;
    }
    //endregion
}
