/*
 * Base for e-purse screens that redraw whenever the shared account changes. From onStart until
 * onDestroy the activity listens to accountObserver on the main thread, builds a view model for
 * each account it receives and passes it to updateUi.
 */
package group.flowbird.mpp.epurse

import group.flowbird.mpp.epurse.viewModels.AbstractViewModel
import group.flowbird.mpp.models.PaymentMethodModel

import io.reactivex.android.schedulers.AndroidSchedulers
import io.reactivex.disposables.Disposable

abstract class EPurseActivity<VMT: AbstractViewModel>: BaseEPurseActivity() {

    private lateinit var viewModel: VMT
    private var disposable: Disposable? = null

    override fun onAttachedToWindow() {
        super.onAttachedToWindow()
        // Re-emits the stored account so the subscription made in onStart receives a value
        // published before this activity existed.
        ePurse.account?.let {
            ePurse.accountObserver.onNext(it)
        }
    }

    override fun onDestroy() {
        disposable?.dispose()
        super.onDestroy()
    }

    override fun onStart() {
        super.onStart()
        // Drops the previous subscription so that a restart does not leave two listeners.
        disposable?.dispose()
        disposable = ePurse.accountObserver
                .observeOn(AndroidSchedulers.mainThread())
                .cache()
                .subscribe {
                    // viewModel stays uninitialized until the first emission arrives.
                    viewModel = initViewModel(it)
                    updateUi(viewModel)
                }
    }

    protected abstract fun initViewModel(ePurseAcc: PaymentMethodModel): VMT

    abstract fun updateUi(viewModel: VMT)

}
