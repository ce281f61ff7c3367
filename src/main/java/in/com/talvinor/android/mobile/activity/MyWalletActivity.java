/*
 * Shows the user's wallet transactions and balance from one web-service request. onCreate sets up
 * the list and starts the request behind a loading dialog. onReceiveResult closes the dialog,
 * parses the response, and then either builds a new adapter and balance line or shows the
 * empty-list view. Any response that is not code 1 with data ends in an "Error !" toast.
 */
package in.com.talvinor.android.mobile.activity;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.android.mobile.adapter.WalletTransactionAdapter;
import in.com.talvinor.android.mobile.view.DividerItemDecorator;
import in.com.talvinor.androidsdk.mobilesdk.WebserviceMethodEnums;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoader;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderObserver;
import in.com.talvinor.androidsdk.mobilesdk.loader.RESTLoaderResponse;
import in.com.talvinor.androidsdk.mobilesdk.model.WalletTransactionList;
import in.com.talvinor.androidsdk.mobilesdk.utility.JsonUtils;
import in.com.talvinor.androidsdk.mobilesdk.utility.ToastUtils;

import java.lang.ref.WeakReference;

/**
 * Activity for showing wallet transaction list
 */
public class MyWalletActivity extends BaseActivity implements RESTLoaderObserver {
    /**
     * Tag for the debug log of the raw response.
     */
    private String LOG_TAG = MyWalletActivity.class.getSimpleName();
    private RecyclerView mWalletTransactionListView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_my_wallet);
        initViews();
        getWalltetTransactions();
    }

    private void initViews() {
        mWalletTransactionListView = (RecyclerView) findViewById(R.id.wallet_transaction_list);
        // Divider decoration plus a vertical linear layout; an adapter is only attached once data
        // arrives.
        mWalletTransactionListView.addItemDecoration(new DividerItemDecorator(getApplicationContext(), 0));
        mWalletTransactionListView.setLayoutManager(new LinearLayoutManager(this));
    }

    private void setData(WalletTransactionList walletTransactionList) {
        // A new adapter is created for each response, and the activity is passed to it as a weak
        // reference.
        WalletTransactionAdapter walletTransactionAdaptor = new WalletTransactionAdapter(new WeakReference<>(this), walletTransactionList);
        mWalletTransactionListView.setAdapter(walletTransactionAdaptor);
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
        // True is returned for every item; only home closes the screen.
        return true;
    }

    private void getWalltetTransactions() {

        // The dialog is closed at the start of onReceiveResult, on success and failure alike.
        showLoadingDialog(true);

        // REST loader call to get all Wallet Transactions List
        RESTLoader.execute(this, WebserviceMethodEnums.METHOD_GET_WALLET_TRANSACTION_LIST, null, this, true, false);
    }

    @Override
    public void onReceiveResult(RESTLoaderResponse restLoaderResponse, WebserviceMethodEnums webserviceEnumMethod) {
        showLoadingDialog(false);

        // This fallback text is reached only when the code is not 1 or the data is null, because
        // the success path returns before it.
        String message = "Error !";
        if (restLoaderResponse.getCode() == 1) {
            String jsonResult = restLoaderResponse.getData();
            if (jsonResult != null) {
                Log.d(LOG_TAG, jsonResult);

                WalletTransactionList walletTransactionList = JsonUtils.fromJson(jsonResult, WalletTransactionList.class);

                // The balance line is filled only when there is at least one transaction; an empty
                // list shows the no-items view and leaves the balance untouched.
                if (walletTransactionList != null && walletTransactionList.getTransactions().size() > 0) {

                    // The regex strips a trailing run of zero decimals from the balance, e.g.
                    // "250.00" becomes "250" and "250.0" becomes "250", while "250.50" is
                    // unchanged.
                    setData(walletTransactionList);
                    ((TextView) findViewById(R.id.wallet_balance_message)).
                            setText(getString(R.string.label_wallet_balance_message) + " " + walletTransactionList.getCustomerBalance().replaceAll("\\.0+$", ""));
                } else {
                    findViewById(R.id.no_items_found).setVisibility(View.VISIBLE);
                }
                // Returning here keeps the error toast from showing after a handled response.
                return;
            }
        }

        ToastUtils.showToast(this, message);
    }

}
