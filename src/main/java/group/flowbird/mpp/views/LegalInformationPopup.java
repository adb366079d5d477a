/*
 * Configures a Popup with the ticket package information title and message and a single negative
 * button. Its two colours come either as plain ints or from UiParams.
 */
package group.flowbird.mpp.views;

import android.content.Context;

import group.flowbird.mpp.R;
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams;

public class LegalInformationPopup extends Popup {
    public LegalInformationPopup(Context context, int primaryColor, int listItemHeaderColor) {
        super(context, primaryColor, listItemHeaderColor);
        setTitle(R.string.parkings_ticket_package_information_title);
        setMessage(R.string.parkings_ticket_package_information_message);

        setNegativeButton(R.string.general_terminer);
    }

    public LegalInformationPopup(Context context, UiParams uiParams) {
        // uiParams must be non-null, because its theme and list header colours are read to build
        // the arguments to super.
        super(context, uiParams.getThemeColor(), uiParams.getListItemHeaderColor());
        setTitle(R.string.parkings_ticket_package_information_title);
        setMessage(R.string.parkings_ticket_package_information_message);

        setNegativeButton(R.string.general_terminer);
    }
}
