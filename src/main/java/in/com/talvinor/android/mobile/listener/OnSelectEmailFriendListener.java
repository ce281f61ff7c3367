package in.com.talvinor.android.mobile.listener;

/**
 * Passes sender address, sender name and the friend's address for an email.
 */
public interface OnSelectEmailFriendListener {

    void onSelectEmailFriend(String fromMail, String fromName, String friendEmail);
}
