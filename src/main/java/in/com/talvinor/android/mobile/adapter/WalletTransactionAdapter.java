/*
 * Lists wallet transactions in a RecyclerView, with one row each for date, description, a signed
 * point amount and an icon. The transaction list is taken once from the WalletTransactionList at
 * construction and read by position in onBindViewHolder, while getItemCount reports its size.
 * Binding picks one amount per transaction, trims a whole-number decimal, and sets the activated
 * state of the points text and icon so that debit rows stand apart.
 */
package in.com.talvinor.android.mobile.adapter;

import android.content.Context;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import in.com.talvinor.android.mobile.R;
import in.com.talvinor.androidsdk.mobilesdk.model.WalletTransaction;
import in.com.talvinor.androidsdk.mobilesdk.model.WalletTransactionList;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class WalletTransactionAdapter extends RecyclerView.Adapter<WalletTransactionAdapter.ViewHolder> {

    private Context mContext;
    private ArrayList<WalletTransaction> transactionList;

    static class ViewHolder extends RecyclerView.ViewHolder {

        TextView tvDescription;
        TextView tvTransactionDate;
        TextView tvPoints;
        ImageView ivWalletIcon;

        public ViewHolder(View itemView) {
            super(itemView);

            tvDescription = (TextView) itemView.findViewById(R.id.transaction_description);
            tvTransactionDate = (TextView) itemView.findViewById(R.id.transaction_date);
            tvPoints = (TextView) itemView.findViewById(R.id.transaction_points);
            ivWalletIcon = (ImageView) itemView.findViewById(R.id.wallet_icon);
        }
    }

    public WalletTransactionAdapter(WeakReference<Context> contextWeakReference, WalletTransactionList walletTransactionList) {

        // The cast needs getTransactions to return an ArrayList at runtime; any other List type
        // throws ClassCastException here.
        this.transactionList = (ArrayList<WalletTransaction>) walletTransactionList.getTransactions();

        // Only the referent is kept; if the reference has already been cleared, mContext is null.
        this.mContext = contextWeakReference.get();
    }

    @Override
    public ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final View itemLayout = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_wallet_transaction, null);
        ViewHolder viewHolder = new ViewHolder(itemLayout);
        return viewHolder;
    }

    @Override
    public void onBindViewHolder(ViewHolder holder, int position) {

        WalletTransaction walletTransaction = transactionList.get(position);

        holder.tvTransactionDate.setText(walletTransaction.getTransactionDate());
        holder.tvDescription.setText(walletTransaction.getDescription());

        String value;
        // One amount is chosen in the order debit, credit, refund, with "0" when all three are
        // null; a transaction with both debit "20" and credit "5" shows 20.
        if (walletTransaction.getDebit() != null) {
            value = walletTransaction.getDebit();
        } else if (walletTransaction.getCredit() != null) {
            value = walletTransaction.getCredit();
        } else if (walletTransaction.getRefund() != null) {
            value = walletTransaction.getRefund();
        } else {
            value = "0";
        }

        // This trims a whole-number amount, for example "150.0" or "150.00" becomes "150".
        value = value.replaceAll("\\.0+$", "");

        // Only debit rows draw the points text in the activated state.
        holder.tvPoints.setActivated(walletTransaction.getDebit() != null);

        String strPoints;
        // The sign follows the same precedence: debit gets "-", credit gets "+", and refund or no
        // amount gets no sign; for example, credit "150.0" becomes "+150 Points", and a value like
        // "20.50" keeps its decimals. The icon's activated state is set in every branch, so a
        // recycled holder never keeps the state of an earlier row.
        if (walletTransaction.getDebit() != null) {
            holder.ivWalletIcon.setActivated(true);
            strPoints = "-" + value + " Points";
        } else if (walletTransaction.getCredit() != null) {
            holder.ivWalletIcon.setActivated(false);
            strPoints = "+" + value + " Points";
        } else {
            holder.ivWalletIcon.setActivated(false);
            strPoints = value + " Points";
        }

        holder.tvPoints.setText(strPoints);
    }

    @Override
    public int getItemCount() {
        return transactionList.size();
    }

}
