/*
 * Builds its small screen in code and loads the park facility list once the view exists. It then
 * handles the two picker results in turn. The country result stores the picked country's code and
 * opens the city picker with the whole facility list, filtered to that code. The city result finds
 * a facility by the returned name within that stored country and hands it to the host.
 * selectedCountryCode is the only state carried from the first result to the second, so a city
 * result matches nothing unless a country result came first.
 */
package group.flowbird.mpp.fragments.parking

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.Button
import android.widget.LinearLayout
import android.widget.TextView
import group.flowbird.mpp.Constants
import group.flowbird.mpp.R
import group.flowbird.mpp.activities.CityPickerActivity
import group.flowbird.mpp.fragments.ScreenTrackAbstractFragment
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.listeners.ScreenManager
import group.flowbird.mpp.map.ManualPosSearchListener
import group.flowbird.mpp.model.pojo.map.ParkFacility
import group.flowbird.mpp.utils.ParkFacilityProvider
import group.flowbird.mpp.utils.dpToPx
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.ParkingManualSelectionFragmentSetter

/**
 * Manual choice of the parking city when no user location is known: a country among those of the
 * known park facilities (request 15), then one of that country's cities (request 16). The picked
 * park facility goes to the hosting [ManualPosSearchListener].
 */
class ParkingManualSelectionFragment : ScreenTrackAbstractFragment<ScreenManager>() {

    /**
     * Countries of the known park facilities, the only ones the country picker offers.
     */
    @JvmField
    var countryCodes: ArrayList<String> = ArrayList()

    /**
     * Empty until onViewCreated reads the list, so neither result can match a facility before
     * that.
     */
    private var parkFacilities: List<ParkFacility> = listOf()
    /**
     * Set by the country result and read by the city result; the comparison there ignores case.
     */
    private var selectedCountryCode: String? = null

    override fun onCreateView(inflater: LayoutInflater, container: ViewGroup?, savedInstanceState: Bundle?): View {
        val context = inflater.context
        // Padding of 16 dp on all sides, turned into pixels for the current screen density.
        val padding = context.resources.dpToPx(16).toInt()
        return LinearLayout(context).apply {
            orientation = LinearLayout.VERTICAL
            setPadding(padding, padding, padding, padding)
            addView(TextView(context).apply {
                id = R.id.parkingManualSelectTitle
                text = getTranslatedString(R.string.favourite_country_title)
            })
            addView(Button(context).apply {
                id = com.parkeon.whoosh.R.id.nextButton
                text = getTranslatedString(R.string.favourite_country_placeholder)
                // The button keeps its id so code elsewhere can find it by that id, and it routes
                // taps to the country click listener.
                setOnClickListener(ManualSelectionCountryClickListener(this@ParkingManualSelectionFragment))
            })
        }
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        parkFacilities = ParkFacilityProvider(view.context).readParkFacilityList()
        // distinct keeps the first-seen order: facilities in FR, FR and BE give ["FR", "BE"].
        countryCodes = ArrayList(parkFacilities.map { it.country }.distinct())
        ParkingManualSelectionFragmentSetter().setParams(this, uiParams)
    }

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // A cancelled picker or a result without data is handed to the superclass untouched.
        if (resultCode != Activity.RESULT_OK || data == null) {
            super.onActivityResult(requestCode, resultCode, data)
            return
        }
        when (requestCode) {
            Constants.RequestCode.COUNTRY_PICKER_REQUEST_CODE -> (data.getSerializableExtra("com.parkeon-mpp.androidapp.country_label_bundle_key") as? CountryHolder)?.let { country ->
                selectedCountryCode = country.isoLocale
                val intent = Intent(activity, CityPickerActivity::class.java)
                intent.putExtra("com.parkeon-mpp.androidapp.cities_list", ArrayList(parkFacilities))
                intent.putExtra(CityPickerActivity.FILTER_BY_COUNTRY_CODE, country.isoLocale)
                // The literal 16 is the request code the city branch below matches; both must
                // change together.
                startActivityForResult(intent, 16)
            }
            // The city picker returns the city name only.
            16 -> data.getStringExtra("com.parkeon-mpp.androidapp.city_chosen")?.let { cityName ->
                parkFacilities.firstOrNull { it.name == cityName && it.country.equals(selectedCountryCode, true) }?.let {
                    (activity as? ManualPosSearchListener)?.onManualParkFacilityPicked(it)
                }
            }
            else -> super.onActivityResult(requestCode, resultCode, data)
        }
    }
}
