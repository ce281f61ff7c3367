/*
 * Lists the user's notifications fetched in one web-service request. onCreate attaches an adapter
 * over an empty list so the view has an adapter before data arrives, then starts the request
 * behind a loading dialog. onReceiveResult replaces that adapter with one built from the parsed
 * list. The empty case and the error case both show a single placeholder notification whose title
 * carries the message, instead of a separate empty view.
 */
package in.com.talvinor.android.mobile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.NotificationListAdapter;
import in.com.talvinor.androidsdk.mobilesdk.Notification;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.NotificationList;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.util.ArrayList;

/**
 * Activity to show Notifications List
 */

public class NotificationActivity extends BaseActivity implements RESTLoaderObserver {

    private String LOG_TAG = NotificationActivity.class.getSimpleName();
    private RecyclerView mNotificationList;
    /**
     * Backs only the first, empty adapter; later responses build new lists and adapters rather
     * than filling this one.
     */
    private ArrayList<Notification> entries;
    private String mProductCode;


    /**
     * Replaced on every response or error rather than updated in place.
     */
    private NotificationListAdapter mListAdapter;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_notification_list);

        mNotificationList = (RecyclerView) findViewById(R.id.notification_list);
        entries = new ArrayList<>();
        mListAdapter = new NotificationListAdapter(entries, this);
        mNotificationList.setLayoutManager(new LinearLayoutManager(this));
        mNotificationList.setAdapter(mListAdapter);
        fetchNotifications();
    }

    private void fetchNotifications() {
        // Closed first thing in onReceiveResult, on every path.
        showLoadingDialog(true);

        // REST loader call to get all Notification List
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_NOTIFICATION_LIST, null, this, true, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        // Home closes the screen; every item reports true.
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
        showLoadingDialog(false);
        ArrayList<Notification> notificationList;

        if (restLoaderResponse.getCode() == 1) {
            String jsonResult = restLoaderResponse.getData();
            if (jsonResult != null) {
                Log.d(LOG_TAG, jsonResult);
                NotificationList list = JsonUtils.fromJson(jsonResult, NotificationList.class);

                notificationList = list.getNotifications();
                // A missing list is treated the same as an empty one.
                if (notificationList == null)
                    notificationList = new ArrayList<>();

                // An empty result becomes one placeholder row titled with the empty-notifications
                // text and a blank description, so the list is never shown empty.
                if (notificationList.size() == 0) {
                    Notification notification = new Notification();
                    notification.setDescription("");
                    notification.setTitle(getString(R.string.notifiction_empty));
                    notificationList.add(notification);
                }
                mListAdapter = new NotificationListAdapter(notificationList, this);
                mNotificationList.setAdapter(mListAdapter);
            } else {
                // Null data on a code 1 response is handled like any other failure.
                errorNotification();
            }
        } else {
            errorNotification();
        }

    }

    /**
     * Error Handling
     */
    private void errorNotification() {
        // The list is new and therefore empty here, so the check below always holds and yields one
        // placeholder row titled with the server-error text.
        ArrayList<Notification> notificationList;
        notificationList = new ArrayList<>();

        if (notificationList.size() == 0) {
            Notification notification = new Notification();
            notification.setDescription("");
            notification.setTitle(getString(R.string.label_server_error));
            notificationList.add(notification);
        }

        mListAdapter = new NotificationListAdapter(notificationList, this);
        mNotificationList.setAdapter(mListAdapter);
    }
}
