/*
 * Base for e-purse detail screens that keeps the UI in step with the account. While the fragment
 * is attached, each account from ePurse.accountObserver is handed to the subclass's updateUi on
 * the main thread, and the subscription ends on detach.
 */
package group.flowbird.mpp.epurse.details

import android.content.Context
import group.flowbird.mpp.epurse.EPurseFragment
import group.flowbird.mpp.models.PaymentMethodModel
import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

abstract class DetailsFragment : EPurseFragment() {
    private var accountSubscription: Disposable? = null

    protected abstract fun isECardVisible(): Boolean

    protected abstract fun updateUi(ePurseAcc: PaymentMethodModel?)

    override fun onAttach(context: Context) {
        super.onAttach(context)
        // Any earlier subscription is disposed first, so a repeated attach never leaves two
        // subscribers calling updateUi.
        accountSubscription?.dispose()
        accountSubscription = ePurse.accountObserver
            .observeOn(AndroidSchedulers.mainThread())
            .cache()
            .subscribe { updateUi(it)
            }
        // Push the current account so the UI is filled right away
        ePurse.account?.let { account ->
            ePurse.accountObserver.onNext(account)
        }
    }

    override fun onDetach() {
        // Disposing before super.onDetach stops updates from reaching a fragment that is no longer
        // attached.
        accountSubscription?.dispose()
        super.onDetach()
    }

    override fun onDestroyView() {
        super.onDestroyView()
    }
}
