/*
 * Legal-information variant of the hint banner, with its own preference key and the short package
 * information text; display and preference logic stay in ExplanationMessage.
 */
package group.flowbird.mpp.views.infoMessages;

import android.content.Context;
import android.view.View;

import group.flowbird.mpp.R;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;

public class LegalInfoMessage extends ExplanationMessage {

    public LegalInfoMessage(Context context, View rootScreenView, UiParams uiParams){
        super(context, rootScreenView, uiParams);
    }

    @Override
    protected String getShowMessagePreferenceConstant() {
        // Changing this key drops the user's stored choice, since the old flag is no longer read.
        return "com.parkeon-mpp.androidapp.preferences_show_legal_explanation_message";
    }

    @Override
    protected int getWhooshMessageResId() {
        return R.string.parkings_ticket_package_information_short_mesage;
    }
}
