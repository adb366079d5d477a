package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

/**
 * Answer to a payment confirmation that may need 3-D Secure: either the order entry itself (XML)
 * or the page of the card issuer's check, kept as the raw response text.
 */
public class ThreeDSecure implements BusinessObject {
    private String mSource;

    public ThreeDSecure() {
    }

    public String getSource() {
        return mSource;
    }

    public void setSource(String source) {
        mSource = source;
    }
}
