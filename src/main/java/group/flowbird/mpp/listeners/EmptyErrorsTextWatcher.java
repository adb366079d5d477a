/*
 * A TextWatcher that removes the error shown on a TextView as soon as its text changes. The before
 * and after callbacks are empty, so only onTextChanged has an effect.
 */
package group.flowbird.mpp.listeners;

import android.text.Editable;
import android.text.TextWatcher;
import android.widget.TextView;

public class EmptyErrorsTextWatcher implements TextWatcher{

     protected TextView textViewWatched;

    public EmptyErrorsTextWatcher(TextView textViewWatched) {

        this.textViewWatched = textViewWatched;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {

        // Passing null hides both the error message and its icon.
        textViewWatched.setError(null);
    }

    @Override
    public void afterTextChanged(Editable s) {

    }
}
