/*
 * Check box that, outside layout preview, requests the branded font family and translates its XML
 * text. The constructor takes both managers from the application's root component, starts the font
 * request and stores the translated text. onFinishInflate applies that text later, and the
 * callback sets the typeface when a font arrives.
 */
package group.flowbird.mpp.translation.model;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.core.provider.FontsContractCompat;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Inject;

public class MCheckBox extends AppCompatCheckBox {

    @Inject
    FontManager fontManager;
    @Inject
    DynamicUiParamsManager dynamicUiParamsManager;
    CharSequence translatedText = "";

    FontsContractCompat.FontRequestCallback fontCallback = new FontsContractCompat.FontRequestCallback() {
        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            setTypeface(typeface);
        }
    };

    public MCheckBox(Context context) {
        this(context, null);
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        // In preview, translatedText keeps its empty default, so skipping setText keeps the XML
        // text.
        if (!isInEditMode()) {
            setText(translatedText);
        }
    }

    public MCheckBox(Context context, AttributeSet attrs) {
        this(context, attrs, android.R.attr.checkboxStyle);
    }

    public MCheckBox(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);

        ApplicationParkeon app = (ApplicationParkeon) context
                .getApplicationContext();

        // Must precede the branch below, which reads both injected fields; the cast above throws
        // if the application context is another type.
        app.getRootComponent().inject(this);

        if (!isInEditMode()) {
            if (dynamicUiParamsManager.retrieveUiParams() != null && !dynamicUiParamsManager.retrieveUiParams().getFontFamily().equalsIgnoreCase("systemDefault")) {
                fontManager.getFont(dynamicUiParamsManager.retrieveUiParams().getFontFamily(), attrs, null, fontCallback);
            }

            translatedText = DynamicViewUtils.getTranslatedText(attrs, "text", getText().toString());
        }
    }
}
