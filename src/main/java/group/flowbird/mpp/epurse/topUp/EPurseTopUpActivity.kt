/*
 * Hosts the e-purse top-up flow, which runs in EPurseTopUpFragment. onCreate does the base setup
 * first and then passes the launching intent's extras, which may be null, to goToTopUp, which
 * shows the fragment with them as its arguments. The view model carries only the translated app
 * name, and updateUi leaves the UI unchanged.
 */
package group.flowbird.mpp.epurse.topUp

import android.os.Bundle
import group.flowbird.mpp.epurse.EPurseActivity
import group.flowbird.mpp.epurse.R
import group.flowbird.mpp.epurse.topUp.viewModels.TopUpActivityViewModel
import group.flowbird.mpp.models.PaymentMethodModel

class EPurseTopUpActivity : EPurseActivity<TopUpActivityViewModel>() {

    public override fun goToTopUp(args: Bundle?) {
        showFragment(EPurseTopUpFragment::class.java, args)
    }

    override fun getContentViewId(): Int {
        return R.layout.epurse_top_up_activity
    }

    override fun getTitleId(): Int {
        return 0
    }


    /** In this method update UI's text if needed.  */
    override fun updateUi(viewModel: TopUpActivityViewModel) {

    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        val args = intent?.extras
        goToTopUp(args)
    }

    override fun initViewModel(ePurseAcc: PaymentMethodModel): TopUpActivityViewModel {
        return TopUpActivityViewModel(getTranslatedString(group.flowbird.mpp.R.string.general_app_name))
    }
}
