/*
 * Reads the phone's contacts, sends them with the current user's credentials to the
 * contact-matching web service, and lists them with matched members merged in and moved to the
 * top. onCreateView finds the views and reads the contacts, then makeRequest queues a Volley
 * request. Its callbacks bind contactModels to a new ListViewContactsAdapter and hide the progress
 * bar. The request is kept in a field, so onPause can cancel it and onResume can resend it from
 * the stored contact text. Two click handlers read a tag from the tapped view, either to share an
 * invitation or to send a friendship request.
 */
package com.zalladex.socialsmoker.Fragments;

import android.app.Activity;
import android.content.ContentResolver;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.provider.ContactsContract;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.Toast;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.RequestQueue;
import com.android.volley.VolleyError;
import com.google.android.gms.analytics.HitBuilders;
import com.google.android.gms.analytics.Tracker;
import com.zalladex.socialsmoker.ArrayAdapters.ListViewContactsAdapter;
import com.zalladex.socialsmoker.AsyncVolleyRequests.AddNewFriendRequest;
import com.zalladex.socialsmoker.AsyncVolleyRequests.MatchUsersWithContactListRequest;
import com.zalladex.socialsmoker.Constants.PageNamesForGoogleAnalytics;
import com.zalladex.socialsmoker.Interfaces.VolleyRequestListener;
import com.zalladex.socialsmoker.Models.ContactModel;
import com.zalladex.socialsmoker.R;
import com.zalladex.socialsmoker.RequestDTOs.AddNewFriendRequestDTO;
import com.zalladex.socialsmoker.RequestDTOs.MatchUsersWithContactListDTO;
import com.zalladex.socialsmoker.WebServiceResponseClasses.AddNewFriendResponse;
import com.zalladex.socialsmoker.WebServiceResponseClasses.MatchUsersWithContactListResponse;
import com.zalladex.socialsmoker.application.SocialSmokerApplication;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class FindByContactsFragment extends Fragment
{
    private ListView listViewContacts;
    /**
     * Starts in display-name order from the phone; matching then moves matched entries forward,
     * and every adapter built here wraps this same list.
     */
    private List<ContactModel> contactModels=new ArrayList<>();
    private ArrayAdapter<ContactModel> adapter;
    /**
     * This field and currentActivity are static, so all instances of this fragment share them and
     * each onCreateView overwrites them; the callbacks and click handlers read currentActivity
     * from here.
     */
    private static View currentView;
    private ProgressBar progressBarLoading;
    /**
     * Collects one Name,Number entry followed by a tab for each contact and is sent as the
     * ContactList field.
     */
    private String contactListInWebServiceFormatText="";
    private static Activity currentActivity;
    /**
     * The most recent matching request, kept so onPause can cancel it and onResume can tell
     * whether to send it again; add-friend requests are not stored here.
     */
    private MatchUsersWithContactListRequest request;

    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
    {
        currentView =inflater.inflate(R.layout.fragment_find_user_by_contacts,container,false);
        // currentActivity must be set before the next calls: the contact query uses its
        // ContentResolver, and the response callbacks build adapters with it.
        currentActivity =getActivity();

        listViewContacts=(ListView) currentView.findViewById(R.id.FindUserByContactsFragment_ListViewContacts);
        progressBarLoading=(ProgressBar) currentView.findViewById(R.id.FindUserByContactsFragment_ProgressBarLoading);

        // This runs only after both views are found, because makeRequest shows progressBarLoading
        // straight away.
        getContactListAndCallWebService(currentActivity.getContentResolver());

        return currentView;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState)
    {
        super.onActivityCreated(savedInstanceState);

        //GoogleAnalytics
        Tracker currentTracker =SocialSmokerApplication.getInstance().getTracker(SocialSmokerApplication.TrackerName.APP_TRACKER);
        currentTracker.setScreenName(PageNamesForGoogleAnalytics.FindByContactsFragment);
        currentTracker.send(new HitBuilders.AppViewBuilder().build());
    }

    private void makeRequest()
    {
        progressBarLoading.setVisibility(ProgressBar.VISIBLE);

        MatchUsersWithContactListDTO inDTO=new MatchUsersWithContactListDTO();
        inDTO.Username= SocialSmokerApplication.getCurrentUser().getUsername();
        inDTO.Password= SocialSmokerApplication.getCurrentUser().getPassword();
        inDTO.IsPasswordEncrypted=true;
        // Upper-cased language code of the default locale; for example, a device set to en_US
        // sends EN.
        inDTO.LanguageName= Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
        inDTO.ContactList= contactListInWebServiceFormatText;

        // Assigning the field replaces any earlier request, so onPause cancels only the latest
        // one.
        this.request =new MatchUsersWithContactListRequest(inDTO,new VolleyRequestListener<MatchUsersWithContactListResponse>() {
            @Override
            public void onSuccess(MatchUsersWithContactListResponse response) {
                progressBarLoading.setVisibility(ProgressBar.GONE);
                listViewContacts.setVisibility(ListView.VISIBLE);

                //Service reported a failure
                if(!response.IsSuccess)
                {
                    // When the service reports a failure, the unmatched contacts are still shown,
                    // followed by the service's message.
                    adapter =new ListViewContactsAdapter(currentActivity, R.layout.list_view_contacts_item,contactModels);
                    listViewContacts.setAdapter(adapter);

                    SocialSmokerApplication.showToastMessage(response.Message, Toast.LENGTH_SHORT);
                }
                else
                {
                    //Does any user was found matched ?
                    if(response.MatchedContacts!=null && response.MatchedContacts.size()!=0)
                    {
                        //bind all matched contacts to contactModels; the loop reads a copy, since matches move in the list
                        List<ContactModel> contactsToBind = new ArrayList<>(contactModels);
                        // Each phone contact is compared with every returned match; a contact can
                        // move more than once, and its last matching j decides where it ends up.
                        for(int i =0; i< contactsToBind.size(); i++)
                        {
                            ContactModel tempContactModel= contactsToBind.get(i);

                            //Sometimes phone number's format having +90 and sometimes doesn't...
                            for(int j=0; j< response.MatchedContacts.size(); j++)
                            {
                                // On a match the local number is overwritten with the service's
                                // form, so any matches checked after that are compared against the
                                // new number.
                                ContactModel tempMatchedContact= response.MatchedContacts.get(j);

                                // Numbers match when either one ends with the other, so
                                // 05551234567 matches +905551234567; an empty local number matches
                                // every entry, since any string ends with an empty one.
                                if(tempMatchedContact.PhoneNumber.endsWith(tempContactModel.PhoneNumber) || tempContactModel.PhoneNumber.endsWith(tempMatchedContact.PhoneNumber))
                                {
                                    //Bind them
                                    tempContactModel.PhoneNumber=tempMatchedContact.PhoneNumber;
                                    tempContactModel.Name= tempMatchedContact.Name;
                                    tempContactModel.IsMember=tempMatchedContact.IsMember;
                                    tempContactModel.IsFriendWithViewer=tempMatchedContact.IsFriendWithViewer;

                                    //Remove from first list and add it current location in list
                                    contactModels.remove(tempContactModel);
                                    // Together with the remove above, this moves the contact to
                                    // index j, so matches gather at the top in the service's
                                    // order: with [A, B, C] and C matched at j = 0, removing C
                                    // gives [A, B] and inserting it gives [C, A, B].
                                    contactModels.add(j,tempContactModel);
                                }
                            }
                        }
                        //Reload with changes
                        adapter =new ListViewContactsAdapter(currentActivity, R.layout.list_view_contacts_item,contactModels);
                        listViewContacts.setAdapter(adapter);
                        adapter.notifyDataSetChanged();
                    }
                    else
                    {
                        adapter =new ListViewContactsAdapter(currentActivity, R.layout.list_view_contacts_item,contactModels);
                        listViewContacts.setAdapter(adapter);
                    }
                }
            }

            @Override
            public void onError(VolleyError response) {
                // A transport error shows a generic message and then lists the contacts unmatched.
                SocialSmokerApplication.showToastMessage(getResources().getString(R.string.Message_UnexpectedErrorOccurred),Toast.LENGTH_SHORT);

                adapter =new ListViewContactsAdapter(currentActivity, R.layout.list_view_contacts_item,contactModels);
                listViewContacts.setAdapter(adapter);
                progressBarLoading.setVisibility(ProgressBar.GONE);
            }
        });

        // Zero retries and zero backoff, so the first failed attempt goes straight to onError.
        request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
        RequestQueue queue=SocialSmokerApplication.getInstance().getRequestQueue();
        queue.add(request);
        queue.start();
    }

    /**
     * Reads every phone-number row (a contact with two numbers gives two models), builds the
     * models and the service text, and closes the cursor before sending, so the request carries
     * the full list.
     */
    private void getContactListAndCallWebService(ContentResolver cr)
    {
        String[] projection;

        projection = new String[] {ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER};
        // The query runs on the main thread from onCreateView and needs the READ_CONTACTS
        // permission to have been granted.
        Cursor contactsCursor = cr.query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI, projection, null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME+ " ASC");

        while (contactsCursor.moveToNext())
        {
            ContactModel tempContact=new ContactModel();

            tempContact.Name= contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME));
            // Only spaces are removed, so 0555 123 45 67 becomes 05551234567, while dashes and
            // parentheses remain.
            tempContact.PhoneNumber= contactsCursor.getString(contactsCursor.getColumnIndex(ContactsContract.CommonDataKinds.Phone.NUMBER)).replace(" ","");
            tempContact.IsFriendWithViewer=false;

            contactModels.add(tempContact);

            // Values are joined as they are, without escaping: a contact named Home with
            // 05551234567 adds Home,05551234567 and a tab, and a comma or tab inside a name lands
            // in the text unchanged.
            contactListInWebServiceFormatText+= tempContact.Name+","+ tempContact.PhoneNumber +"\t";
        }

        contactsCursor.close();

        makeRequest();
    }

    /**
     * Reads the phone number tagged on the tapped view under R.string.ID_1 and opens a chooser
     * that shares an invitation naming the current user; String.valueOf turns a missing tag into
     * the text null, which passes the length check.
     */
    public void sendInvitationMessageImageViewOnClick(View view)
    {
        String phoneNumber=String.valueOf(view.getTag(R.string.ID_1));

        if(phoneNumber.length()!=0)
        {
            Intent sendInt=new Intent(android.content.Intent.ACTION_SEND);
            sendInt.setType("text/plain");
            // Add data to the intent, the receiving app will decide
            // what to do with it.
            sendInt.putExtra(android.content.Intent.EXTRA_TEXT,currentActivity.getResources().getString(R.string.Message_ShareWithFriendText).replace("{0}", SocialSmokerApplication.getCurrentUser().getUsername()));
            sendInt.putExtra(Intent.EXTRA_PHONE_NUMBER,phoneNumber);
            sendInt.putExtra("address",phoneNumber);
            currentActivity.startActivity(Intent.createChooser(sendInt, currentActivity.getResources().getString(R.string.Message_ShareWithFriendIntentChooserTitle)));
        }
    }

    /**
     * Sends a friendship request for the username tagged on the tapped view; the view is hidden
     * and disabled first, so it cannot be tapped again while the request runs.
     */
    public void addFriendImageViewOnClick(View view)
    {
        String username=String.valueOf(view.getTag(R.string.ID_1));

        if(username.length()!=0)
        {
            AddNewFriendRequestDTO inDTO =new AddNewFriendRequestDTO();
            inDTO.Username=SocialSmokerApplication.getCurrentUser().getUsername();
            inDTO.Password=SocialSmokerApplication.getCurrentUser().getPassword();
            inDTO.IsPasswordEncrypted=true;
            inDTO.LanguageName= Locale.getDefault().getLanguage().toUpperCase(Locale.getDefault());
            inDTO.AskedFriendUsername=username;

            view.setVisibility(ImageView.INVISIBLE);
            view.setClickable(false);
            view.setEnabled(false);

            AddNewFriendRequest request =new AddNewFriendRequest(inDTO,new VolleyRequestListener<AddNewFriendResponse>() {
                @Override
                public void onSuccess(AddNewFriendResponse response) {
                    // The view is enabled again but stays hidden unless the service reports a
                    // failure, so a successful request leaves the icon gone.
                    view.setClickable(true);
                    view.setEnabled(true);

                    if(!response.IsSuccess)
                    {
                        SocialSmokerApplication.showToastMessage(response.Message,Toast.LENGTH_SHORT);
                        view.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onError(VolleyError response) {
                    SocialSmokerApplication.showToastMessage(view.getResources().getString(R.string.Message_UnexpectedErrorOccurred),Toast.LENGTH_SHORT);
                    view.setClickable(true);
                    view.setEnabled(true);
                    view.setVisibility(View.VISIBLE);
                }
            });

            // This request is local and never stored in the request field, so onPause does not
            // cancel it and its callbacks can still run after the fragment pauses.
            request.setRetryPolicy(new DefaultRetryPolicy(0, 0, 0));
            RequestQueue queue=SocialSmokerApplication.getInstance().getRequestQueue();
            queue.add(request);
            queue.start();
        }
    }

    @Override
    public void onPause()
    {
        // A cancelled Volley request does not deliver its answer to the listener, so no adapter is
        // bound while the fragment is paused.
        if(request!=null)
            request.cancel();

        super.onPause();
    }

    @Override
    public void onResume()
    {
        // makeRequest resends the stored contact text without reading the contacts again; on the
        // first resume the request is still running and not cancelled, so nothing is resent.
        super.onResume();
        // A request cancelled by onPause before its answer came is sent again.
        if(request!=null && request.isCanceled() && !request.hasHadResponseDelivered())
            makeRequest();
    }
}
