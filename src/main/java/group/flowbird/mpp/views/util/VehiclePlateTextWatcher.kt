package group.flowbird.mpp.views.util

import android.text.Editable
import android.text.TextWatcher
import group.flowbird.mpp.fragments.more.FineSearchFragment

/**
 * Watches the plate field of the fine search: each change re-checks whether the search can run.
 */
class VehiclePlateTextWatcher(private val fineSearchFragment: FineSearchFragment) : TextWatcher {

    override fun beforeTextChanged(s: CharSequence?, start: Int, count: Int, after: Int) {}

    override fun onTextChanged(s: CharSequence?, start: Int, before: Int, count: Int) {}

    override fun afterTextChanged(s: Editable?) {
        fineSearchFragment.checkFindButtonEnability()
    }
}
