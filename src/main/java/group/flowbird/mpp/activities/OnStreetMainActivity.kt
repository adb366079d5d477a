/*
 * Builds the on-street variant of the main screen on NoTitleActivity, with the same parking,
 * bookmarks, sessions and account tabs as the off-street screen but a fines tab in place of
 * reservation. Tab clicks open content fragments by canonical class name. As the dialog's
 * PDFDownloader, it passes fine PDF download requests to whichever attached fragment can handle
 * them. Its redirectToNewParkingSession override switches to the parking fragment.
 */
package group.flowbird.mpp.activities

import group.flowbird.mpp.R
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.fragments.account.AccountStaticListFragment
import group.flowbird.mpp.fragments.offstreet.OffStreetBookmarkListFragment
import group.flowbird.mpp.fragments.offstreet.OffStreetParkingFragment
import group.flowbird.mpp.fragments.offstreet.my_sessions.MySessionsFragment
import group.flowbird.mpp.fragments.onstreet.OnStreetFinesFragment
import group.flowbird.mpp.interfaces.PdfDownloadHandler
import group.flowbird.mpp.viewModels.BottomNavigationItem
import group.flowbird.mpp.views.CustomBottomNavigationView

class OnStreetMainActivity : NoTitleActivity(), FineConfirmationAlertDialog.PDFDownloader {

    /**
     * Item order sets tab order. Each drawable array holds the active icon first and the inactive
     * icon second. The fines tab uses the general_fps string for its title.
     */
    override fun getBottomNavigationItemList(): List<BottomNavigationItem> = listOf(
            BottomNavigationItem(
                    itemId = com.parkeon.whoosh.R.id.parking
                    , title = getTranslatedString(R.string.general_parking)
                    , drawableId = intArrayOf(
                    R.drawable.ic_parking_active
                    , R.drawable.ic_parking_inactive
            )
            ),
            BottomNavigationItem(
                    itemId = R.id.bookmarks
                    , title = getTranslatedString(R.string.bookmarks_screen_title)
                    , drawableId = intArrayOf(
                    R.drawable.ic_bookmarks_active
                    , R.drawable.ic_bookmarks_inactive
            )
            ),
            BottomNavigationItem(
                    itemId = R.id.sessions
                    , title = getTranslatedString(R.string.general_navigation_my_sessions)
                    , drawableId = intArrayOf(
                    R.drawable.ic_sessions_active
                    , R.drawable.ic_sessions_inactive
            )
            ),
            BottomNavigationItem(
                    itemId = R.id.fines
                    , title = getTranslatedString(R.string.general_fps)
                    , drawableId = intArrayOf(
                    R.drawable.ic_fines_active
                    , R.drawable.ic_fines_inactive
            )
            ),
            BottomNavigationItem(
                    itemId = R.id.account
                    , title = getTranslatedString(R.string.general_my_account)
                    , drawableId = intArrayOf(
                    R.drawable.ic_account_active
                    , R.drawable.ic_account_inactive
            )
            )
    )

    /**
     * Maps each tab id to its fragment, passing no arguments and true to goToFragment. Any other
     * id opens nothing but is still reported as handled by returning true.
     */
    override fun getOnNavigationItemSelectedListener(): CustomBottomNavigationView.OnItemClickListener = object : CustomBottomNavigationView.OnItemClickListener {
        override fun onItemClicked(item: CustomBottomNavigationView.Item): Boolean {
            when (item.id) {
                com.parkeon.whoosh.R.id.parking -> goToFragment(OffStreetParkingFragment::class.java.canonicalName, null, true)
                R.id.bookmarks -> goToFragment(OffStreetBookmarkListFragment::class.java.canonicalName, null, true)
                R.id.sessions -> goToFragment(MySessionsFragment::class.java.canonicalName, null, true)
                R.id.fines -> goToFragment(OnStreetFinesFragment::class.java.canonicalName, null, true)
                R.id.account -> goToFragment(AccountStaticListFragment::class.java.canonicalName, null, true)
            }
            return true
        }
    }
    /**
     * Picks the first fragment in the manager that implements PdfDownloadHandler and passes it the
     * download data. If no such fragment is attached, the safe cast yields null and the request is
     * dropped without notice.
     */
    override fun onPDFDownloadRequest(finePDFDownloadData: FineConfirmationAlertDialog.FinePDFDownloadData) {
        (supportFragmentManager.fragments.firstOrNull { it is PdfDownloadHandler } as? PdfDownloadHandler)?.requestDownloadPdf(finePDFDownloadData)
    }

    /**
     * Parking is the tab used as the default, taken from com.parkeon.whoosh.R like its entry in
     * the item list.
     */
    override fun getDefaultNavigationItemId(): Int {
        return com.parkeon.whoosh.R.id.parking
    }

    override fun getOngoingsNavigationItemId(): Int = R.id.sessions


    /**
     * Unlike a tab click, this passes false as the third goToFragment argument when it opens
     * OffStreetParkingFragment.
     */
    override fun redirectToNewParkingSession() {
        goToFragment(OffStreetParkingFragment::class.java.canonicalName, null, false)
    }
}
