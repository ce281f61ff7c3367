package in.com.talvinor.android.mobile.activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.ListView;

import in.com.talvinor.android.mobile.Hybris;
import in.com.talvinor.android.mobile.R;

/**
 * The account menu: profile, orders, wishlist, addresses, wallet and notifications. A guest who
 * picks an item that needs a signed-in user logs in first; the item opens when the login
 * returns RESULT_OK (its position is the request code).
 */
public class AccountListActivity extends BaseActivity {

    private static final int ITEM_PROFILE = 0;
    private static final int ITEM_ORDERS = 1;
    private static final int ITEM_WISHLIST = 2;
    private static final int ITEM_ADDRESSES = 3;
    private static final int ITEM_WALLET = 4;
    private static final int ITEM_NOTIFICATIONS = 5;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.account_list);

        // The order of the labels is the order of the ITEM_ positions.
        String[] items = {getString(R.string.label_my_profile), getString(R.string.label_my_orders),
                getString(R.string.menu_title_wishlist), getString(R.string.label_my_addresses),
                getString(R.string.label_my_wallet), getString(R.string.menu_title_notifications)};
        ListView listView = (ListView) findViewById(R.id.account_list);
        listView.setAdapter(new ArrayAdapter<>(this, android.R.layout.simple_list_item_1, items));
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (position != ITEM_NOTIFICATIONS && !Hybris.isUserLoggedIn()) {
                    Intent intent = new Intent(getApplicationContext(), LoginActivity.class);
                    startActivityForResult(intent, position);
                } else {
                    openItem(position);
                }
            }
        });
    }

    private void openItem(int position) {
        Intent intent;
        switch (position) {
            case ITEM_PROFILE:
                intent = new Intent(getApplicationContext(), MyProfileActivity.class);
                break;
            case ITEM_ORDERS:
                intent = new Intent(getApplicationContext(), MyOrdersActivity.class);
                break;
            case ITEM_WISHLIST:
                intent = new Intent(getApplicationContext(), WishListActivity.class);
                break;
            case ITEM_ADDRESSES:
                // Without "can_select_address" the address book opens for managing, not for
                // choosing a delivery address.
                intent = new Intent(getApplicationContext(), AddressListActivity.class);
                break;
            case ITEM_WALLET:
                intent = new Intent(getApplicationContext(), MyWalletActivity.class);
                break;
            default:
                intent = new Intent(getApplicationContext(), NotificationActivity.class);
                break;
        }
        startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only the login started above returns here; its request code is the item to open.
        if (resultCode == RESULT_OK) {
            openItem(requestCode);
        }
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case android.R.id.home:
                finish();
                break;
            default:
                break;
        }
        return true;
    }
}
