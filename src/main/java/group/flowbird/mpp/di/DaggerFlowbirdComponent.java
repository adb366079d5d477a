/*
 * Builds the app's shared object graph and fills the injected fields of activities, fragments,
 * views, dialogs and helper classes. The nested builder collects three modules and four bound
 * values, checks them in build(), and passes itself to the private constructor. The constructor
 * wraps most module factories in Dagger's DoubleCheck, so each such object is created on its first
 * get() and then reused by every later injection. Each public inject overload forwards to a
 * private method that fetches the objects that type needs and hands them to that type's
 * MembersInjector. The bound values come back unchanged through plain getters, and the e-purse
 * feature is requested from DynamicFeatureObject afresh each time instead of being held in a
 * provider.
 */
package group.flowbird.mpp.di;

import android.app.Application;

import com.google.android.play.core.splitinstall.SplitInstallManager;

import dagger.internal.DoubleCheck;
import dagger.internal.InstanceFactory;
import dagger.internal.Preconditions;

import group.flowbird.mpp.ApplicationParkeon;
import group.flowbird.mpp.ApplicationParkeon_MembersInjector;
import group.flowbird.mpp.activities.AbstractActivity;
import group.flowbird.mpp.activities.AbstractActivity_MembersInjector;
import group.flowbird.mpp.adapters.parkings.viewHolders.AbstractParkingViewHolder;
import group.flowbird.mpp.adapters.parkings.viewHolders.AbstractParkingViewHolder_MembersInjector;
import group.flowbird.mpp.analytics.FATrackManager;
import group.flowbird.mpp.analytics.GATrackManager;
import group.flowbird.mpp.analytics.OrderConfirmationTracker;
import group.flowbird.mpp.analytics.OrderConfirmationTracker_MembersInjector;
import group.flowbird.mpp.bookmarks.BookmarkCreator;
import group.flowbird.mpp.bookmarks.BookmarkCreator_MembersInjector;
import group.flowbird.mpp.data.Caller;
import group.flowbird.mpp.data.Caller_MembersInjector;
import group.flowbird.mpp.db.DBModule;
import group.flowbird.mpp.db.DBModule_ProvideFlowbirdDBFactory;
import group.flowbird.mpp.db.DBModule_ProvideRepositoryFactory;
import group.flowbird.mpp.db.FlowbirdDB;
import group.flowbird.mpp.db.FlowbirdDBRepository;
import group.flowbird.mpp.dialogs.BaseConfirmationDialog;
import group.flowbird.mpp.dialogs.BaseConfirmationDialog_MembersInjector;
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog;
import group.flowbird.mpp.dialogs.FineConfirmationAlertDialog_MembersInjector;
import group.flowbird.mpp.features.ePurse.EPurseFeature;
import group.flowbird.mpp.fragments.AbstractFragment;
import group.flowbird.mpp.fragments.AbstractFragment_MembersInjector;
import group.flowbird.mpp.fragments.parking.NewParkingSessionFragment;
import group.flowbird.mpp.fragments.parking.NewParkingSessionFragment_MembersInjector;
import group.flowbird.mpp.helpers.ResourceHelper;
import group.flowbird.mpp.interfaces.BankingCardWebViewClient;
import group.flowbird.mpp.interfaces.BankingCardWebViewClient_MembersInjector;
import group.flowbird.mpp.map.MarkerHolderListObservable;
import group.flowbird.mpp.map.MarkerHolderListObservable_MembersInjector;
import group.flowbird.mpp.model.card.AbstractPaymentProvider;
import group.flowbird.mpp.model.card.AbstractPaymentProvider_MembersInjector;
import group.flowbird.mpp.model.customer.UpdatePaymentAccount;
import group.flowbird.mpp.model.customer.UpdatePaymentAccount_MembersInjector;
import group.flowbird.mpp.pdfDownload.FinePdfDownloader;
import group.flowbird.mpp.pdfDownload.FinePdfDownloader_MembersInjector;
import group.flowbird.mpp.ticketActions.AbstractTicketActions;
import group.flowbird.mpp.ticketActions.AbstractTicketActions_MembersInjector;
import group.flowbird.mpp.translation.SharedPreferencesManager;
import group.flowbird.mpp.translation.model.MButton;
import group.flowbird.mpp.translation.model.MButton_MembersInjector;
import group.flowbird.mpp.translation.model.MCheckBox;
import group.flowbird.mpp.translation.model.MCheckBox_MembersInjector;
import group.flowbird.mpp.translation.model.MEditText;
import group.flowbird.mpp.translation.model.MEditText_MembersInjector;
import group.flowbird.mpp.translation.model.MSwitch;
import group.flowbird.mpp.translation.model.MSwitch_MembersInjector;
import group.flowbird.mpp.translation.model.MTextView;
import group.flowbird.mpp.translation.model.MTextView_MembersInjector;
import group.flowbird.mpp.translation.model.MToggleButton;
import group.flowbird.mpp.translation.model.MToggleButton_MembersInjector;
import group.flowbird.mpp.utils.ParkFacilityProvider;
import group.flowbird.mpp.utils.ThreeDSecureChecker;
import group.flowbird.mpp.utils.ThreeDSecureChecker_MembersInjector;
import group.flowbird.mpp.validation.inputLayout.MailInputLayoutValidator;
import group.flowbird.mpp.validation.inputLayout.MailInputLayoutValidator_MembersInjector;
import group.flowbird.mpp.views.DotLoadingView;
import group.flowbird.mpp.views.DotLoadingView_MembersInjector;
import group.flowbird.mpp.views.Popup;
import group.flowbird.mpp.views.Popup_MembersInjector;
import group.flowbird.mpp.views.TransactionNoteView;
import group.flowbird.mpp.views.TransactionNoteView_MembersInjector;
import group.flowbird.mpp.views.textInput.FlagSelectionInputField;
import group.flowbird.mpp.views.textInput.TextInputField;
import group.flowbird.mpp.views.textInput.TextInputField_MembersInjector;
import group.flowbird.mpp.whitebranding.FontManager;
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule;
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule_FontManager$whoosh_whooshProdFactory;
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule_ProvideDynamicUiParamsManager$whoosh_whooshProdFactory;
import group.flowbird.mpp.whitebranding.internal.di.modules.DynamicUiModule_ProvideResourceHelper$whoosh_whooshProdFactory;
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter;
import group.flowbird.mpp.whitebranding.ui.common.UiParamsPresenter_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.common.fragments.DynamicUiFragment_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.DynamicUiParamsDialogFragment;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment.DynamicUiParamsDialogFragment_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCCHeaderElementHolder;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCCHeaderElementHolder_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCityHolder;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCityHolder_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCountryHolder;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsCountryHolder_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsHistoryElementHolder;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsHistoryElementHolder_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsHistoryHeaderHolder;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsHistoryHeaderHolder_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsListItemHolder;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsListItemHolder_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsProductElementHolder;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsProductElementHolder_MembersInjector;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsVehicleItemHolder;
import group.flowbird.mpp.whitebranding.ui.dynamic.setters.holders.DynamicUiParamsVehicleItemHolder_MembersInjector;
import group.flowbird.mpp.widget.FlowbirdWidget;
import group.flowbird.mpp.widget.FlowbirdWidget_MembersInjector;

