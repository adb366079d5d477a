/*
 * Builds a searchable country list, split into alphabetical sections, and returns the tapped
 * country to the calling screen as an activity result. onCreate fills countriesList through
 * addCountry, using either the caller's ISO codes or every ISO country. populateWithHeaders then
 * sorts a copy, inserts one-letter header rows and hands the result to the adapter, which picks a
 * header or country holder by name length. While the activity is started, a text watcher filters
 * countriesList on each edit and rebuilds the sections. When the phone prefix extra is set,
 * phoneUtils is created and each row also shows that region's calling code.
 */
package group.flowbird.mpp.activities

import android.content.Intent
import android.os.Bundle
import android.text.Editable
import android.text.TextWatcher
import android.view.View
import android.view.ViewGroup
import android.widget.RelativeLayout
import androidx.appcompat.content.res.AppCompatResources
import androidx.appcompat.widget.AppCompatImageView
import androidx.recyclerview.widget.LinearLayoutManager
import androidx.recyclerview.widget.RecyclerView
import com.google.i18n.phonenumbers.PhoneNumberUtil
import com.google.i18n.phonenumbers.Phonenumber
import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.R
import group.flowbird.mpp.adapters.AbstractRecyclerViewAdapter
import group.flowbird.mpp.holders.CountryHolder
import group.flowbird.mpp.translation.model.MEditText
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.utils.BkLog
import group.flowbird.mpp.utils.ParkeonUtils
import group.flowbird.mpp.viewModels.AbstractViewModel
import group.flowbird.mpp.views.AbstractViewHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.UiParamsSetter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.activity.CountryPickerActivitySetter
import java.text.Normalizer
import java.util.Locale
import java.util.TreeMap
import kotlinx.android.extensions.LayoutContainer
import group.flowbird.mpp.interfaces.RecyclerViewAdapterInterface

class CountryPickerActivity : AbstractActivity(), CountryAdapterInterface {

    /**
     * Full unfiltered set of countries; searches build new filtered lists and never change this
     * one.
     */
    private var countriesList = mutableListOf<CountryHolder>()
    private var withPhonePrefix: Boolean = false
    /**
     * Initialised only when withPhonePrefix is true, and CountryViewHolder reads it only in that
     * branch.
     */
    private lateinit var phoneUtils: PhoneNumberUtil
    private var searchWatcher: TextWatcher? = null
    /**
     * startTime is set in onCreate, and timingSent makes sure the load time is reported just once
     * per instance, at the first onResume.
     */
    private var startTime: Long = -1L
    private var timingSent: Boolean = false

    private fun addCountry(countryCode: String) {
        // With an empty language, the Locale stands for a bare region, so getDisplayCountry gives
        // the region name in the device's default language.
        val locale = Locale("", countryCode)
        val country = CountryHolder()
        country.name = locale.getDisplayCountry(Locale.getDefault())
        country.isoLocale = locale.country
        val label = "%s : %s => %s".format(*arrayOf("Locale", locale.country, locale.getDisplayCountry(Locale.getDefault())))
        BkLog.d(
            "CountryPickerActivity",
            label
        )
        // A row is kept only when it has a non-empty name and a code of at most two characters, so
        // a three-letter code is dropped; contains relies on CountryHolder's equality to skip
        // duplicates.
        if ("" != country.name && "" != country.isoLocale && 2 >= country.isoLocale.length && !countriesList.contains(country))
            countriesList!!.add(country)
    }

    /**
     * Shows a section letter; it is chosen for rows whose name is one character long.
     */
    private inner class HeaderViewHolder(
        itemView: ViewGroup
    ) : AbstractViewHolder<CountryHolder, CountryAdapterInterface>(itemView, R.layout.country_header, uiParams),
        LayoutContainer {
        override val containerView: View?
            get() = itemView

        override fun bind(model: CountryHolder, rvai: CountryAdapterInterface?) {

            val content = model as CountryHolder
            val cai = rvai as CountryAdapterInterface

            itemView.let {
                itemView.findViewById<MTextView>(R.id.country_cell_separator).let {
                    UiParamsSetter.applyColorOnStrokeInDrawableForHeaderTextList(
                        it,
                        dynamicUiParamsManager.retrieveUiParams().themeColor
                    )
                }

                // Removes any click listener from the row so that a section header cannot be
                // picked as a country.
                it.setOnClickListener(null)
                itemView.findViewById<MTextView>(R.id.country_cell_separator).let {
                    it.text = content.name
                }
            }
        }
    }

