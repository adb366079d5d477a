/*
 * Dagger members injector that sets BookmarkCreator's repository field. create wraps a provider,
 * and each injectMembers call fetches one FlowbirdRepository from it. injectRepository then
 * assigns that repository to the package-visible field without any check.
 */
package group.flowbird.mpp.bookmarks;

import dagger.MembersInjector;

import group.flowbird.mpp.di.FlowbirdRepository;

import javax.inject.Provider;

public final class BookmarkCreator_MembersInjector implements MembersInjector<BookmarkCreator> {
  private final Provider<FlowbirdRepository> repositoryProvider;

  public BookmarkCreator_MembersInjector(Provider<FlowbirdRepository> repositoryProvider) {
    this.repositoryProvider = repositoryProvider;
  }

  public static MembersInjector<BookmarkCreator> create(
      Provider<FlowbirdRepository> repositoryProvider) {
    return new BookmarkCreator_MembersInjector(repositoryProvider);}

  @Override
  public void injectMembers(BookmarkCreator instance) {
    injectRepository(instance, repositoryProvider.get());
  }

  public static void injectRepository(BookmarkCreator instance, FlowbirdRepository repository) {
    instance.repository = repository;
  }
}
