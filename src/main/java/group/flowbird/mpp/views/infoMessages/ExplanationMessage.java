/*
 * Drives a dismissible hint banner inside a given screen view. The constructor finds the banner
 * layout, message text, "don't show again" check box and button, tints them from UiParams, and
 * fills the text from a subclass string resource. Whether the banner appears on its own is a
 * boolean in private shared preferences, stored under a key each subclass supplies and defaulting
 * to true. showExplanationMessage slides the banner in and sets the check box from that flag.
 * Pressing the button slides the banner out and stores the inverse of the check box state.
 */
package group.flowbird.mpp.views.infoMessages;

import android.content.Context;
import android.view.View;
import android.view.animation.AnimationUtils;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.TextView;

import group.flowbird.mpp.Constants;
import group.flowbird.mpp.R;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter;

abstract class ExplanationMessage {
    private Context context;
    private View rootView;

    private LinearLayout messageLayout;
    private TextView messageText;
    private CheckBox dontShowAgainCheckBox;
    private Button gotItButton;

    /**
     * Throws IllegalArgumentException if context or rootView is null, or if any of the four views
     * is missing or of the wrong type.
     */
    ExplanationMessage(Context context, View rootView, UiParams uiParams) {
        if(context == null || rootView == null){
            throw new IllegalArgumentException("Context or root screen view should not be null");
        } else {
            this.context = context;
            this.rootView = rootView;

            boolean isSomeViewNull;
            // One exception object serves both the wrong-type case and the missing-view case, so
            // callers see the same message for either.
            IllegalArgumentException classCastException = new IllegalArgumentException("Add card message layout don't contain expect views. Please, check layout");
            try{
                messageLayout = this.rootView.findViewById(R.id.root_message_linear);
                messageText = this.rootView.findViewById(R.id.message_text);
                if(messageText != null) {
                    UiParamsSetter.applyColorTintOnTextViewDrawables(messageText, UiParamsSetter.getIconColorFromUiParams(uiParams));
                }
                dontShowAgainCheckBox = this.rootView.findViewById(R.id.dont_show_again_checkbox);
                if(dontShowAgainCheckBox != null) {
                    UiParamsSetter.applyColorOnCheckBox(dontShowAgainCheckBox,
                            uiParams.getCheckBoxCheckedColor(),
                            uiParams.getCheckBoxDefaultColor(),
                            uiParams.getSplashScreenMainTextColor());
                }
                gotItButton = this.rootView.findViewById(R.id.got_it_button);
                if(gotItButton != null) {
                    UiParamsSetter.applyMainThemeButtonBackground(gotItButton, uiParams);
                }
            } catch (ClassCastException e){
                throw classCastException;
            }

            // findViewById returns null for an absent id, so a layout lacking any one of these
            // views is rejected here.
            isSomeViewNull = messageLayout == null
                    || messageText == null
                    || dontShowAgainCheckBox == null
                    || gotItButton == null;
            if(isSomeViewNull){
                throw classCastException;
            }
            // Calls an abstract method from the constructor, so the override runs before any
            // subclass fields are initialized and must not depend on them.
            messageText.setText(this.context.getString(getWhooshMessageResId()));
            gotItButton.setOnClickListener(new GotItClickListener());
        }
    }

    /**
     * Inner class so it can read the enclosing message's dontShowAgainCheckBox when clicked.
     */
    private class GotItClickListener implements View.OnClickListener{

        @Override
        public void onClick(View v) {
            ExplanationMessage.hideMessageAnimated(ExplanationMessage.this);
            // A checked box stores false, so showMessageIfItNeedShowAutomatically stops showing
            // the banner; an unchecked box stores true.
            ExplanationMessage.setShowMessagePreference(ExplanationMessage.this, !dontShowAgainCheckBox.isChecked());
        }
    }

    static private void hideMessageAnimated(ExplanationMessage explanationMessage) {
        explanationMessage.messageLayout.startAnimation(AnimationUtils.loadAnimation(explanationMessage.context, R.anim.slide_top_out));
        explanationMessage.messageLayout.setVisibility(View.GONE);
    }

    /**
     * apply writes asynchronously; the key comes from the subclass, so each message keeps its own
     * flag.
     */
    static private void setShowMessagePreference(ExplanationMessage explanationMessage, boolean showMessage){
        explanationMessage.context.getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE)
                .edit()
                .putBoolean(explanationMessage.getShowMessagePreferenceConstant(), showMessage)
                .apply();
    }

    /**
     * Defaults to true, so a message with no stored flag shows automatically the first time.
     */
    private boolean readShowMessagePreference(){
        return this.context.getSharedPreferences(Constants.PreferencesKey.PARKEON_PREFS, Context.MODE_PRIVATE)
                .getBoolean(this.getShowMessagePreferenceConstant(), true);
    }


    /**
     * Does nothing if the banner is already visible, so repeated calls neither restart the
     * animation nor reset the check box.
     */
    public void showExplanationMessage(){
        if(this.messageLayout.getVisibility() != View.VISIBLE) {
            this.messageLayout.setVisibility(View.VISIBLE);
            this.messageLayout.startAnimation(AnimationUtils.loadAnimation(this.context, R.anim.slide_down_in));
            this.messageLayout.setVisibility(View.VISIBLE);
            // The box shows the inverse of the stored flag: a stored true means unchecked.
            this.dontShowAgainCheckBox.setChecked(!readShowMessagePreference());
        }
    }

    /**
     * Unlike showExplanationMessage, this respects the stored flag; for example, after the user
     * checks the box and presses the button, the flag is false and nothing is shown.
     */
    public void showMessageIfItNeedShowAutomatically(){
        if(readShowMessagePreference()){
            this.showExplanationMessage();
        }
    }

    /**
     * Key of the boolean in shared preferences; subclasses need distinct keys to keep their flags
     * separate.
     */
    abstract protected String getShowMessagePreferenceConstant();

    /**
     * String resource for the message text, read once in the constructor.
     */
    abstract protected int getWhooshMessageResId();
}
