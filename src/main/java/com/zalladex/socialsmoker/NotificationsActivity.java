/*
 * Lists the current user's recent smoked-cigarette notifications fetched from the web service,
 * with pull-to-refresh. Each fetch clears the list, shows the spinner and sends the current user's
 * stored credentials. The reply either replaces the adapter or shows a toast. Swipe-to-refresh
 * stays enabled only while the list top is visible. Tapping an item opens ProfileActivity for that
 * friend, and the pending request is kept so onPause can cancel it.
 */
package com.zalladex.socialsmoker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.Menu;
import android.view.View;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalladex.socialsmoker.ArrayAdapters.ListViewNotificationsAdapter;
import com.zalladex.socialsmoker.AsyncVolleyRequests.GetLatestSmokedCigarattesRequest;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO;
import com.zalladex.socialsmoker.RequestDTOs.SmokedLastestCigaratteInDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.SmokedLatestCigaratteOutDTO;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.Locale;

public class NotificationsActivity extends SecureActivity implements SwipeRefreshLayout.OnRefreshListener ,AbsListView.OnScrollListener,AdapterView.OnItemClickListener
{
    /**
     * Only the latest request is kept, and onPause cancels that one.
     */
    private GetLatestSmokedCigarattesRequest request;
    public ListView listView;
    Activity thisActivity;
    private SwipeRefreshLayout swipeLayout;
    private ListViewNotificationsAdapter listViewAdapter;
    private ProgressBar progressBarLoading;
    private TextView textViewNoNotification;
    public static boolean opened = false;
    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        // This entry animation is paired with the reverse animation set in onPause.
        overridePendingTransition(R.anim.fade_in_right_to_left,R.anim.fade_out_right_to_left);
        setContentView(R.layout.activity_notifications);
        thisActivity=this;

        progressBarLoading=(ProgressBar) findViewById(R.id.ListViewNotifications_ProgressBarLoading);
        swipeLayout = (SwipeRefreshLayout) findViewById(R.id.ListViewNotifications_SwipeRefreshLayoutContainer);
        textViewNoNotification=(TextView) findViewById(R.id.ListViewNotifications_TextViewNoNotification);

        swipeLayout.setOnRefreshListener(this);
        listView=(ListView) findViewById(R.id.NotificationsActivity_ListView);
        listView.setOnItemClickListener(this);
        listView.setOnScrollListener(this);

        makeRequestForNotifications();


        // Scheme colors for animation
        swipeLayout.setColorScheme(android.R.color.holo_red_light,android.R.color.white,android.R.color.holo_red_light,android.R.color.white);

        Tracker mTracker = SocialSmokerApplication.getInstance().getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);
        mTracker.setScreenName("Notifications Activity (SSA)");
        mTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {//topbar will be clear
        if (menu != null){
            menu.clear();
        }
        return true;
    }

    /**
     * Requires a non-null current user, because it reads the username and password from it without
     * a check.
     */
    public void makeRequestForNotifications()
    {
        if (listViewAdapter!=null)
            listViewAdapter.clear();

        progressBarLoading.setVisibility(View.VISIBLE);
        textViewNoNotification.setVisibility(View.GONE);

        SmokedLastestCigaratteInDTO inDTO = new SmokedLastestCigaratteInDTO();
        inDTO.Username= SocialSmokerApplication.getCurrentUser().getUsername();
        inDTO.Password=SocialSmokerApplication.getCurrentUser().getPassword();
        inDTO.IsPasswordEncrypted=true;
        inDTO.LanguageName= Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());

        request = new GetLatestSmokedCigarattesRequest(inDTO,new VolleyRequestListener<SmokedLatestCigaratteOutDTO>()
        {
            @Override
            public void onSuccess(SmokedLatestCigaratteOutDTO response)
            {
                // Clears again on arrival, so a refresh started while rows were shown never leaves
                // stale rows under the new adapter.
                if (listViewAdapter!=null)
                    listViewAdapter.clear();
                swipeLayout.setRefreshing(false);
                progressBarLoading.setVisibility(View.GONE);
                // An empty list shows the "no notification" text. A successful reply still sets an
                // empty adapter.
                if(response.SmokedCigarattes.size()==0){
                    textViewNoNotification.setVisibility(View.VISIBLE);
                }
                // When the server reports failure, the old adapter stays attached but was cleared
                // above, so the list is empty.
                if (!response.IsSuccess)
                    SocialSmokerApplication.showToastMessage(response.Message,Toast.LENGTH_SHORT);
                else
                {
                    listViewAdapter = new ListViewNotificationsAdapter(thisActivity,R.layout.list_view_notification_item, response.SmokedCigarattes);
                    listView.setAdapter(listViewAdapter);
                }
            }

            @Override
            public void onError(VolleyError response)
            {
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred), Toast.LENGTH_SHORT);
                progressBarLoading.setVisibility(View.GONE);
                swipeLayout.setRefreshing(false);
            }
        });

        // A zero timeout goes into the connection timeouts, where zero means wait without limit.
        // Zero retries means one attempt only.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0.0F));

        RequestQueue queue= SocialSmokerApplication.getInstance().getRequestQueue();
        queue.add(request);
        queue.start();
    }

    @Override
    protected void onPause()
    {
        // A cancelled Volley request never delivers its callbacks, so no views are touched after
        // the screen pauses.
        if (request != null)
            request.cancel();
        super.onPause();
        overridePendingTransition(R.anim.fade_in_left_to_right,R.anim.fade_out_left_to_right);
    }

    @Override
    public void onRefresh() {
        makeRequestForNotifications();
    }

    @Override
    public void onScrollStateChanged(AbsListView absListView, int i) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        // Reads the top edge of the first visible row. For example, a row scrolled to -40 disables
        // swiping, while a top of 0 or an empty list enables it, so pulling down only refreshes
        // from the very top.
        int topRowVerticalPosition =
                (listView == null || listView.getChildCount() == 0) ?
                        0 : listView.getChildAt(0).getTop();
        swipeLayout.setEnabled(topRowVerticalPosition >= 0);
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long l) {
        // Uses the adapter item at the tapped index, so listViewAdapter must have been set by a
        // successful load. ProfileActivity receives a ready request DTO under this key rather than
        // only the friend's username.
        GetUserProfileInDTO inDTO = new GetUserProfileInDTO();
        inDTO.UsernameForProfile=listViewAdapter.getItem(i).FriendUsername;
        inDTO.Username=SocialSmokerApplication.getCurrentUser().getUsername();
        inDTO.Password=SocialSmokerApplication.getCurrentUser().getPassword();
        inDTO.IsPasswordEncrypted = true;
        inDTO.LanguageName=Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        Intent intent=new Intent(getBaseContext(),ProfileActivity.class);
        intent.putExtra("com.zalladex.socialsmoker.RequestDTOs.GetUserProfileInDTO", inDTO);
        startActivity(intent);
    }
}
