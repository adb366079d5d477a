/*
 * Carries the message of a server error and a flag marking it as a transaction error, filled
 * through setters after the no-argument constructor.
 */
package group.flowbird.mpp.model;

import group.flowbird.mpp.reimpl.webservices.BusinessObject;

/**
 * Class representing the CONTENT of an error returned by the server.
 *
 */
public class ErrorResult implements BusinessObject {
    private boolean transactionError;

    private String mErrorMessage;

    public ErrorResult() {
    }

    public String getErrorMessage() {
        return mErrorMessage;
    }

    public boolean isTransactionError() {
        return transactionError;
    }

    public void setErrorMessage(String mErrorMessage) {
        this.mErrorMessage = mErrorMessage;
    }

    public void setTransactionError(boolean transactionError) {
        this.transactionError = transactionError;
    }
}
