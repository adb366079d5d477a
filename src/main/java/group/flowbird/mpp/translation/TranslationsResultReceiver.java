/*
 * Forwards the results delivered to this ResultReceiver to whichever Receiver is set;
 * onReceiveResult runs on the thread of the given Handler.
 */
package group.flowbird.mpp.translation;

import android.os.Bundle;
import android.os.Handler;
import android.os.ResultReceiver;

/**
 * Carries the TranslationService result codes back to the screen that started it.
 */
public class TranslationsResultReceiver extends ResultReceiver {

    private Receiver receiver;

    public TranslationsResultReceiver(Handler handler) {
        super(handler);
    }

    public void setReceiver(Receiver receiver) {
        this.receiver = receiver;
    }

    @Override
    protected void onReceiveResult(int resultCode, Bundle resultData) {
        // With no receiver set, or after null is set, a result is dropped rather than queued.
        if (receiver != null) {
            receiver.onReceiveResult(resultCode, resultData);
        }
    }

    public interface Receiver {
        void onReceiveResult(int resultCode, Bundle resultData);
    }
}
