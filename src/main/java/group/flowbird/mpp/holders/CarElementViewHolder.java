/*
 * Shows a car in a list row as label text plus an icon that marks the default car. Text and image
 * views are looked up once and cached per holder, while the two icons are static, loaded once and
 * shared by all holders.
 */
package group.flowbird.mpp.holders;

import android.annotation.SuppressLint;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.text.Html;
import android.widget.ImageView;
import android.widget.TextView;

import group.flowbird.mpp.R;
import group.flowbird.mpp.adapters.AbstractViewHolder;
import group.flowbird.mpp.model.customer.Car;

public class CarElementViewHolder extends AbstractViewHolder<Car> {

    /**
     * Static, so they are loaded from the first holder's context and reused for every row
     * afterwards.
     */
    private static Drawable defaultCarDrawable;
    private static Drawable otherCarDrawable;

    private ImageView carImageView;
    private TextView labelTextView;

    public ImageView getImageView() {
        if (carImageView == null) {
            carImageView = (ImageView) getRootView().findViewById(R.id.account_vehicle_list_icon);
        }
        return carImageView;
    }

    public TextView getTextViewLabel() {
        if (labelTextView == null) {
            labelTextView = (TextView) getRootView().findViewById(R.id.car_holder_textview);
        }
        return labelTextView;
    }

    @SuppressLint("StringFormatInvalid")
    @SuppressWarnings("deprecation")
    @Override
    public void setContent(Resources res, int position, Car dataObject) {
        String carText = "";
        // A null or blank label falls back to the display label, or to empty text when that is
        // null too.
        if (dataObject.getLabel() == null || "".equals(dataObject.getLabel().trim())) {
            carText = dataObject.getDisplayLabel() != null? dataObject.getDisplayLabel() : "";
            getTextViewLabel().setText(carText);
        } else {
            // Affichage en paramètres localisables des informations concernant les véhicules :
            // affichage du label du véhicule et de la plaque d'immatriculation

            carText = String.format(res.getString(R.string.vehicle_display),
                    dataObject.getLabel(),
                    dataObject.getPlate()
            );

            // The vehicle_display string, with label and plate inserted, is parsed as HTML, so any
            // markup in that resource is rendered as styling instead of shown as text.
            getTextViewLabel().setText(Html.fromHtml(carText));
        }

        // Loaded lazily on the first bind because the holder's context is needed to resolve the
        // resource.
        if (defaultCarDrawable == null) {
            defaultCarDrawable = getContext().getResources().getDrawable(R.drawable.ico_voiture_valide);
        }

        if (otherCarDrawable == null) {
            otherCarDrawable = getContext().getResources().getDrawable(R.drawable.ico_pink_car_summary);
        }

        // isDefault alone chooses between the two shared icons.
        if (dataObject.isDefault()) {
            getImageView().setImageDrawable(defaultCarDrawable);
        } else {
            getImageView().setImageDrawable(otherCarDrawable);
        }
    }
}
