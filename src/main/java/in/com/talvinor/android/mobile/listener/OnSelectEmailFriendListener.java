package in.com.talvinor.android.mobile.listener;

/**
 * Passes the product link, the friend's email address and the message for an email.
 */
public interface OnSelectEmailFriendListener {

    void onSelectEmailFriend(String productLink, String friendEmail, String message);
}
