package in.com.talvinor.androidsdk.mobilesdk.data;

import android.content.Context;
import android.content.res.TypedArray;

import in.com.talvinor.androidsdk.mobilesdk.R;

import java.security.GeneralSecurityException;
import java.security.KeyStore;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.HashMap;
import java.util.Map;

import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

/**
 * Applies the platform's default chain validation first, then requires the leaf certificate's
 * subject DN to carry the attribute values configured in app resources.
 */
public class AppX509TrustManager implements X509TrustManager {

    private Context mAppContext = null;

    private X509TrustManager mDefaultTrustManager = null;

    public AppX509TrustManager(Context appContext) {
        mAppContext = appContext;
    }

    /**
     * Lazily takes the first X509TrustManager from the default factory, initialised with the
     * system key store; synchronized so concurrent handshakes share one instance. Any lookup
     * failure becomes a CertificateException and fails the handshake.
     */
    private synchronized X509TrustManager getDefaultTrustManager() throws CertificateException {
        if (mDefaultTrustManager == null) {
            try {
                TrustManagerFactory factory = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
                factory.init((KeyStore) null);
                for (TrustManager trustManager : factory.getTrustManagers()) {
                    if (trustManager instanceof X509TrustManager) {
                        mDefaultTrustManager = (X509TrustManager) trustManager;
                        break;
                    }
                }
            } catch (GeneralSecurityException e) {
                throw new CertificateException(e);
            }
            if (mDefaultTrustManager == null) {
                throw new CertificateException("No default X509TrustManager available");
            }
        }
        return mDefaultTrustManager;
    }

    public void checkClientTrusted(X509Certificate[] chain, String authType) throws CertificateException {
    }

    public void checkServerTrusted(X509Certificate[] chain, String authType) throws CertificateException {
        // Validate the certificate chain against the platform's trusted authorities.
        getDefaultTrustManager().checkServerTrusted(chain, authType);
        // Note : Currently validating only one certificate at a time.
        if(chain.length >= 1) {
            // Only the leaf at index 0 is matched against configured attributes, and only after
            // the default check has accepted the chain.
            if(!validateCertificate(chain[0])) {
                // If certificate validation fails then throw an exception.
                throw new CertificateException("Certificate Attributes Validation failed");
            }
        }
    }

    private boolean validateCertificate(X509Certificate serverCertificate) {

        boolean certificateValidated;

        // Get the attributes of subject DN, Since we do not have any control over the format or
        // transmission of DN attributes (We can only trust in any format transmitted by
        // server) any changes in server code leads to issues over here. So taking regular
        // expression to split them, below one is a negative look behind which helps to ignore
        // split at comma for strings which are having a ',' as escape character 'back slash'.
        String [] certSubjectAttributes = serverCertificate.getSubjectDN().getName().split("(?<!\\\\)" + ",");

        // The two arrays are parallel: entry i of the values array is the expected value for
        // attribute i.
        TypedArray subjectAttribTypArr = mAppContext.getResources().obtainTypedArray(R.array.cert_subject_attribs);
        TypedArray subjectValuesTypArr = mAppContext.getResources().obtainTypedArray(R.array.cert_subject_values);

        // Verify certificate details which are received and configured (Currently configured client side)
        certificateValidated = verifyCertificateAttributes(certSubjectAttributes, subjectAttribTypArr, subjectValuesTypArr);

        // This one is must as per TypedArray documentation (TypedArray should be recycled using
        // this function after you finish with it.)
        subjectAttribTypArr.recycle();
        subjectValuesTypArr.recycle();
        return certificateValidated;
    }

    private boolean verifyCertificateAttributes(String[] certAttributes, TypedArray configuredCertAttribs, TypedArray configuredCertValues) {

        boolean certificateAttribsVerfied = false;

        Map<String, String> certAttributeMap = new HashMap<String, String>();

        // Each entry is split at "=" and only the first two parts are used; a repeated key keeps
        // its last value. Backslashes are stripped, so "O=Foo\, Inc" stores "Foo, Inc".
        for(int i = 0; i < certAttributes.length; i++) {
            String [] certAttributeArr = certAttributes[i].split("=");
            certAttributeMap.put(certAttributeArr[0], certAttributeArr[1].replaceAll("\\\\", ""));
        }

        // A missing or unequal attribute ends with false; with no configured attributes the loop
        // never runs and the result stays false.
        for(int i=0; i < configuredCertAttribs.length(); i++) {
            if(!certAttributeMap.containsKey(configuredCertAttribs.getString(i))) {
                certificateAttribsVerfied = false;
                break;
            }else if(!certAttributeMap.get(configuredCertAttribs.getString(i)).equals(configuredCertValues.getString(i))) {
                certificateAttribsVerfied = false;
                break;
            }else {
                certificateAttribsVerfied = true;
            }
        }
        return certificateAttribsVerfied;
    }

    /**
     * An empty array advertises no issuer hints.
     */
    public X509Certificate[] getAcceptedIssuers() {
        return new X509Certificate[0];
    }
}
