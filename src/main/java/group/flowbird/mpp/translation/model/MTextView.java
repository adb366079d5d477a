/*
 * Text view that, unless in layout preview, requests the branded font and translates its XML text.
 * The two-argument constructor delegates to the three-argument one. That constructor injects both
 * managers from the application's root component, starts the font request and keeps the translated
 * text in a private field until onFinishInflate applies it.
 */
package group.flowbird.mpp.translation.model;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatTextView;
import androidx.core.provider.FontsContractCompat;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Inject;

public class MTextView extends AppCompatTextView {

    @Inject
    FontManager fontManager;
    @Inject
    DynamicUiParamsManager dynamicUiParamsManager;

    private CharSequence translatedText = "";

    FontsContractCompat.FontRequestCallback fontCallback = new FontsContractCompat.FontRequestCallback() {
        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            setTypeface(typeface);
        }
    };

    public MTextView(Context context, AttributeSet attrs) {
        // A defStyleAttr of 0 means no theme attribute supplies default styling.
        this(context, attrs, 0);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            setText(translatedText);
        }
    }

    public MTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ApplicationParkeon app = (ApplicationParkeon) context
                .getApplicationContext();

        app.getRootComponent().inject(this);

        if (!isInEditMode()) {
            // Null parameters, or systemDefault in any letter case such as SYSTEMDEFAULT, skip the
            // request and keep the theme font.
            if (dynamicUiParamsManager.retrieveUiParams() != null && !dynamicUiParamsManager.retrieveUiParams().getFontFamily().equalsIgnoreCase("systemDefault")) {
                fontManager.getFont(dynamicUiParamsManager.retrieveUiParams().getFontFamily(), attrs, null, fontCallback);
            }

            translatedText = DynamicViewUtils.getTranslatedText(attrs, "text", getText().toString());
        }
    }
}
