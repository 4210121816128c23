/*
 * Forwards every call to a delegate, changing only adId so that an opted-out user yields no
 * identifier.
 */
package jp.obnotia.sscore.adid;

import jp.obnotia.sscore.type.Optional;

final public class SSCoreAdIdProvider implements SSCoreAdIdProvidable {
  public final SSCoreAdIdProvidable delegate;

  public SSCoreAdIdProvider(final SSCoreAdIdProvidable delegate) {
    this.delegate = delegate;
  }

  @Override
  public void getAdInfo(final SSCoreGetAdInfoListener listener) {
    delegate.getAdInfo(listener);
  }

  @Override
  public Optional adId() {
    // Opt-out is checked first; when the delegate reports true, its id is never requested.
    return (isAdOptOut()) ? Optional.empty() : delegate.adId();
  }

  @Override
  public boolean isAdOptOut() {
    return delegate.isAdOptOut();
  }
}
