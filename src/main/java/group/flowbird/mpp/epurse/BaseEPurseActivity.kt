/*
 * Base activity for the ePurse screens: in onCreate it injects its managers through
 * EPurse.Provider.diComponent, colours the status bar from the lazily loaded UI params, inflates
 * the subclass layout and makes sure a progress view is attached. The ScreenManager navigation
 * calls read the account, top-up view interface and top-up method from the injected EPurseFeature
 * and pass them to showDashboard or topUp. Back and up navigation pop the fragment back stack
 * while it holds more than one entry and otherwise finish. Subclasses add screens through
 * showFragment, which keeps one instance per fragment class.
 */
package group.flowbird.mpp.epurse

import android.app.Activity
import android.content.Intent
import android.content.res.Resources
import android.os.Build
import android.os.Bundle
import android.view.LayoutInflater
import android.view.MenuItem
import android.view.View
import android.view.ViewGroup
import android.view.WindowManager
import androidx.annotation.LayoutRes
import androidx.annotation.StringRes
import androidx.appcompat.app.AppCompatActivity
import group.flowbird.mpp.epurse.details.DetailsActivity
import group.flowbird.mpp.epurse.details.interfaces.ToggleFilterAdapterInterface
import group.flowbird.mpp.epurse.details.viewModels.ToggleFilterViewModel
import group.flowbird.mpp.features.ePurse.EPurseFeature
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.whitebranding.FontManager
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams
import javax.inject.Inject

/**
 * The base ePurse activity.
 */
abstract class BaseEPurseActivity : AppCompatActivity(), ScreenManager {

	/**
	 * Set by the inject call in onCreate, like the other injected fields here; reading any of them
	 * earlier throws UninitializedPropertyAccessException.
	 */
	@Inject
	lateinit var ePurse: EPurseFeature
	@Inject
	lateinit var sharedPreferencesManager: SharedPreferencesManager
	@Inject
	lateinit var dynamicUiParamsManager: DynamicUiParamsManager
	@Inject
	lateinit var fontManager : FontManager

	@LayoutRes
	abstract fun getContentViewId(): Int
	@StringRes
	abstract fun getTitleId(): Int

	/**
	 * Lazy, so dynamicUiParamsManager is read on first access, which must come after injection;
	 * onCreate first reads it only for the status bar colour.
	 */
	val uiParams: UiParams by lazy { dynamicUiParamsManager.retrieveUiParams() }

	/**
	 * Both views are assigned only when the inflated root is a ViewGroup; otherwise
	 * showProgressDialog and hideProgressDialog throw on the unset progressView.
	 */
	protected lateinit var contentView: ViewGroup
	protected lateinit var progressView: View

    override fun finishWithResult(result: Int?, data: Bundle?) {
        // Extras are attached only when data is given. A null result is reported as RESULT_OK.
        // This sets the result and then finishes the activity.
        val intent = if (data != null) {Intent().putExtras(data)} else {null}
        setResult(result ?: Activity.RESULT_OK, intent)
        finish()
    }

	fun getTranslatedString(resId : Int) : String{
		return getTranslatedText(resId).toString()
	}

	@Throws(Resources.NotFoundException::class)
	fun getTranslatedText(id: Int): CharSequence {
		return sharedPreferencesManager.getTranslateString(id)
	}

	fun getTranslatedString(stringName: String, defVal: CharSequence): CharSequence? {
		return sharedPreferencesManager.getTranslateString(stringName, defVal)
	}

    /**
     * Opens the same dashboard as goToDashboard and goToSettings. When no account or no top-up
     * view interface is set, nothing happens.
     */
    override fun goToAutoTopUp() {
        val account = ePurse.account
        if (account != null) {
            val topUpViewInterface = ePurse.topUpViewInterface
            if (topUpViewInterface != null) {
                val topUpMethod = ePurse.topUpMethod

                ePurse.showDashboard(this, account, topUpViewInterface, topUpMethod, ePurse.localizedApiUrl)
            }
        }
    }
    override fun goToDashboard() {
		val account = ePurse.account
		if (account != null) {
			val topUpViewInterface = ePurse.topUpViewInterface
			if (topUpViewInterface != null) {
				val topUpMethod = ePurse.topUpMethod

				ePurse.showDashboard(this, account, topUpViewInterface, topUpMethod, ePurse.localizedApiUrl)
			}
		}
	}

