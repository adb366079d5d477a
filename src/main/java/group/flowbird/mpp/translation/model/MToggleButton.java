/*
 * Toggle button that, outside layout preview, requests the branded font and translates its XML
 * text. The three-argument constructor injects both managers from the application's root
 * component, starts the font request and stores the translated text, which onFinishInflate sets
 * once inflation ends. The callback applies each retrieved typeface.
 */
package group.flowbird.mpp.translation.model;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;
import android.widget.ToggleButton;

import androidx.core.provider.FontsContractCompat;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Inject;

public class MToggleButton extends ToggleButton {

    @Inject
    FontManager fontManager;
    @Inject
    DynamicUiParamsManager dynamicUiParamsManager;

    CharSequence translatedText = "";

    FontsContractCompat.FontRequestCallback fontCallback = new FontsContractCompat.FontRequestCallback() {
        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            // Lets the base callback run before the typeface is applied to this button.
            super.onTypefaceRetrieved(typeface);
            setTypeface(typeface);
        }
    };

    public MToggleButton(Context context, AttributeSet attrs) {
        // Passes the theme's default toggle button style attribute as defStyleAttr.
        this(context, attrs, android.R.attr.buttonStyleToggle);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In preview, translatedText keeps its empty default, so setText is skipped to keep the
        // XML text.
        if (!isInEditMode()) {
            setText(translatedText);
        }
    }

    public MToggleButton(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ApplicationParkeon app = (ApplicationParkeon) context
                .getApplicationContext();

        // Injection must come before the checks below, which read both fields; the cast fails if
        // the application context is another type.
        app.getRootComponent().inject(this);

        if(!isInEditMode()) {
            if (dynamicUiParamsManager.retrieveUiParams() != null && !dynamicUiParamsManager.retrieveUiParams().getFontFamily().equalsIgnoreCase("systemDefault")) {
                fontManager.getFont(dynamicUiParamsManager.retrieveUiParams().getFontFamily(), attrs, null, fontCallback);
            }

            translatedText = DynamicViewUtils.getTranslatedText(attrs, "text", getText().toString());
        }
    }
}
