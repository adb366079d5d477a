/*
 * Contract for swapping the content fragment by class name; reuse and back-stacking default on.
 */
package group.flowbird.mpp.activities

import android.os.Bundle

interface ContentFragmentReplacer {

	fun replaceContentFragment(
		canonicalName: String,
		bundle: Bundle? = null,
		mustReuse: Boolean = true,
		addToBackStack: Boolean = true
	)
}
