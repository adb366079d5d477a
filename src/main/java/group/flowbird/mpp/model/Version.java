/*
 * Holds version data for the app: minimum and latest version strings, an update URL, and the push
 * system to use. The push system arrives as a raw config string and is turned into a PushSystem
 * constant when set. Each PushSystem constant carries its config key and up to two string resource
 * ids. The getters resolve those ids against a Context at call time.
 */
package group.flowbird.mpp.model;

import android.content.Context;
import android.text.TextUtils;

import group.flowbird.mpp.R;
import group.flowbird.mpp.reimpl.webservices.BusinessObject;

public class Version implements BusinessObject {

    /**
     * Each constant pairs a config key with an API key resource id and a sender id resource id; an
     * id of 0 means the constant has no such resource, and the matching getter returns null
     * instead of calling Context.getString.
     */
    public enum PushSystem {

        AMAZON_SNS("SNS", 0, R.string.GOOGLE_CLOUD_MESSAGING_SENDER_ID),
        BATCH("BATCH", R.string.batchApiLive, R.string.batch_fcm_sender_id),
        PARKEON("PARKEON", 0, 0),
        EVALUAID("EVALUAID", 0, 0),
        UNKNOWN("", 0, 0);

        private final String CFG_KEY;
        private final int API_KEY_RES;
        private final int SENDER_ID_RES;

        PushSystem(String cfgKey, int apiKeyRes, int senderIdRes) {
            CFG_KEY = cfgKey;
            API_KEY_RES = apiKeyRes;
            SENDER_ID_RES = senderIdRes;
        }

        /**
         * Compares keys ignoring case, so "batch" and "BATCH" both give BATCH; null, empty or
         * unmatched input gives UNKNOWN rather than null or an exception.
         */
        public static PushSystem getByKey(String s) {
            if (!TextUtils.isEmpty(s)) {
                for (PushSystem system : values()) {
                    if (system.CFG_KEY.equalsIgnoreCase(s)) {
                        return system;
                    }
                }
            }
            return UNKNOWN;
        }

        /**
         * Reads the resource on every call, so the result follows the Context's current
         * configuration; for example AMAZON_SNS has id 0 here and returns null.
         */
        public String getApiKey(Context ctx) {
            return API_KEY_RES != 0 ? ctx.getString(API_KEY_RES) : null;
        }

        public String getCfgKey() {
            return CFG_KEY;
        }

        public String getSenderId(Context ctx) {
            return SENDER_ID_RES != 0 ? ctx.getString(SENDER_ID_RES) : null;
        }
    }

    private String mMin;

    private String mLast;

    private String mUpdateUrl;

    private PushSystem mPushSystem;

    public String getLast() {
        return mLast;
    }

    public String getMin() {
        return mMin;
    }

    public PushSystem getPushSystem() {
        return mPushSystem;
    }

    public String getUpdateUrl() {
        return mUpdateUrl;
    }

    public void setLast(final String last) {
        mLast = last;
    }

    public void setMin(final String min) {
        mMin = min;
    }

    /**
     * Stores the parsed constant, not the raw string, so after this setter has run getPushSystem
     * is never null, since unmatched keys become UNKNOWN; before any call it stays null.
     */
    public void setPushSystem(String pushSystem) {
        mPushSystem = PushSystem.getByKey(pushSystem);
    }

    public void setUpdateUrl(final String updateUrl) {
        mUpdateUrl = updateUrl;
    }

}
