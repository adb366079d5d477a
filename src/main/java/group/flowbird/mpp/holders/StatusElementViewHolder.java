/*
 * Shows a user type's status as its name, an optional expiration date and an icon. The expiration
 * string is parsed, then shown after a label as an abbreviated date, gray when more than two
 * months away and red otherwise. The name's color and the icon depend first on noOrderAllowed,
 * then on whether the type is a PMR type. A null user type leaves the row unchanged.
 */
package group.flowbird.mpp.holders;

import android.content.res.Resources;
import android.graphics.Color;
import android.text.format.DateUtils;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.parkeon.whoosh.R;

import group.flowbird.mpp.adapters.AbstractViewHolder;
import group.flowbird.mpp.model.UserType;
import group.flowbird.mpp.utils.NavigationUtils;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;

public class StatusElementViewHolder extends AbstractViewHolder<UserType> {


    /**
     * Both views are looked up once and cached for later binds.
     */
    private TextView statusLabelView, expirationDateTextView;

    private ImageView leftImageView;

    public ImageView getLeftImageView() {

        if (leftImageView == null) {
            // This id comes from the imported R class, while the other lookups qualify a different
            // R class.
            leftImageView = (ImageView) getRootView().findViewById(R.id.leftImageView);
        }
        return leftImageView;
    }

    public TextView getTextViewExpirationDate() {
        if (expirationDateTextView == null) {
            expirationDateTextView = (TextView) getRootView().findViewById(group.flowbird.mpp.R.id.expirationDateTextView);
        }
        return expirationDateTextView;
    }

    @Override
    public void setContent(Resources resources, int i, UserType userType) {

        if (userType != null) {

            if (statusLabelView == null) {
                statusLabelView = (TextView) getRootView().findViewById(group.flowbird.mpp.R.id.statusLabelTextView);
            }

            TextView statusLabelTextView = statusLabelView;
            TextView expirationDateTextView = getTextViewExpirationDate();
            ImageView imageView = getLeftImageView();

            statusLabelTextView.setText(userType.getName());

            // Without an expiration date, the date view is hidden.
            if (userType.getUsertypeExpirationDate() != null) {
                expirationDateTextView.setVisibility(View.VISIBLE);
                // 'T' and 'Z' are matched as literal characters, so no zone offset is read and the
                // time is taken in the default time zone.
                SimpleDateFormat parserSDF = new SimpleDateFormat("yyyy-MM-dd'T'hh:mm:ss'Z'");
                Date temp;

                // An unparseable string prints its stack trace and leaves the date view visible
                // with its previous text and color.
                try {
                    temp = parserSDF.parse(userType.getUsertypeExpirationDate());
                } catch (ParseException e) {
                    e.printStackTrace();
                    temp = null;
                }

                if (temp != null) {
                    long date = temp.getTime();
                    // Shows abbreviated month, day and year, without the time.
                    String dateAsString = DateUtils.formatDateTime(getContext(), date, DateUtils.FORMAT_ABBREV_MONTH | DateUtils.FORMAT_SHOW_DATE | DateUtils.FORMAT_SHOW_YEAR);

                    expirationDateTextView.setText(getContext().getString(group.flowbird.mpp.R.string.parking_resident_rights_expiration_date_label) + " " + dateAsString);
                    // The cutoff is now plus two months: an expiry three months ahead is after it
                    // and shows gray, while one a month ahead, or already past, shows red.
                    Calendar now = Calendar.getInstance();
                    now.add(Calendar.MONTH, 2);

                    if (date > now.getTimeInMillis()) {
                        expirationDateTextView.setTextColor(ContextCompat.getColor(getContext(), group.flowbird.mpp.R.color.gray));
                    } else {
                        expirationDateTextView.setTextColor(ContextCompat.getColor(getContext(), group.flowbird.mpp.R.color.red));
                    }

                }
            } else {
                expirationDateTextView.setVisibility(View.GONE);
            }

            // noOrderAllowed is checked first: the name turns deep green and the image is shown,
            // with its image resource left as it was.
            if (userType.getNoOrderAllowed()) {
                statusLabelTextView.setTextColor(ResourcesCompat.getColor(resources, group.flowbird.mpp.R.color.deep_green, null));
                imageView.setVisibility(View.VISIBLE);
            } else if (NavigationUtils.isPmrType(userType)) {

                imageView.setImageResource(group.flowbird.mpp.R.drawable.ic_category_cmi);
                imageView.setVisibility(View.VISIBLE);
            } else {
                statusLabelTextView.setTextColor(Color.BLACK);
                // INVISIBLE keeps the image's space in the layout, so the row's text stays
                // aligned.
                imageView.setVisibility(View.INVISIBLE);
            }
        }
    }
}
