/*
 * Editable text field that requests the branded font and translates its XML hint unless shown in
 * layout preview. Both constructors call applyAttributes, which injects the managers, records the
 * XML textStyle, caches the UI parameters, starts the font request and stores the translated hint
 * for onFinishInflate to apply. The cached parameters and style let setInputType request the font
 * again after each input-type change.
 */
package group.flowbird.mpp.translation.model;

import android.content.Context;
import android.graphics.Typeface;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.provider.FontsContractCompat;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;

import javax.inject.Inject;

public class MEditText extends AppCompatEditText {

    @Inject
    FontManager fontManager;
    @Inject
    DynamicUiParamsManager dynamicUiParamsManager;
    CharSequence translatedHint = "";
    private UiParams uiParams;
    private int textStyle;

    FontsContractCompat.FontRequestCallback fontCallback = new FontsContractCompat.FontRequestCallback() {
        @Override
        public void onTypefaceRetrieved(Typeface typeface) {
            setTypeface(typeface);
        }
    };

    public MEditText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    private void applyAttributes(AttributeSet attrs) {
        ApplicationParkeon
                .getRootComponent()
                .inject(this);

        if (attrs != null) {
            // Falls back to Typeface.NORMAL; with null attrs, textStyle keeps its default of 0.
            textStyle = attrs.getAttributeIntValue("http://schemas.android.com/apk/res/android", "textStyle", Typeface.NORMAL);
        }

        // setInputType reads this cached value instead of asking the manager again.
        uiParams = dynamicUiParamsManager.retrieveUiParams() != null ? dynamicUiParamsManager.retrieveUiParams() : null;

        if (!isInEditMode()) {
            if (uiParams != null && !uiParams.getFontFamily().equalsIgnoreCase("systemDefault")) {
                fontManager.getFont(uiParams.getFontFamily(), attrs, null, fontCallback);
            }

            CharSequence hint = getHint();
            // With no hint, translatedHint stays empty and onFinishInflate sets that empty hint.
            if (hint != null) {
                translatedHint = DynamicViewUtils.getTranslatedText(attrs, "hint", hint.toString());
            }
        }
    }

    @Override
    protected void onFinishInflate() {
        super.onFinishInflate();
        if (!isInEditMode()) {
            setHint(translatedHint);
        }
    }

    @Override
    public void setInputType(int type) {
        super.setInputType(type);

        // Uses the stored textStyle instead of attrs; if this runs before applyAttributes has set
        // uiParams, the null check skips the request.
        if (!isInEditMode() && uiParams != null && !uiParams.getFontFamily().equalsIgnoreCase("systemDefault")) {
            fontManager.getFont(uiParams.getFontFamily(), textStyle, null, fontCallback);
        }
    }

    public MEditText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        applyAttributes(attrs);
    }
}
