package in.com.talvinor.android.mobile.nfc;

import android.content.Context;
import android.nfc.NfcAdapter;

/**
 * NFC of the device.
 */
public class NFCUtil {

    /**
     * @return true when the device has NFC and it is turned on
     */
    public static boolean canNFC(Context context) {
        NfcAdapter nfcAdapter = NfcAdapter.getDefaultAdapter(context);
        return nfcAdapter != null && nfcAdapter.isEnabled();
    }
}
