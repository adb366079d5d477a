/*
 * Root Dagger graph of the app. The Builder takes four runtime values and the module instances,
 * build() wires the database, UI and e-purse bindings, and the inject methods fill the @Inject
 * fields of objects created outside Dagger. The component also stands as the dependency set for
 * the e-purse feature, since provideEPurseFeature receives this component and passes it to the
 * feature's provider.
 */
package group.flowbird.mpp.di

import android.app.Application

import dagger.BindsInstance
import dagger.Component

import group.flowbird.mpp.ApplicationParkeon
import group.flowbird.mpp.activities.AbstractActivity
import group.flowbird.mpp.adapters.parkings.viewHolders.AbstractParkingViewHolder
import group.flowbird.mpp.analytics.OrderConfirmationTracker
import group.flowbird.mpp.bookmarks.BookmarkCreator
import group.flowbird.mpp.data.Caller
import group.flowbird.mpp.db.DBModule
import group.flowbird.mpp.dialogs.BaseConfirmationDialog
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog
import group.flowbird.mpp.features.ePurse.EPurseFeature
import group.flowbird.mpp.fragments.AbstractFragment
import group.flowbird.mpp.fragments.parking.NewParkingSessionFragment
import group.flowbird.mpp.interfaces.BankingCardWebViewClient
import group.flowbird.mpp.map.MarkerHolderListObservable
import group.flowbird.mpp.model.card.AbstractPaymentProvider
import group.flowbird.mpp.model.customer.UpdatePaymentAccount
import group.flowbird.mpp.pdfDownload.FinePdfDownloader
import group.flowbird.mpp.ticketActions.AbstractTicketActions
import group.flowbird.mpp.translation.SharedPreferencesManager
import group.flowbird.mpp.translation.model.MButton
import group.flowbird.mpp.translation.model.MCheckBox
import group.flowbird.mpp.translation.model.MEditText
import group.flowbird.mpp.translation.model.MSwitch
import group.flowbird.mpp.translation.model.MTextView
import group.flowbird.mpp.translation.model.MToggleButton
import group.flowbird.mpp.utils.ThreeDSecureChecker
import group.flowbird.mpp.validation.inputLayout.MailInputLayoutValidator
import group.flowbird.mpp.views.DotLoadingView
import group.flowbird.mpp.views.Popup
import group.flowbird.mpp.views.TransactionNoteView
import group.flowbird.mpp.views.textInput.FlagSelectionInputField
import group.flowbird.mpp.views.textInput.TextInputField
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.DynamicUiParamsDialogFragment
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCCHeaderElementHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCityHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCountryHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsHistoryElementHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsHistoryHeaderHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsListItemHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsProductElementHolder
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsVehicleItemHolder
import group.flowbird.mpp.widget.FlowbirdWidget

import javax.inject.Singleton

import okhttp3.OkHttpClient

@Singleton
@Component(modules = [WhooshModule::class, DynamicUiModule::class, DynamicFeatureObject::class, DBModule::class])
interface FlowbirdComponent : EPurseFeature.Dependencies {

    @Component.Builder
    interface Builder {
        fun whooshModule(module: WhooshModule): Builder
        fun dynamicUiModule(module: DynamicUiModule) : Builder
        fun dbModule(module: DBModule): Builder

        @BindsInstance
        fun application(application: Application): Builder

        @BindsInstance
        fun okHttpClient(okHttpClient: OkHttpClient): Builder

        @BindsInstance
        fun sharedPreferencesManager(sharedPreferencesManager: SharedPreferencesManager): Builder

        /**
         * This is bound as a bare String with no qualifier, so it is the value any unqualified
         * String injection receives, and a second such binding would clash.
         */
        @BindsInstance
        fun apiUrl(apiUrl: String): Builder

        /**
         * build() checks the required instances and creates the graph, and scoped singletons are
         * created lazily on first request.
         */
        fun build(): FlowbirdComponent
    }

    fun inject(application: ApplicationParkeon)
    fun inject(abstractActivity: AbstractActivity)
    fun inject(abstractParkingViewHolder: AbstractParkingViewHolder)
    fun inject(orderConfirmationTracker: OrderConfirmationTracker)
    fun inject(bookmarkCreator: BookmarkCreator)
    fun inject(caller: Caller)
    fun inject(baseConfirmationDialog: BaseConfirmationDialog)
    fun inject(fineConfirmationAlertDialog: FineConfirmationAlertDialog)
    fun inject(abstractFragment: AbstractFragment)
    fun inject(newParkingSessionFragment: NewParkingSessionFragment)
    fun inject(bankingCardWebViewClient: BankingCardWebViewClient)
    fun inject(markerHolderListObservable: MarkerHolderListObservable)
    fun inject(abstractPaymentProvider: AbstractPaymentProvider)
    fun inject(updatePaymentAccount: UpdatePaymentAccount)
    fun inject(finePdfDownloader: FinePdfDownloader)
    fun inject(abstractTicketActions: AbstractTicketActions)
    /**
     * Each translated widget type has its own method because Dagger generates an injector per
     * declared type, not per shared base class.
     */
    fun inject(button: MButton)
    fun inject(checkBox: MCheckBox)
    fun inject(editText: MEditText)
    fun inject(mSwitch: MSwitch)
    fun inject(textView: MTextView)
    fun inject(toggleButton: MToggleButton)
    fun inject(threeDSecureChecker: ThreeDSecureChecker)
    fun inject(mailInputLayoutValidator: MailInputLayoutValidator)
    fun inject(dotLoadingView: DotLoadingView)
    fun inject(popup: Popup)
    fun inject(transactionNoteView: TransactionNoteView)
    fun inject(flagSelectionInputField: FlagSelectionInputField)
    fun inject(textInputField: TextInputField)
    /**
     * The dynamic UI presenter, dialog fragment and holders injected here draw on the bindings
     * contributed by DynamicUiModule.
     */
    fun inject(uiParamsPresenter: UiParamsPresenter)
    fun inject(dynamicUiParamsDialogFragment: DynamicUiParamsDialogFragment)
    fun inject(dynamicUiParamsCCHeaderElementHolder: DynamicUiParamsCCHeaderElementHolder)
    fun inject(dynamicUiParamsCityHolder: DynamicUiParamsCityHolder)
    fun inject(dynamicUiParamsCountryHolder: DynamicUiParamsCountryHolder)
    fun inject(dynamicUiParamsHistoryElementHolder: DynamicUiParamsHistoryElementHolder)
    fun inject(dynamicUiParamsHistoryHeaderHolder: DynamicUiParamsHistoryHeaderHolder)
    fun inject(dynamicUiParamsListItemHolder: DynamicUiParamsListItemHolder)
    fun inject(dynamicUiParamsProductElementHolder: DynamicUiParamsProductElementHolder)
    fun inject(dynamicUiParamsVehicleItemHolder: DynamicUiParamsVehicleItemHolder)
    fun inject(flowbirdWidget: FlowbirdWidget)

    /**
     * Exposes the nullable feature from DynamicFeatureObject. Callers must handle null when the
     * provider class cannot be loaded, and once a feature has been found, later calls return the
     * cached instance.
     */
    fun ePurseFeature(): EPurseFeature?
}
