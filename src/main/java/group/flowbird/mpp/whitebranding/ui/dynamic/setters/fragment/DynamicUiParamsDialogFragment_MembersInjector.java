/*
 * Supplies a DynamicUiParamsDialogFragment with its gaTrackManager after construction.
 * injectMembers takes one GATrackManager from the Provider held since create or the constructor,
 * and the static injectGaTrackManager assigns it straight to the field.
 */
package group.flowbird.mpp.whitebranding.ui.dynamic.setters.fragment;

import dagger.MembersInjector;

import group.flowbird.mpp.analytics.GATrackManager;

import javax.inject.Provider;

public final class DynamicUiParamsDialogFragment_MembersInjector implements MembersInjector<DynamicUiParamsDialogFragment> {
  private final Provider<GATrackManager> gaTrackManagerProvider;

  public DynamicUiParamsDialogFragment_MembersInjector(
      Provider<GATrackManager> gaTrackManagerProvider) {
    this.gaTrackManagerProvider = gaTrackManagerProvider;
  }

  public static MembersInjector<DynamicUiParamsDialogFragment> create(
      Provider<GATrackManager> gaTrackManagerProvider) {
    return new DynamicUiParamsDialogFragment_MembersInjector(gaTrackManagerProvider);
  }

  @Override
  public void injectMembers(DynamicUiParamsDialogFragment instance) {
    // A GATrackManager is taken from the provider on every injection, not once when this injector
    // is built.
    injectGaTrackManager(instance, gaTrackManagerProvider.get());
  }

  public static void injectGaTrackManager(DynamicUiParamsDialogFragment instance,
      GATrackManager gaTrackManager) {
    instance.gaTrackManager = gaTrackManager;
  }
}
