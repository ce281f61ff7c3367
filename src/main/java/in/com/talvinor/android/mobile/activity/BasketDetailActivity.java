package in.com.talvinor.android.mobile.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import in.com.talvinor.android.mobile.adapter.BasketAdapter;
import in.com.talvinor.androidsdk.mobilesdk.model.cart.CartEntry;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * The items of a cart or an order: the JSON array of cart entries in the "basketDetailsOrder"
 * extra. The checkout's array also holds its promotion rows, which have no product and are left
 * out.
 */
public class BasketDetailActivity extends BaseListActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        List<CartEntry> entries = new ArrayList<CartEntry>();
        List<CartEntry> basket = JsonUtils.fromJsonList(getIntent().getStringExtra("basketDetailsOrder"), null, CartEntry.class);
        if (basket != null) {
            for (CartEntry entry : basket) {
                if (entry.getProduct() != null) {
                    entries.add(entry);
                }
            }
        }
        setListAdapter(new BasketAdapter(this, entries));
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return true;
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