import javax.inject.Provider;

import okhttp3.OkHttpClient;

/**
 * Implements FlowbirdComponent, and the constructor is private, so the only way to get an instance
 * is builder() followed by a successful build(); every object cached below is shared only within
 * that one instance.
 */
public final class DaggerFlowbirdComponent implements FlowbirdComponent {
  /**
   * Every Provider field except applicationProvider holds a DoubleCheck wrapper set once in the
   * constructor: the first get() runs the module's factory and later calls return that same
   * object, so for example all activities and fragments injected by one component receive the same
   * FlowbirdRepository.
   */
  private Provider<ParkFacilityProvider> parkFacilityProvider;

  private Provider<FATrackManager> faTrackManagerProvider;

  private Provider<ResourceHelper> resourceHelperProvider;

  private Provider<GATrackManager> gaTrackManagerProvider;

  private Provider<FontManager> fontManagerProvider;

  /**
   * Wraps the bound Application in an InstanceFactory so it can be passed as a Provider argument
   * to the database factory; get() simply returns the instance given to the builder.
   */
  private Provider<Application> applicationProvider;

  private Provider<FlowbirdDB> flowbirdDBProvider;

  private Provider<FlowbirdDBRepository> flowbirdDBRepositoryProvider;

  private Provider<SplitInstallManager> splitInstallManagerProvider;

  private Provider<FlowbirdRepository> flowbirdRepositoryProvider;

  private Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  /**
   * The four bound values are copied out of the builder as they are; build() has already rejected
   * null for each, so none of the getters below can return null.
   */
  private Application application;

  private SharedPreferencesManager sharedPreferencesManager;

  private OkHttpClient okHttpClient;

  private String apiUrl;

