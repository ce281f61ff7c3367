/*
 * Binds notifications to RecyclerView rows that show a title and a description, and turns a tap on
 * a row into a screen launch chosen by the notification's flags. The ViewHolder's click handler
 * reads the notification at the holder's position and passes its link to one of the private open
 * methods. Each of those builds an Intent on the adapter's Context and starts the activity.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.activity.NotificationWebViewActivity;
import in.com.talvinor.android.mobile.activity.ProductDetailActivity;
import in.com.talvinor.android.mobile.activity.ProductListActivity;
import in.com.talvinor.androidsdk.mobilesdk.Notification;
import in.com.talvinor.androidsdk.mobilesdk.SDKSettings;
import in.com.talvinor.androidsdk.mobilesdk.model.Category;

import java.util.ArrayList;

public class NotificationListAdapter extends RecyclerView.Adapter<NotificationListAdapter.ViewHolder> {

    /**
     * The list passed to the constructor is kept by reference. Changes made to it show up only
     * after the caller notifies the adapter.
     */
    private ArrayList<Notification> mNotifications;
    private Context mContext;

    public NotificationListAdapter(ArrayList<Notification> entries, Context context) {
        this.mNotifications = entries;
        this.mContext = context;
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_notification, parent, false);
        ViewHolder viewHolder = new ViewHolder(itemLayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {
        Notification notification = mNotifications.get(position);
        holder.tvNotificationItemDesc.setText(notification.getDescription());
        holder.tvNotificationItemHeading.setText(notification.getTitle());
    }

    @Override
    public int getItemCount() {
        return mNotifications.size();
    }

    public class ViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {
        TextView tvNotificationItemDesc;
        TextView tvNotificationItemHeading;

        public ViewHolder(View itemView) {
            super(itemView);
            tvNotificationItemDesc = (TextView) itemView.findViewById(R.id.tvNotificationItemDesc);
            tvNotificationItemHeading = (TextView) itemView.findViewById(R.id.tvNotificationItemHeading);

            // The holder is its own row's click listener and is set once when the row is created.
            // So onClick must look the item up by position at the time of the tap.
            itemView.setOnClickListener(this);
        }


        @Override
        public void onClick(View v) {
            Notification notification = mNotifications.get(getPosition());
            String link = notification.getLink();
            String title = notification.getTitle();

            // The checks run in order: isPlp wins over isPdp, and isPdp wins over isActive. A
            // notification with none of the three flags does nothing when tapped.
            if (notification.isPlp()) {
                openProductListScreen(link);

            } else if (notification.isPdp()) {
                openProductDetailScreen(link);

            } else if (notification.isActive()) {
                // A null title picks the overload that adds no title extra. Both overloads build
                // the same link URL.
                if (title != null) {
                    openWebViewScreen(link, title);
                } else {
                    openWebViewScreen(link);
                }
            }

        }

    }

    private void openWebViewScreen(String link) {
        Intent NotificationWebViewIntent = new Intent(mContext,
                NotificationWebViewActivity.class);
        String url = SDKSettings.getSettingValue("web_services_base_url_preference");
        // The URL is the base URL, then the link, then a fixed query. For example, base "B/" and
        // link "sale" give "B/sale?site=talvinor&uiel=Mobile". The "?" is always appended.
        url = url + link + "?site=talvinor&uiel=Mobile";
        NotificationWebViewIntent.putExtra("link", url);
        mContext.startActivity(NotificationWebViewIntent);
    }

    /**
     * Builds the same URL as the one-argument version and also adds the title as an extra for the
     * web view screen.
     */
    private void openWebViewScreen(String link, String title) {
        Intent NotificationWebViewIntent = new Intent(mContext,
                NotificationWebViewActivity.class);
        String url = SDKSettings.getSettingValue("web_services_base_url_preference");
        url = url + link + "?site=talvinor&uiel=Mobile";
        NotificationWebViewIntent.putExtra("title", title);
        NotificationWebViewIntent.putExtra("link", url);
        mContext.startActivity(NotificationWebViewIntent);
    }

    private void openProductDetailScreen(String link) {
        Intent intent = new Intent(mContext, ProductDetailActivity.class);
        // For this kind of notification the link is passed unchanged as the product code.
        intent.putExtra("product_code", link);
        mContext.startActivity(intent);
    }

    private void openProductListScreen(String link) {
        Intent intent = new Intent(mContext, ProductListActivity.class);
        // CLEAR_TOP brings an existing ProductListActivity in the task to the top and finishes the
        // activities above it, instead of stacking a new one over them.
        intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);

        Category category = new Category();
        category.setTitle(link);
        // The link becomes the category title as it is, and it becomes the category code after
        // being put through the format_category_code string resource as its single argument.
        category.setCode(String.format(mContext.getString(R.string.format_category_code), link));

        intent.putExtra("category_type", category);
        mContext.startActivity(intent);
    }

}
