/*
 * Sets TransactionNoteView's dynamicUiParamsManager field for Dagger. create wraps a Provider. On
 * each injectMembers call, a value is taken from that Provider and passed to the static setter,
 * which writes the field directly.
 */
package group.flowbird.mpp.views;

import dagger.MembersInjector;

import group.flowbird.mpp.whitebranding.ui.dynamic.manager.DynamicUiParamsManager;

import javax.inject.Provider;

@SuppressWarnings({
    "unchecked",
    "rawtypes"
})
public final class TransactionNoteView_MembersInjector implements MembersInjector<TransactionNoteView> {
  private final Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider;

  public TransactionNoteView_MembersInjector(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    this.dynamicUiParamsManagerProvider = dynamicUiParamsManagerProvider;
  }

  public static MembersInjector<TransactionNoteView> create(
      Provider<DynamicUiParamsManager> dynamicUiParamsManagerProvider) {
    return new TransactionNoteView_MembersInjector(dynamicUiParamsManagerProvider);
  }

  @Override
  public void injectMembers(TransactionNoteView instance) {
    injectDynamicUiParamsManager(instance, dynamicUiParamsManagerProvider.get());
  }

  // Static, so a caller that already holds a manager can set the field without a Provider; the
  // value is assigned as given, with no null check.
  public static void injectDynamicUiParamsManager(TransactionNoteView instance,
      DynamicUiParamsManager dynamicUiParamsManager) {
    instance.dynamicUiParamsManager = dynamicUiParamsManager;
  }
}