  /**
   * The order of assignments matters only where one provider is an argument to another:
   * applicationProvider must exist before flowbirdDBProvider, and flowbirdDBProvider before
   * flowbirdDBRepositoryProvider, or those factories would receive null. The remaining providers
   * depend only on a module and can be reordered.
   */
  private DaggerFlowbirdComponent(DaggerFlowbirdComponentBuilder daggerFlowbirdComponentBuilder) {
    this.application = daggerFlowbirdComponentBuilder.application;
    this.sharedPreferencesManager = daggerFlowbirdComponentBuilder.sharedPreferencesManager;
    this.okHttpClient = daggerFlowbirdComponentBuilder.okHttpClient;
    this.apiUrl = daggerFlowbirdComponentBuilder.apiUrl;
    this.gaTrackManagerProvider = DoubleCheck.provider(WhooshModule_ProvideGATrackManagerFactory.create(daggerFlowbirdComponentBuilder.whooshModule));
    this.fontManagerProvider = DoubleCheck.provider(DynamicUiModule_FontManager$whoosh_whooshProdFactory.create(daggerFlowbirdComponentBuilder.dynamicUiModule));
    this.applicationProvider = InstanceFactory.create(daggerFlowbirdComponentBuilder.application);
    // The database provider depends on applicationProvider, so the database is built from the
    // bound Application on the first get(), not while the component is being constructed.
    this.flowbirdDBProvider = DoubleCheck.provider(DBModule_ProvideFlowbirdDBFactory.create(daggerFlowbirdComponentBuilder.dbModule, applicationProvider));
    // The repository takes the cached database provider, so the single FlowbirdDB instance is
    // shared between the repository and anything else that reads flowbirdDBProvider.
    this.flowbirdDBRepositoryProvider = DoubleCheck.provider(DBModule_ProvideRepositoryFactory.create(daggerFlowbirdComponentBuilder.dbModule, flowbirdDBProvider));
    this.resourceHelperProvider = DoubleCheck.provider(DynamicUiModule_ProvideResourceHelper$whoosh_whooshProdFactory.create(daggerFlowbirdComponentBuilder.dynamicUiModule));
    this.splitInstallManagerProvider = DoubleCheck.provider(WhooshModule_ProvideSplitInstallManagerFactory.create(daggerFlowbirdComponentBuilder.whooshModule));
    this.flowbirdRepositoryProvider = DoubleCheck.provider(WhooshModule_ProvideRepositoryFactory.create(daggerFlowbirdComponentBuilder.whooshModule));
    this.dynamicUiParamsManagerProvider = DoubleCheck.provider(DynamicUiModule_ProvideDynamicUiParamsManager$whoosh_whooshProdFactory.create(daggerFlowbirdComponentBuilder.dynamicUiModule));
    this.faTrackManagerProvider = DoubleCheck.provider(WhooshModule_ProvideFATrackManagerFactory.create(daggerFlowbirdComponentBuilder.whooshModule));
    this.parkFacilityProvider = DoubleCheck.provider(WhooshModule_ProvideParkFacilityProviderFactory.create(daggerFlowbirdComponentBuilder.whooshModule));
  }

  /**
   * Returns a new, empty builder each time; modules and values set on one builder never carry over
   * to another.
   */
  public static FlowbirdComponent.Builder builder() {
    return new DaggerFlowbirdComponentBuilder();
  }

  /**
   * Not held in any provider field, so every call goes through
   * DynamicFeatureObject.provideEPurseFeature again with this component as its argument; whether
   * the result is reused is up to that method.
   */
  @Override
  public EPurseFeature ePurseFeature() {
    return DynamicFeatureObject.provideEPurseFeature(DaggerFlowbirdComponent.this);
  }

  /**
   * Returns the URL string passed to the builder as it was given; build() guarantees it is not
   * null.
   */
  @Override
  public String getApiUrl() {
    return apiUrl;
  }

  @Override
  public Application getApplication() {
    return application;
  }

  @Override
  public OkHttpClient getOkHttpClient() {
    return okHttpClient;
  }

  @Override
  public SharedPreferencesManager getSharedPreferencesManager() {
    return sharedPreferencesManager;
  }

  /**
   * Each public inject overload only forwards to the matching private method. Java chooses an
   * overload by the argument's declared type, so an object typed as a supertype gets only that
   * supertype's fields.
   */
  @Override
  public void inject(ApplicationParkeon applicationParkeon) {
    injectApplicationParkeon(applicationParkeon);
  }

  @Override
  public void inject(AbstractFragment abstractFragment) {
    injectAbstractFragment(abstractFragment);
  }

