// Stand-in for the Batch push SDK's in-app message (what Batch.Messaging.popPendingMessage hands
// out), which the registry does not serve. Only the push service (outside the app) creates one.
package com.batch.android;

public final class BatchMessage {

    BatchMessage() {
    }
}
