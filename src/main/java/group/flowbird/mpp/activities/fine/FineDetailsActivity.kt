/*
 * Shows one fine order's details in FineOrderDetailsFragment and downloads that fine's PDF on
 * request. downloadFinePDF stores the download data and asks for write-storage permission. When
 * permission is granted, the stored login and password are used to fetch a web authorization token
 * on an IO thread. The token is mapped to a string and delivered on the main thread to
 * FineDownloadSubscriber, or the error goes to FineDownloadErrorHandler. An order id stored
 * through setToUpdate is returned to the caller when the user presses back.
 */
package group.flowbird.mpp.activities.fine

import android.app.Activity
import android.content.Intent
import android.os.Bundle
import android.text.TextUtils

import group.flowbird.mpp.R
import group.flowbird.mpp.activities.AuthenticatedWriteStoragePermissionCheckerActivity
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.fragments.history.FineOrderDetailsFragment
import group.flowbird.mpp.rest.Rest

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable
import io.reactivex.schedulers.Schedulers

class FineDetailsActivity : AuthenticatedWriteStoragePermissionCheckerActivity() {

    /**
     * Holds the token request that is in flight so onDestroy can dispose it; each permission grant
     * with download data replaces it.
     */
    private var subscription: Disposable? = null
    /**
     * Written only by downloadFinePDF and read when permission is granted; while it is null a
     * grant starts no request.
     */
    private var pdfDownloadData: FineConfirmationAlertDialog.FinePDFDownloadData? = null
    private var updatedOrderId: String? = null

    /*----------------------------------------------------------------------------------------------
    |   Public function(s)
    | -------------------------------------------------------------------------------------------*/

    fun downloadFinePDF(finePDFDownloadData: FineConfirmationAlertDialog.FinePDFDownloadData) {
        // Stored before the permission check because the grant callback gets its credentials and
        // order id only from this field.
        this.pdfDownloadData = finePDFDownloadData
        checkWriteStoragePermission()
    }

    /*----------------------------------------------------------------------------------------------
   |   Override function(s)
   | -------------------------------------------------------------------------------------------*/

    override fun onActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Looked up by the same canonical-name tag that onCreate uses to open the fragment; if it
        // is present, the result goes only to the fragment and not to super.
        val historyFragment = supportFragmentManager.findFragmentByTag(FineOrderDetailsFragment::class.java.canonicalName)
        if (historyFragment != null) {  // FineOrderDetailsFragment
            historyFragment.onActivityResult(requestCode, resultCode, data)
        } else {
            super.onActivityResult(requestCode, resultCode, data)
        }
    }

    override fun onBackPressed() {
        // isEmpty treats both null and "" as no update, so the caller gets RESULT_CANCELED;
        // otherwise RESULT_OK carries the order id under the literal extra key.
        if (TextUtils.isEmpty(updatedOrderId))
            setResult(Activity.RESULT_CANCELED)
        else
            setResult(Activity.RESULT_OK, Intent().putExtra("com.parkeon-mpp.androidapp.update", updatedOrderId))
        // The result is set before delegating so it is already in place if this back press
        // finishes the activity.
        super.onBackPressed()
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        selectDrawerItem(R.id.drawer_history)
        setABTitle(R.string.general_history)

        val intent = intent
        // The launching intent's extras are passed unchanged as the details fragment's arguments.
        goToFragment(fineDetailFragmentName, intent.extras, true)
    }

    override fun onDestroy() {
        super.onDestroy()
        // Disposing stops the token request from reaching the subscriber or error handler, both of
        // which touch this activity, after it is destroyed.
        subscription?.dispose()
    }

    override fun onWriteStoragePermissionGranted() {
        val downloadData = pdfDownloadData
        if (downloadData != null) {
            // The dialog is hidden by whichever consumer finally receives the result, success or
            // error.
            displayProgressDialog()

            // Work runs on the IO scheduler and results are observed on the main thread, so both
            // consumers can update the UI directly.
            subscription = Rest.getWebAuthorizationObservable(downloadData.login, downloadData.password)
                    .map(WebAuthTokenMapper.instance)
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(FineDownloadSubscriber(downloadData, this),
                            FineDownloadErrorHandler(this))
        }
    }

    /**
     * Records the order id that onBackPressed returns with RESULT_OK.
     */
    fun setToUpdate(orderId: String) {
        updatedOrderId = orderId
    }

    /*----------------------------------------------------------------------------------------------
   |   Companion object
   | -------------------------------------------------------------------------------------------*/
    companion object {
        val fineDetailFragmentName: String = FineOrderDetailsFragment::class.java.canonicalName
    }

}
