/*
 * Keeps a uid, token and expiry as a process-wide instance that is loaded lazily from a private
 * file holding JSON. setInstance writes a new value to that file and clears the cached instance,
 * so the next getInstance call rereads it. getInstance returns null while the file content is
 * empty.
 */
package cn.com.velrilor.util;

import android.text.TextUtils;

import cn.com.velrilor.LCApplication;

import com.google.gson.Gson;

public class Credential {
    private static final String CRED = "CRED";

    private String uid;
    private String token;
    private long expireDate;

    /**
     * volatile makes the double-checked locking in getInstance publish a fully built instance to
     * other threads.
     */
    private static volatile Credential credential = null;

    private Credential(String uid, String token, long expireDate) {
        this.uid = uid;
        this.token = token;
        this.expireDate = expireDate;
    }

    public static Credential getInstance() {
        if (credential == null) {
            synchronized (Credential.class) {
                if (credential == null) {
                    String cred = CommonUtil.readPrivateFile(LCApplication.getInstance().getContext(), CRED);
                    if (!TextUtils.isEmpty(cred)) {
                        credential = new Gson().fromJson(cred, Credential.class);
                    }
                }
            }
        }
        return credential;
    }

    public static void setInstance(String uid, String token, long expiredDate) {
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            long currentTimeMillis = System.currentTimeMillis();
            // store only if the credential stays valid for more than 6 hours.
            if ((expiredDate * 1000) - currentTimeMillis > 6 * 60 * 60 * 1000) {
                synchronized (Credential.class) {
                    CommonUtil.writePrivateFile(LCApplication.getInstance().getContext(), CRED,
                            new Gson().toJson(new Credential(uid, token, expiredDate)));
                    // Clearing the cache instead of assigning the new object forces the next
                    // getInstance call to reload from the file just written.
                    credential = null;
                }
            }
        }
    }

    public String getUid() {
        return uid;
    }

    public String getToken() {
        return token;
    }

    public long getExpireDate() {
        return expireDate;
    }

    @Override
    public String toString() {
        return "Credential{" +
                "uid='" + uid + '\'' +
                ", token='" + token + '\'' +
                ", expireDate=" + expireDate +
                '}';
    }
}
