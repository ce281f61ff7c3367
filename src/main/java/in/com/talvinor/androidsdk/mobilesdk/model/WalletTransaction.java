package in.com.talvinor.androidsdk.mobilesdk.model;

/**
 * One wallet transaction. Of debit, credit and refund, the ones that do not apply stay null.
 */
public class WalletTransaction {

    private String transactionDate;
    private String description;
    private String debit;
    private String credit;
    private String refund;

    public String getTransactionDate() {
        return transactionDate;
    }

    public String getDescription() {
        return description;
    }

    public String getDebit() {
        return debit;
    }

    public String getCredit() {
        return credit;
    }

    public String getRefund() {
        return refund;
    }
}
