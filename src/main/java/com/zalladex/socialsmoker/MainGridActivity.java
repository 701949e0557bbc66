/*
 * Shows the cigarette catalog as a grid, but only when a current user exists; otherwise the whole
 * task is finished. Items come from CigaratteManager. Tapping one opens SelectDrinkingActivity
 * with the item's name and image name as extras, and the arrow button opens FriendsActivity.
 */
package com.zalladex.socialsmoker;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.ActivityCompat;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;

import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalladex.socialsmoker.ArrayAdapters.GridViewCigarattesAdapter;
import com.zalladex.socialsmoker.BLL.CigaratteManager;
import com.zalladex.socialsmoker.ListViewClasses.CigaratteItem;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.List;

public class MainGridActivity extends SecureActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // With no current user no layout is set and no views are looked up, because finishing the
        // affinity ends every activity in this task.
        if (SocialSmokerApplication.getCurrentUser() == null) {
            //Application will be shut down !!!
            ActivityCompat.finishAffinity(this);
        } else {
            setContentView(R.layout.activity_main_grid);
            final GridView gridViewCigarattes;
            gridViewCigarattes = (GridView) findViewById(R.id.MainGridActivity_GridViewCigarattes);
            CigaratteManager cigaratteManager = new CigaratteManager(getBaseContext());
            // The returned list backs the adapter directly, and the grid shows it in the order
            // given.
            List<CigaratteItem> objects = cigaratteManager.getAllCigarattes();
            GridViewCigarattesAdapter gridViewAdapter = new GridViewCigarattesAdapter(this, R.layout.grid_cigaratte_item, objects);
            gridViewCigarattes.setAdapter(gridViewAdapter);
            gridViewCigarattes.setOnItemClickListener(new AdapterView.OnItemClickListener() {
                @Override
                public void onItemClick(AdapterView<?> l, View v, int position, long id) {
                    // The item comes from the adapter at the tapped position. The extra keys are
                    // plain strings, so a reader must match their exact spelling, including the
                    // capital S in SocialSmoker.
                    CigaratteItem cigaratteItem = (CigaratteItem) l.getItemAtPosition(position);
                    Intent i = new Intent(getBaseContext(), SelectDrinkingActivity.class);
                    i.putExtra("com.zalladex.SocialSmoker.CigaratteName", cigaratteItem.Name);
                    i.putExtra("com.zalladex.SocialSmoker.CigaratteImageName", cigaratteItem.ImageName);
                    startActivity(i);
                }
            });

            //Tracker
            Tracker mTracker = SocialSmokerApplication.getInstance().getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);
            mTracker.setScreenName("Main Grid Activity (SSA)");
            mTracker.send(new HitBuilders.AppViewBuilder().build());
        }
    }

    /**
     * Bound from the layout, so it has to stay public and take a single View parameter.
     */
    public void RightArrowOnClick(View v) {
        startActivity(new Intent(this, FriendsActivity.class));
    }
}
