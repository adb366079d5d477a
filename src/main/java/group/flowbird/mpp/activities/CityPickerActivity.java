/*
 * Shows an alphabetically grouped list of city facilities taken from the intent and returns the
 * tapped city name to the caller. onCreate sorts the list by name, ignoring case. The first
 * onResume then optionally filters it by a country code extra and inserts a one-letter separator
 * entry before each initial-letter group before building the adapter. Rows whose name has length
 * one are drawn as headers and ignore clicks. A city click returns its name with RESULT_OK and
 * finishes.
 */
package group.flowbird.mpp.activities;

import android.content.Intent;
import android.content.res.Resources;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.TextView;

import group.flowbird.mpp.R;
import group.flowbird.mpp.adapters.EfficientAlphaIndexedListAdapter;
import group.flowbird.mpp.model.pojo.map.ParkFacility;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.CityPickerActivitySetter;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCityHolder;

import java.text.Normalizer;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

public class CityPickerActivity extends AbstractActivity  {

    /**
     * Intent extra holding a country code; when present, cities whose country differs from it,
     * ignoring case, are removed before grouping.
     */
    public static final String FILTER_BY_COUNTRY_CODE= "com.parkeon-mpp.country_code_filter";

    /**
     * Row holder that chooses between the header view and the city view from the name length
     * alone.
     */
    public static class CityHolder extends DynamicUiParamsCityHolder  {

        private TextView separatorView;
        private TextView cityView;

        /**
         * Looks up the city text view from the row's root view on first use, then returns the
         * cached one.
         */
        private TextView findCityView() {
            if (cityView != null) {
                return cityView;
            }
            cityView = (TextView) getRootView().findViewById(R.id.city);
            return cityView;
        }

        private TextView findSeparatorView() {
            if (separatorView != null) {
                return separatorView;
            }
            separatorView = getColoredSeparatorTextView();
            return separatorView;
        }

        /**
         * Returns the cached view, which is null until setContent has looked it up.
         */
        public TextView getCity() {
            return cityView;
        }

        public TextView getSeparator() {
            return separatorView;
        }

        @Override
        public void setContent(Resources res, int position, ParkFacility item) {
            // A name of length one marks a separator entry: its letter goes in the separator view
            // and the city view is hidden.
            if (item.getName().length() == 1) {
                findSeparatorView().setVisibility(View.VISIBLE);
                findSeparatorView().setText(item.getName());
                findCityView().setVisibility(View.GONE);
            } else {
                findSeparatorView().setVisibility(View.GONE);
                findCityView().setVisibility(View.VISIBLE);
                findCityView().setText(item.getName());
            }
        }
    }

    private ListView cityListView;
    private List<ParkFacility> cities;
    private EfficientAlphaIndexedListAdapter<ParkFacility> cityAdapter;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.city_picker);
        setABTitle(R.string.general_parking);
        final Intent data = getIntent();

        if ((cities == null) && (data != null)){
            cities = (List<ParkFacility>) data.getExtras().getSerializable("com.parkeon-mpp.androidapp.cities_list");
        }
        cityListView = (ListView) findViewById(R.id.city_picker_listview);
        cityListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapter, View view, int position, long id) {
                // Separator rows, whose names are one character long, are not selectable.
                if (cityAdapter.getItem(position).getName().length() != 1) {
                    final Intent intent = new Intent();
                    intent.putExtra("com.parkeon-mpp.androidapp.city_chosen", cityAdapter.getItem(position).getName());
                    CityPickerActivity.this.setResult(RESULT_OK, intent);
                    finish();
                }
            }
        });

        if (cities != null) {
            Collections.sort(cities, new Comparator<ParkFacility>() {
                @Override
                public int compare(ParkFacility o1, ParkFacility o2) {
                    // Case-insensitive order by name; any pair involving a null entry compares as
                    // 0.
                    if (o1 != null && o2 != null) {
                        return o1.getName().compareToIgnoreCase(o2.getName());
                    } else {
                        return 0;
                    }
                }
            });
        }

    }

    @Override
    protected void onPostCreate(Bundle savedInstanceState) {
        super.onPostCreate(savedInstanceState);
        new CityPickerActivitySetter().setParams(this, getUiParams());
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Grouping runs only until the adapter exists, so later resumes do not insert separators
        // into the same list again.
        if ((cities != null) && (cityAdapter == null)) {
            if (getIntent().getStringExtra(FILTER_BY_COUNTRY_CODE) != null) {
                //apply filter to cities list before building the Cityadapter.
                String countryCode = getIntent().getStringExtra(FILTER_BY_COUNTRY_CODE);
                // Removal goes through the iterator so the list can shrink while looping; the
                // filtered list is the one grouped and shown.
                for(Iterator<ParkFacility> parkFacilityIterator = cities.iterator(); parkFacilityIterator.hasNext();){
                    ParkFacility parkFacility = parkFacilityIterator.next();
                    if (!countryCode.equalsIgnoreCase(parkFacility.getCountry())) {
                        parkFacilityIterator.remove();
                    }
                }
            }
            /* Prepare map */
            Map<String, Integer> cityMap = new TreeMap<String, Integer>();
            for (int i = 0; i < cities.size(); i++) {
                String cityName = cities.get(i).getName();
                String firstLetter = "";
                // Names shorter than two characters keep an empty initial. Accents are stripped by
                // NFD decomposition and removal of combining marks, so "Évry" yields "E".
                if (cityName.length() > 1 && !cityName.isEmpty()) {
                    firstLetter = cityName.substring(0,1);
                    firstLetter = Normalizer.normalize(firstLetter, Normalizer.Form.NFD);
                    firstLetter = firstLetter.replaceAll("\\p{InCOMBINING_DIACRITICAL_MARKS}+", "");
                }
                // remember the index of the first city for each initial letter
                if (!cityMap.containsKey(firstLetter))
                    cityMap.put(firstLetter.toUpperCase(), i);
            }

            /* Insert a one-letter separator entry before each letter group */
            int i = 0;
            // Each insertion shifts later cities by one, so the stored index is offset by the
            // separators already inserted. For example, groups starting at 0 and 3 get separators
            // at 0 and 4.
            for (Map.Entry<String, Integer> entry : cityMap.entrySet()) {
                // Only the name carries the separator letter; the other constructor arguments are
                // fixed values.
                ParkFacility city = new ParkFacility("", null, "", "",
                                            entry.getKey(), 1.f, 1.f, 1.f);
                cities.add(entry.getValue() + i, city);
                i++;
            }

            /* Create Adapter */
            cityAdapter = new EfficientAlphaIndexedListAdapter<ParkFacility>(CityPickerActivity.this, R.layout.city_cell, CityHolder.class, cities);

            /* Fill listView */
            cityListView.setAdapter(cityAdapter);
            cityListView.setDividerHeight(0);
        }
    }
}