  @Override
  public void inject(AbstractActivity abstractActivity) {
    injectAbstractActivity(abstractActivity);
  }

  @Override
  public void inject(Caller caller) {
    injectCaller(caller);
  }

  @Override
  public void inject(BaseConfirmationDialog baseConfirmationDialog) {
    injectBaseConfirmationDialog(baseConfirmationDialog);
  }

  @Override
  public void inject(FlowbirdWidget flowbirdWidget) {
    injectFlowbirdWidget(flowbirdWidget);
  }

  @Override
  public void inject(FineConfirmationAlertDialog fineConfirmationAlertDialog) {
    injectFineConfirmationAlertDialog(fineConfirmationAlertDialog);
  }

  @Override
  public void inject(UiParamsPresenter uiParamsPresenter) {
    injectUiParamsPresenter(uiParamsPresenter);
  }

  @Override
  public void inject(DynamicUiParamsListItemHolder dynamicUiParamsListItemHolder) {
    injectDynamicUiParamsListItemHolder(dynamicUiParamsListItemHolder);
  }

  @Override
  public void inject(DynamicUiParamsVehicleItemHolder dynamicUiParamsVehicleItemHolder) {
    injectDynamicUiParamsVehicleItemHolder(dynamicUiParamsVehicleItemHolder);
  }

  @Override
  public void inject(DynamicUiParamsCountryHolder dynamicUiParamsCountryHolder) {
    injectDynamicUiParamsCountryHolder(dynamicUiParamsCountryHolder);
  }

  @Override
  public void inject(DynamicUiParamsCityHolder dynamicUiParamsCityHolder) {
    injectDynamicUiParamsCityHolder(dynamicUiParamsCityHolder);
  }

  @Override
  public void inject(DynamicUiParamsCCHeaderElementHolder dynamicUiParamsCCHeaderElementHolder) {
    injectDynamicUiParamsCCHeaderElementHolder(dynamicUiParamsCCHeaderElementHolder);
  }

  @Override
  public void inject(DynamicUiParamsHistoryHeaderHolder dynamicUiParamsHistoryHeaderHolder) {
    injectDynamicUiParamsHistoryHeaderHolder(dynamicUiParamsHistoryHeaderHolder);
  }

  @Override
  public void inject(DynamicUiParamsHistoryElementHolder dynamicUiParamsHistoryElementHolder) {
    injectDynamicUiParamsHistoryElementHolder(dynamicUiParamsHistoryElementHolder);
  }

  @Override
  public void inject(DynamicUiParamsProductElementHolder dynamicUiParamsProductElementHolder) {
    injectDynamicUiParamsProductElementHolder(dynamicUiParamsProductElementHolder);
  }

  @Override
  public void inject(MSwitch mSwitch) {
    injectMSwitch(mSwitch);
  }

  @Override
  public void inject(MToggleButton mToggleButton) {
    injectMToggleButton(mToggleButton);
  }

  @Override
  public void inject(MButton mButton) {
    injectMButton(mButton);
  }

  @Override
  public void inject(MCheckBox mCheckBox) {
    injectMCheckBox(mCheckBox);
  }

  @Override
  public void inject(MEditText mEditText) {
    injectMEditText(mEditText);
  }

  @Override
  public void inject(MTextView mTextView) {
    injectMTextView(mTextView);
  }

  @Override
  public void inject(Popup popup) {
    injectPopup(popup);
  }

  /**
   * A NewParkingSessionFragment held in a variable typed AbstractFragment would reach
   * inject(AbstractFragment) instead of this overload and would never receive its
   * DynamicUiParamsManager.
   */
  @Override
  public void inject(NewParkingSessionFragment newParkingSessionFragment) {
    injectNewParkingSessionFragment(newParkingSessionFragment);
  }

  @Override
  public void inject(ThreeDSecureChecker threeDSecureChecker) {
    injectThreeDSecureChecker(threeDSecureChecker);
  }

  @Override
  public void inject(AbstractParkingViewHolder abstractParkingViewHolder) {
    injectAbstractParkingViewHolder(abstractParkingViewHolder);
  }

  @Override
  public void inject(BookmarkCreator bookmarkCreator) {
    injectBookmarkCreator(bookmarkCreator);
  }

  @Override
  public void inject(AbstractTicketActions abstractTicketActions) {
    injectAbstractTicketActions(abstractTicketActions);
  }

  @Override
  public void inject(FinePdfDownloader finePdfDownloader) {
    injectFinePdfDownloader(finePdfDownloader);
  }