    /**
     * Shows one country with its flag and, optionally, its calling code; holders are reused across
     * rows, so every view is set on each bind.
     */
    private inner class CountryViewHolder(
        itemView: ViewGroup
    ) : AbstractViewHolder<CountryHolder, CountryAdapterInterface>(
        itemView,
        R.layout.country_cell,
        uiParams
    ),
        LayoutContainer {
        override val containerView: View?
            get() = itemView

        override fun bind(model: CountryHolder, rvai: CountryAdapterInterface?) {

            val content = model as CountryHolder
            val cai = rvai as CountryAdapterInterface

            itemView.let {
                itemView.findViewById<MTextView>(R.id.country_cell_firstText).let {
                    it.text = content.name
                }
                if (withPhonePrefix) {
                    itemView.findViewById<MTextView>(R.id.country_cell_secondText).apply {
                        visibility = View.VISIBLE
                        // Prefer a mobile example number, fall back to any example number of the region
                        var exampleNumber: Phonenumber.PhoneNumber? =
                            phoneUtils.getExampleNumberForType(content.isoLocale, PhoneNumberUtil.PhoneNumberType.MOBILE)
                        if (exampleNumber == null) {
                            // Regions with no mobile example fall back to any example number; if
                            // neither exists, the prefix view is hidden below.
                            exampleNumber = phoneUtils.getExampleNumber(content.isoLocale)
                        }
                        if (exampleNumber != null) {
                            // The prefix comes from the example number's country code, for example
                            // region "FR" gives "+33".
                            text = "+" + exampleNumber.countryCode
                        } else {
                            visibility = View.GONE
                        }
                    }
                } else {
                    itemView.findViewById<MTextView>(R.id.country_cell_secondText).let {
                        it.visibility = View.GONE
                    }
                }
                // The flag id is cached on the model. It is looked up by resource name, built from
                // the flag prefix plus the lowercase code, and getIdentifier gives 0 when no such
                // resource exists.
                if (content.flagId == 0 && content.isoLocale != null) {
                    content.flagId = it.context.resources.getIdentifier(
                        ParkeonUtils.getFlagUri(it.context) + content.isoLocale.lowercase(Locale.getDefault()),
                        null,
                        null
                    )
                }
                if (content.flagId != 0) {
                    itemView.findViewById<MTextView>(R.id.country_cell_firstText).let {
                        it.setCompoundDrawablesWithIntrinsicBounds(
                            AppCompatResources.getDrawable(itemView.context, content.flagId),
                            null,
                            null,
                            null
                        )
                    }
                } else {
                    // The drawable is cleared explicitly because a recycled view may still show
                    // the previous row's flag.
                    itemView.findViewById<MTextView>(R.id.country_cell_firstText).let {
                        it.setCompoundDrawablesWithIntrinsicBounds(null, null, null, null)
                    }
                }
            }
        }
    }

    private inner class CountryAdapter : AbstractRecyclerViewAdapter<CountryHolder, CountryAdapterInterface, AbstractViewHolder<CountryHolder, CountryAdapterInterface>>(null, uiParams, this@CountryPickerActivity) {
        // Rows whose name is a single letter are section headers
        override fun getItemViewType(position: Int): Int {
            if (null != items) {
                val cp: CountryHolder? = items!![position] as CountryHolder?
                if (null != cp && 0 < (cp.name?.length ?: 0) && 1 == cp.name?.length) {
                    return 1
                }
            }
            return 0
        }

        override fun onCreateViewHolder(parent: ViewGroup, viewType: Int): AbstractViewHolder<CountryHolder, CountryAdapterInterface> {
            when (viewType) {
                // View type 1 is a header and every other type is a country row, matching
                // getItemViewType.
                1 -> return HeaderViewHolder(parent)
                else -> return CountryViewHolder(parent)
            }
        }
    }

    private lateinit var adapter: CountryAdapter

    // Sorts the countries and inserts a header row before the first country of each initial letter
    private fun populateWithHeaders(contents: List<CountryHolder>) {

        // Sorting a copy leaves the caller's list, usually countriesList, in its original order;
        // the order comes from CountryHolder's own comparison.
        val tmpContent = ArrayList<CountryHolder>()
        tmpContent.addAll(contents)
        tmpContent.sort()
        val headerMap = TreeMap<String, Int>()
        var headerOffset = 0
        // The key is the first character after NFD decomposition with combining accents removed,
        // so a name starting with "É" is grouped under "E".
        tmpContent.forEachIndexed { index, countryHolder ->
            val key = Normalizer.normalize(countryHolder.name.substring(0, 1), Normalizer.Form.NFD).replace(
                "\\p{InCOMBINING_DIACRITICAL_MARKS}+".toRegex(),
                ""
            )
            if (!headerMap.containsKey(key)) {
                headerMap[key.uppercase(Locale.getDefault())] = index
            }
        }
        // The TreeMap returns letters in ascending order. Each inserted header shifts the later
        // rows down by one, which headerOffset makes up for. For example, [Allemagne, Autriche,
        // Belgique] gives A→0 and B→2, and the list becomes [A, Allemagne, Autriche, B, Belgique].
        val it = headerMap.entries.iterator()
        while (it.hasNext()) {
            val pair = it.next() as MutableMap.MutableEntry<String, Int>
            val country = CountryHolder()
            country.name = pair.key
            tmpContent.add(pair.value + headerOffset, country)
            headerOffset++
        }
        // The adapter must already exist, so onCreate creates it before the first call.
        adapter.setData(tmpContent)
    }