    override fun goToAccountList() {}
	override fun goToSettings(screenId: DetailsActivity.DetailsScreenId) {
		val account = ePurse.account
		if (account != null) {
			val topUpViewInterface = ePurse.topUpViewInterface
			if (topUpViewInterface != null) {
				val topUpMethod = ePurse.topUpMethod

				ePurse.showDashboard(this, account, topUpViewInterface, topUpMethod, ePurse.localizedApiUrl)
			}
		}
	}
	/**
	 * Follows the same null checks as the dashboard calls but starts the top-up flow. The args
	 * bundle is not forwarded.
	 */
	override fun goToTopUp(args: Bundle?) {
		val account = ePurse.account
		if (account != null) {
			val topUpViewInterface = ePurse.topUpViewInterface
			if (topUpViewInterface != null) {
				val topUpMethod = ePurse.topUpMethod

				ePurse.topUp(this, topUpViewInterface, account, topUpMethod, ePurse.localizedApiUrl, true)
			}
		}
	}

    override fun hideProgressDialog() {
		progressView.visibility = View.GONE
	}

	/**
	 * With one entry or none on the back stack, the activity finishes instead of popping, so the
	 * first fragment added by showFragment is never removed on its own.
	 */
	override fun onBackPressed() {
		if (supportFragmentManager.backStackEntryCount > 1)
			super.onBackPressed()
		else
			finish()
	}

    override fun onNavigateUp(): Boolean {
		finish()
		return super.onNavigateUp()
	}

    /**
     * Handles the home arrow like onBackPressed, but pops the back stack directly, and returns
     * true to consume the event. Other items and a null item go to the superclass.
     */
    override fun onOptionsItemSelected(item: MenuItem?): Boolean {
		if (item != null) {
			return when (item.itemId) {
				android.R.id.home -> {
					if (supportFragmentManager.backStackEntryCount > 1)
						supportFragmentManager.popBackStack()
					else
						finish()
					true
				}

				else -> {
					super.onOptionsItemSelected(item)
				}
			}
		}
		return super.onOptionsItemSelected(item)
	}

	override fun showProgressDialog() {
		progressView.visibility = View.VISIBLE
	}

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)

		EPurse.Provider.diComponent.inject(this)
		// statusBarColor exists only from API 21, hence the version guard.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			window?.apply {
				clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS)
				addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS)
				statusBarColor = uiParams.statusBarColor
			}
		}

		// Inflated without a parent so the subclass layout becomes the activity root through
		// setContentView.
		val contentView = LayoutInflater.from(this).inflate(getContentViewId(), null, false)
		if (contentView is ViewGroup) {
			this.contentView = contentView
			setContentView(this.contentView as View)

			// Reuse the layout's own loader if present, otherwise add the default one
			progressView = findViewById<View>(group.flowbird.mpp.R.id.progressRoot)
				?: LayoutInflater.from(this).inflate(group.flowbird.mpp.R.layout.loader, this.contentView, false).also {
					this.contentView.addView(it)
				}
		}
	}

	override

	/**
	 * Forwards to the ScreenManager default implementation, named explicitly with
	 * super<ScreenManager>.
	 */
	fun <VMT : ToggleFilterViewModel> showChooseFilterTypeDialog(
		filterTitle: CharSequence,
		items: List<VMT>,
		filterInterface: ToggleFilterAdapterInterface
	) {
		super<ScreenManager>.showChooseFilterTypeDialog(filterTitle, items, filterInterface)
	}

	/**
	 * Show the fragment by class name.
	 * @param cls The fragment class.
	 * @param args The fragment arguments.
	 * @param replace The true if need to replace the shown fragment instead of adding the new one.
	 * The fragment is added to back stack in both cases.
	 */
	protected fun showFragment(cls: Class<out EPurseFragment>, args: Bundle? = null, replace: Boolean? = false) {
		// The canonical class name is the fragment tag. It is null for local or anonymous classes,
		// and then nothing is shown.
		val tag = cls.canonicalName
		if (tag != null) {
			// A fragment with this tag already in the manager makes the call a no-op. For example,
			// calling showFragment twice with the same class adds only one instance.
			if (supportFragmentManager.findFragmentByTag(tag) == null) {
				val fragment = supportFragmentManager.fragmentFactory.instantiate(classLoader, tag)
				fragment.arguments = args
				val transaction = supportFragmentManager.beginTransaction()

				if (replace == true) {
					transaction.replace(R.id.content, fragment, tag)
				} else {
					transaction.add(R.id.content, fragment, tag)
				}

				// The tag is also the back stack entry name. commitAllowingStateLoss does not
				// throw after the state is saved, but the transaction can then be lost on restore.
				transaction.addToBackStack(tag).commitAllowingStateLoss()
			}
		}
	}
}
