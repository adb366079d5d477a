/*
 * Serves as the shared base of the tutorial pages. It declares the view fields that each subclass
 * binds in its own onCreateView and reads in its own initUI; each page binds only the fields its
 * layout holds. It also paints the root view with the main background color from the UI
 * parameters.
 */
package group.flowbird.mpp.fragments.tutorial;

import android.location.Location;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import group.flowbird.mpp.fragments.AbstractFragment;
import group.flowbird.mpp.helpers.LocationHelper;

public class BaseTutorialFragment extends AbstractFragment {

    ImageView mainLogo;
    ImageView pcardLogo;
    ImageView logoDbBahn;
    TextView headerText;
    TextView benefitsText;
    LinearLayout benefitsLayout;
    TextView featureText1;
    TextView featureText2;
    TextView featureText3;
    TextView featureText4;
    TextView featureText5;
    TextView featureText6;
    TextView featureTextLeft;
    TextView featuresTextLeft;
    TextView featuresTextRight;
    TextView extraText;
    ImageView closeButton;

    @Override
    protected void initFragmentBackground() {
        // getView is null until onCreateView has returned a view, so the color is applied only
        // once a root view exists.
        if(getView() != null)
            getView().setBackgroundColor(getUiParams().getMainBGColor());
    }

    /**
     * Both location callbacks are overridden with empty bodies, so location results have no effect
     * on tutorial pages.
     */
    @Override
    public void onLocationFound(Location location) {}

    @Override
    public void onLocationUnavailable(LocationHelper.Error error) {}
}