    /**
     * The clear button is visible only while the search field holds text.
     */
    private fun updateClearButton() {
        findViewById<AppCompatImageView>(R.id.clearSearchButton).apply {
            when (this@CountryPickerActivity.findViewById<MEditText>(R.id.searchField).text == null ||
                    this@CountryPickerActivity.findViewById<MEditText>(R.id.searchField).text.isNullOrEmpty()) {
                true -> visibility = View.GONE
                false -> visibility = View.VISIBLE
            }
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        startTime = System.currentTimeMillis()
        setContentView(R.layout.country_picker)


        findViewById<RelativeLayout>(R.id.searchBar).apply {
            setBackgroundColor(uiParams.subViewBGColor)
        }

        // A caller-supplied code list takes priority; without one, every ISO country code is
        // offered.
        intent.getStringArrayListExtra(COUNTRY_CODE_LIST_KEY)?.let {
            it.filter { it != null }.forEach { addCountry(it!!) }
        } ?: run {
            Locale.getISOCountries()?.filter { it != null }?.forEach { addCountry(it!!) }
        }

        withPhonePrefix = intent.getBooleanExtra(COUNTRY_CODE_PHONE_PREFIXES, false)
        if (withPhonePrefix) {
            phoneUtils = PhoneNumberUtil.getInstance()
        }

        findViewById<AppCompatImageView>(R.id.searchIcon).apply {
            setColorFilter(uiParams.separatorColor)
        }

        findViewById<AppCompatImageView>(R.id.clearSearchButton).apply {
            setOnClickListener(object : View.OnClickListener {
                override fun onClick(v: View?) {
                    // Emptying the field fires the search watcher, which restores the full list
                    // and hides this button.
                    this@CountryPickerActivity.findViewById<MEditText>(R.id.searchField).setText("")
                }
            })
        }
        // Sets the button's initial visibility before any text watcher has been registered.
        updateClearButton()

        // This must run before populateWithHeaders, which writes into adapter.
        adapter = CountryAdapter()
        populateWithHeaders(countriesList)

        findViewById<RecyclerView>(R.id.countryPickerListView).apply {
            layoutManager = LinearLayoutManager(this@CountryPickerActivity)
            adapter = this@CountryPickerActivity.adapter
        }

        setTitle(R.string.general_app_name)
    }

    override fun onPostCreate(savedInstanceState: Bundle?) {
        super.onPostCreate(savedInstanceState)
        // The white-brand styling is applied once the content view from onCreate is in place.
        CountryPickerActivitySetter().setParams(this, uiParams)
    }

    override fun onResume() {
        super.onResume()
        trackScreen(getString(R.string.stats_screen_favourite_country_selection))
        // The user timing is sent only for the first resume, measured from the startTime set in
        // onCreate.
        if (!timingSent) {
            timingSent = true
            trackUserTimings(getString(R.string.stats_screen_favourite_country_selection), System.currentTimeMillis() - startTime)
        }
    }

    override fun onStart() {
        super.onStart()

        // A new watcher is created at every start. The stored reference lets onStop remove that
        // same instance, so no rebuilds run while the screen is stopped.
        searchWatcher = object : TextWatcher {
            override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {
            }

            override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {
                updateClearButton()
            }

            override fun afterTextChanged(s: Editable?) {
                if (s.toString().isNotEmpty()) {
                    // Matching is a case-insensitive substring test on the display name, so "fra"
                    // matches "France".
                    populateWithHeaders(countriesList.filter { it.name.contains(s.toString(), true) })
                } else {
                    populateWithHeaders(countriesList)
                }
            }
        }
        findViewById<MEditText>(R.id.searchField).addTextChangedListener(searchWatcher)

    }

    override fun onStop() {
        super.onStop()

        findViewById<MEditText>(R.id.searchField).removeTextChangedListener(searchWatcher)

    }

    override fun onItemClick(item: CountryHolder) {
        // Logs the selection together with the country's ISO code before returning.
        ApplicationParkeon.getParkeonApplication().sendGAEvent(
            getString(R.string.stats_category_feature),
            getString(R.string.stats_action_select),
            getString(R.string.stats_label_favourite) + " " + item.isoLocale
        )
        Intent().apply {
            // The whole CountryHolder goes back to the caller under this key, and the activity
            // then closes with RESULT_OK.
            putExtra("com.parkeon-mpp.androidapp.country_label_bundle_key", item)
            setResult(RESULT_OK, this)
            finish()
        }
    }

    companion object {
        /**
         * Intent extra keys: an optional list of ISO codes to offer, and a flag that turns on
         * phone prefixes.
         */
        const val COUNTRY_CODE_LIST_KEY = "group.flowbird.mpp.country_picker_key"
        const val COUNTRY_CODE_PHONE_PREFIXES = "group.flowbird.mpp.country_picker_phone_prefixes_key"
    }
}