  @Override
  public void inject(AbstractPaymentProvider abstractPaymentProvider) {
    injectAbstractPaymentProvider(abstractPaymentProvider);
  }

  @Override
  public void inject(UpdatePaymentAccount updatePaymentAccount) {
    injectUpdatePaymentAccount(updatePaymentAccount);
  }

  @Override
  public void inject(MarkerHolderListObservable markerHolderListObservable) {
    injectMarkerHolderListObservable(markerHolderListObservable);
  }

  @Override
  public void inject(DynamicUiParamsDialogFragment dynamicUiParamsDialogFragment) {
    injectDynamicUiParamsDialogFragment(dynamicUiParamsDialogFragment);
  }

  @Override
  public void inject(OrderConfirmationTracker orderConfirmationTracker) {
    injectOrderConfirmationTracker(orderConfirmationTracker);
  }

  @Override
  public void inject(TransactionNoteView transactionNoteView) {
    injectTransactionNoteView(transactionNoteView);
  }

  @Override
  public void inject(DotLoadingView dotLoadingView) {
    injectDotLoadingView(dotLoadingView);
  }

  @Override
  public void inject(MailInputLayoutValidator mailInputLayoutValidator) {
    injectMailInputLayoutValidator(mailInputLayoutValidator);
  }

  @Override
  public void inject(FlagSelectionInputField flagSelectionInputField) {
    injectFlagSelectionInputField(flagSelectionInputField);
  }

  @Override
  public void inject(TextInputField textInputField) {
    injectTextInputField(textInputField);
  }

  @Override
  public void inject(BankingCardWebViewClient bankingCardWebViewClient) {
    injectBankingCardWebViewClient(bankingCardWebViewClient);
  }

  /**
   * Sets only the Google Analytics track manager; calling get() here creates that manager the
   * first time, so the application object is often where the shared instance comes into being.
   */
  private ApplicationParkeon injectApplicationParkeon(ApplicationParkeon instance) {
    ApplicationParkeon_MembersInjector.injectTrackManager(instance, gaTrackManagerProvider.get());
    return instance;
  }

  /**
   * Sets the font manager through DynamicUiFragment's injector first and then the fields
   * AbstractFragment declares itself, so a fragment ends up with the font manager, both
   * repositories, the resource helper, the split-install manager and the e-purse feature.
   */
  private AbstractFragment injectAbstractFragment(AbstractFragment instance) {
    DynamicUiFragment_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    AbstractFragment_MembersInjector.injectFlowbirdDBRepository(instance, flowbirdDBRepositoryProvider.get());
    AbstractFragment_MembersInjector.injectResourceHelper(instance, resourceHelperProvider.get());
    // The SplitInstallManager is handed over under the name moduleManager; it is the same cached
    // object that activities and other fragments receive.
    AbstractFragment_MembersInjector.injectModuleManager(instance, splitInstallManagerProvider.get());
    // Unlike the other fields, this value does not come from a cached provider; each fragment
    // injection asks provideEPurseFeature again.
    AbstractFragment_MembersInjector.injectEPurseFeature(instance, DynamicFeatureObject.provideEPurseFeature(DaggerFlowbirdComponent.this));
    AbstractFragment_MembersInjector.injectFlowbirdRepository(instance, flowbirdRepositoryProvider.get());
    return instance;
  }

  /**
   * Activities get the widest set of fields: every cached object except the two database providers
   * and the split-install manager, plus the component itself.
   */
  private AbstractActivity injectAbstractActivity(AbstractActivity instance) {
    AbstractActivity_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    AbstractActivity_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    AbstractActivity_MembersInjector.injectResourceHelper(instance, resourceHelperProvider.get());
    AbstractActivity_MembersInjector.injectGaTrackManager(instance, gaTrackManagerProvider.get());
    AbstractActivity_MembersInjector.injectFaTrackManager(instance, faTrackManagerProvider.get());
    AbstractActivity_MembersInjector.injectParkFacilityProvider(instance, parkFacilityProvider.get());
    // Passes this component into the activity, so the activity can call the getters above, such as
    // getApiUrl() or getOkHttpClient(), and the inject methods for objects it creates later.
    AbstractActivity_MembersInjector.injectFlowbirdComponent(instance, DaggerFlowbirdComponent.this);
    AbstractActivity_MembersInjector.injectFlowbirdRepository(instance, flowbirdRepositoryProvider.get());
    return instance;
  }

