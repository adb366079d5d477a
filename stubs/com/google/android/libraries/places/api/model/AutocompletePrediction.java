// Stand-in for the Places SDK's autocomplete prediction
// (com.google.android.libraries.places.api.model.AutocompletePrediction), which the registry does
// not serve. It holds a place id and the text of the predicted place.
package com.google.android.libraries.places.api.model;

import android.text.SpannableString;
import android.text.style.CharacterStyle;

public final class AutocompletePrediction {

    private final String placeId;
    private final String fullText;

    public AutocompletePrediction(String placeId, String fullText) {
        this.placeId = placeId;
        this.fullText = fullText;
    }

    public String getPlaceId() {
        return placeId;
    }

    /** The full text, with the given style over all of it when one is given. */
    public SpannableString getFullText(CharacterStyle style) {
        SpannableString text = new SpannableString(fullText);
        if (style != null) {
            text.setSpan(CharacterStyle.wrap(style), 0, text.length(), 0);
        }
        return text;
    }
}
