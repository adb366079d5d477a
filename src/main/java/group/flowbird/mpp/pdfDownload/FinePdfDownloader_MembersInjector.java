/*
 * Dagger members injector that fills FinePdfDownloader's repository field. injectMembers asks the
 * provider for a FlowbirdRepository on every call and passes it to injectRepository. That method
 * assigns the field directly, so the field must stay accessible from this package.
 */
package group.flowbird.mpp.pdfDownload;

import dagger.MembersInjector;

import group.flowbird.mpp.di.FlowbirdRepository;

import javax.inject.Provider;

public final class FinePdfDownloader_MembersInjector implements MembersInjector<FinePdfDownloader> {
  private final Provider<FlowbirdRepository> repositoryProvider;

  public FinePdfDownloader_MembersInjector(Provider<FlowbirdRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<FinePdfDownloader> create(
      Provider<FlowbirdRepository> repositoryProvider) {
    return new FinePdfDownloader_MembersInjector(repositoryProvider);
  }

  @Override
  public void injectMembers(FinePdfDownloader instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(FinePdfDownloader instance,
      FlowbirdRepository repository) {
    instance.repository = repository;
  }
}