  /**
   * Caller receives only the dynamic UI parameters manager, the same object shared with activities
   * and themed views.
   */
  private Caller injectCaller(Caller instance) {
    Caller_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  /**
   * Confirmation dialogs get the resource helper and the FlowbirdRepository; the repository goes
   * in through an injector method named injectRepository, not injectFlowbirdRepository.
   */
  private BaseConfirmationDialog injectBaseConfirmationDialog(BaseConfirmationDialog instance) {
    BaseConfirmationDialog_MembersInjector.injectResourceHelper(instance, resourceHelperProvider.get());
    BaseConfirmationDialog_MembersInjector.injectRepository(instance, flowbirdRepositoryProvider.get());
    return instance;
  }

  private FlowbirdWidget injectFlowbirdWidget(FlowbirdWidget instance) {
    FlowbirdWidget_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    FlowbirdWidget_MembersInjector.injectResourceHelper(instance, resourceHelperProvider.get());
    return instance;
  }

  /**
   * Sets the same two fields as injectBaseConfirmationDialog plus the GA track manager, and does
   * so through FineConfirmationAlertDialog's own injector rather than by calling the base dialog's
   * method.
   */
  private FineConfirmationAlertDialog injectFineConfirmationAlertDialog(FineConfirmationAlertDialog instance) {
    FineConfirmationAlertDialog_MembersInjector.injectResourceHelper(instance, resourceHelperProvider.get());
    FineConfirmationAlertDialog_MembersInjector.injectRepository(instance, flowbirdRepositoryProvider.get());
    FineConfirmationAlertDialog_MembersInjector.injectGaTrackManager(instance, gaTrackManagerProvider.get());
    return instance;
  }

  /**
   * Injection for the presenter, the list holders and the Caller all come down to one call that
   * hands over the shared DynamicUiParamsManager.
   */
  private UiParamsPresenter injectUiParamsPresenter(UiParamsPresenter instance) {
    UiParamsPresenter_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  /**
   * Each DynamicUiParams holder method below sets the shared DynamicUiParamsManager and nothing
   * more, except the history element holder, which also receives the resource helper.
   */
  private DynamicUiParamsListItemHolder injectDynamicUiParamsListItemHolder(
      DynamicUiParamsListItemHolder instance) {
    DynamicUiParamsListItemHolder_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private DynamicUiParamsVehicleItemHolder injectDynamicUiParamsVehicleItemHolder(
      DynamicUiParamsVehicleItemHolder instance) {
    DynamicUiParamsVehicleItemHolder_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private DynamicUiParamsCountryHolder injectDynamicUiParamsCountryHolder(
      DynamicUiParamsCountryHolder instance) {
    DynamicUiParamsCountryHolder_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private DynamicUiParamsCityHolder injectDynamicUiParamsCityHolder(
      DynamicUiParamsCityHolder instance) {
    DynamicUiParamsCityHolder_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private DynamicUiParamsCCHeaderElementHolder injectDynamicUiParamsCCHeaderElementHolder(
      DynamicUiParamsCCHeaderElementHolder instance) {
    DynamicUiParamsCCHeaderElementHolder_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private DynamicUiParamsHistoryHeaderHolder injectDynamicUiParamsHistoryHeaderHolder(
      DynamicUiParamsHistoryHeaderHolder instance) {
    DynamicUiParamsHistoryHeaderHolder_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  /**
   * The resource helper is set before the UI parameters manager here; both come from cached
   * providers, so later injections of other holders see the same two objects.
   */
  private DynamicUiParamsHistoryElementHolder injectDynamicUiParamsHistoryElementHolder(
      DynamicUiParamsHistoryElementHolder instance) {
    DynamicUiParamsHistoryElementHolder_MembersInjector.injectResourceHelper(instance, resourceHelperProvider.get());
    DynamicUiParamsHistoryElementHolder_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private DynamicUiParamsProductElementHolder injectDynamicUiParamsProductElementHolder(
      DynamicUiParamsProductElementHolder instance) {
    DynamicUiParamsProductElementHolder_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  /**
   * The six translation widgets (switch, toggle button, button, check box, edit text, text view)
   * each receive the shared font manager and the shared dynamic UI parameters manager through
   * their own injectors.
   */
  private MSwitch injectMSwitch(MSwitch instance) {
    MSwitch_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    MSwitch_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    return instance;
  }

  private MToggleButton injectMToggleButton(MToggleButton instance) {
    MToggleButton_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    MToggleButton_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private MButton injectMButton(MButton instance) {
    MButton_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    MButton_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private MCheckBox injectMCheckBox(MCheckBox instance) {
    MCheckBox_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    MCheckBox_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private MEditText injectMEditText(MEditText instance) {
    MEditText_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    MEditText_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private MTextView injectMTextView(MTextView instance) {
    MTextView_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    MTextView_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  /**
   * Popup receives the same pair as the translation widgets: the dynamic UI parameters manager and
   * the font manager.
   */
  private Popup injectPopup(Popup instance) {
    Popup_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    Popup_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    return instance;
  }

  /**
   * Repeats all of injectAbstractFragment's steps and then adds the DynamicUiParamsManager field.
   * Because the base steps are copied rather than called, a field added to the AbstractFragment
   * injection must be added here as well, or this fragment will leave it unset.
   */
  private NewParkingSessionFragment injectNewParkingSessionFragment(
      NewParkingSessionFragment instance) {
    DynamicUiFragment_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    AbstractFragment_MembersInjector.injectFlowbirdDBRepository(instance, flowbirdDBRepositoryProvider.get());
    AbstractFragment_MembersInjector.injectResourceHelper(instance, resourceHelperProvider.get());
    AbstractFragment_MembersInjector.injectModuleManager(instance, splitInstallManagerProvider.get());
    AbstractFragment_MembersInjector.injectEPurseFeature(instance, DynamicFeatureObject.provideEPurseFeature(DaggerFlowbirdComponent.this));
    AbstractFragment_MembersInjector.injectFlowbirdRepository(instance, flowbirdRepositoryProvider.get());
    NewParkingSessionFragment_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  /**
   * Every method from here to injectBankingCardWebViewClient that sets a repository passes the
   * same cached FlowbirdRepository; only the ticket actions also get the GA track manager.
   */
  private ThreeDSecureChecker injectThreeDSecureChecker(ThreeDSecureChecker instance) {
    ThreeDSecureChecker_MembersInjector.injectRepository(instance, flowbirdRepositoryProvider.get());
    return instance;
  }

  private AbstractParkingViewHolder injectAbstractParkingViewHolder(
      AbstractParkingViewHolder instance) {
    AbstractParkingViewHolder_MembersInjector.injectRepository(instance, flowbirdRepositoryProvider.get());
    return instance;
  }

  private BookmarkCreator injectBookmarkCreator(BookmarkCreator instance) {
    BookmarkCreator_MembersInjector.injectRepository(instance, flowbirdRepositoryProvider.get());
    return instance;
  }

  private AbstractTicketActions injectAbstractTicketActions(AbstractTicketActions instance) {
    AbstractTicketActions_MembersInjector.injectRepository(instance, flowbirdRepositoryProvider.get());
    AbstractTicketActions_MembersInjector.injectGaTrackManager(instance, gaTrackManagerProvider.get());
    return instance;
  }

  private FinePdfDownloader injectFinePdfDownloader(FinePdfDownloader instance) {
    FinePdfDownloader_MembersInjector.injectRepository(instance, flowbirdRepositoryProvider.get());
    return instance;
  }

  /**
   * Sets the repository and the dynamic UI parameters manager; the manager goes in through an
   * injector method named injectUiParamsManager.
   */
  private AbstractPaymentProvider injectAbstractPaymentProvider(AbstractPaymentProvider instance) {
    AbstractPaymentProvider_MembersInjector.injectRepository(instance, flowbirdRepositoryProvider.get());
    AbstractPaymentProvider_MembersInjector.injectUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private UpdatePaymentAccount injectUpdatePaymentAccount(UpdatePaymentAccount instance) {
    UpdatePaymentAccount_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private MarkerHolderListObservable injectMarkerHolderListObservable(
      MarkerHolderListObservable instance) {
    MarkerHolderListObservable_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  /**
   * This dialog fragment gets only the GA track manager and none of the UI parameter or font
   * objects that other fragments receive.
   */
  private DynamicUiParamsDialogFragment injectDynamicUiParamsDialogFragment(
      DynamicUiParamsDialogFragment instance) {
    DynamicUiParamsDialogFragment_MembersInjector.injectGaTrackManager(instance, gaTrackManagerProvider.get());
    return instance;
  }

  /**
   * The order confirmation tracker uses the same cached GA track manager as activities and the
   * application object, so all their analytics calls share one instance.
   */
  private OrderConfirmationTracker injectOrderConfirmationTracker(OrderConfirmationTracker instance) {
    OrderConfirmationTracker_MembersInjector.injectGaTrackManager(instance, gaTrackManagerProvider.get());
    return instance;
  }

  private TransactionNoteView injectTransactionNoteView(TransactionNoteView instance) {
    TransactionNoteView_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private DotLoadingView injectDotLoadingView(DotLoadingView instance) {
    DotLoadingView_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private MailInputLayoutValidator injectMailInputLayoutValidator(MailInputLayoutValidator instance) {
    MailInputLayoutValidator_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  /**
   * Calls TextInputField's injector, so this field gets exactly the font manager and UI parameters
   * manager a plain TextInputField gets, and no fields of its own.
   */
  private FlagSelectionInputField injectFlagSelectionInputField(FlagSelectionInputField instance) {
    TextInputField_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    TextInputField_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private TextInputField injectTextInputField(TextInputField instance) {
    TextInputField_MembersInjector.injectFontManager(instance, fontManagerProvider.get());
    TextInputField_MembersInjector.injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
    return instance;
  }

  private BankingCardWebViewClient injectBankingCardWebViewClient(
      BankingCardWebViewClient instance) {
    BankingCardWebViewClient_MembersInjector.injectRepository(instance, flowbirdRepositoryProvider.get());
    return instance;
  }

  /**
   * Collects the modules and bound values for one component. Each setter rejects null when it is
   * called, and build() checks that everything required has been supplied before the component's
   * constructor reads these fields.
   */
  private static final class DaggerFlowbirdComponentBuilder implements Builder {
    private WhooshModule whooshModule;

    private DynamicUiModule dynamicUiModule;

    private DBModule dbModule;

    private Application application;

    private SharedPreferencesManager sharedPreferencesManager;

    private OkHttpClient okHttpClient;

    private String apiUrl;

    /**
     * Checks the required inputs in field order and throws IllegalStateException naming the first
     * missing type; dbModule is the only input that gets a default instead of an error.
     */
    @Override
    public FlowbirdComponent build() {
      if (whooshModule == null) {
        throw new IllegalStateException(WhooshModule.class.getCanonicalName() + " must be set");
      }
      if (dynamicUiModule == null) {
        throw new IllegalStateException(DynamicUiModule.class.getCanonicalName() + " must be set");
      }
      // A missing DBModule is replaced with a new instance created by its no-argument constructor,
      // so callers may leave dbModule unset.
      if (dbModule == null) {
        this.dbModule = new DBModule();
      }
      if (application == null) {
        throw new IllegalStateException(Application.class.getCanonicalName() + " must be set");
      }
      if (sharedPreferencesManager == null) {
        throw new IllegalStateException(SharedPreferencesManager.class.getCanonicalName() + " must be set");
      }
      if (okHttpClient == null) {
        throw new IllegalStateException(OkHttpClient.class.getCanonicalName() + " must be set");
      }
      // The message names the parameter's type, not the setter, so a missing apiUrl produces
      // "java.lang.String must be set".
      if (apiUrl == null) {
        throw new IllegalStateException(String.class.getCanonicalName() + " must be set");
      }
      return new DaggerFlowbirdComponent(DaggerFlowbirdComponentBuilder.this);
    }

    /**
     * Each setter wraps its argument in Preconditions.checkNotNull, so passing null throws
     * NullPointerException right away instead of failing later in build(). A second call to the
     * same setter overwrites the first value, and the builder itself is returned so calls can be
     * chained.
     */
    @Override
    public FlowbirdComponent.Builder whooshModule(WhooshModule whooshModule) {
      this.whooshModule = Preconditions.checkNotNull(whooshModule);
      return this;
    }

    @Override
    public FlowbirdComponent.Builder dynamicUiModule(DynamicUiModule dynamicUiModule) {
      this.dynamicUiModule = Preconditions.checkNotNull(dynamicUiModule);
      return this;
    }

    @Override
    public FlowbirdComponent.Builder dbModule(DBModule dbModule) {
      this.dbModule = Preconditions.checkNotNull(dbModule);
      return this;
    }

    @Override
    public FlowbirdComponent.Builder application(Application application) {
      this.application = Preconditions.checkNotNull(application);
      return this;
    }

    @Override
    public FlowbirdComponent.Builder sharedPreferencesManager(
        SharedPreferencesManager sharedPreferencesManager) {
      this.sharedPreferencesManager = Preconditions.checkNotNull(sharedPreferencesManager);
      return this;
    }

    @Override
    public FlowbirdComponent.Builder okHttpClient(OkHttpClient okHttpClient) {
      this.okHttpClient = Preconditions.checkNotNull(okHttpClient);
      return this;
    }

    @Override
    public FlowbirdComponent.Builder apiUrl(String apiUrl) {
      this.apiUrl = Preconditions.checkNotNull(apiUrl);
      return this;
    }
  }
}
