package in.com.talvinor.androidsdk.mobilesdk.model;

import java.util.ArrayList;

/**
 * Model to store parsable response of the wallet transaction list API
 */
public class WalletTransactionList {

    /**
     * Balance of the wallet, kept as the String the server sends, e.g. "150.0".
     */
    private String customerBalance;
    private ArrayList<WalletTransaction> transactions;

    public String getCustomerBalance() {
        return customerBalance;
    }

    public ArrayList<WalletTransaction> getTransactions() {
        return transactions;
    }
}
