/*
 * Contract for loading advertising info asynchronously, then reading its id and opt-out flag.
 */
package jp.obnotia.sscore.adid;

import jp.obnotia.sscore.type.Optional;

public interface SSCoreAdIdProvidable {
  public void getAdInfo(SSCoreGetAdInfoListener listener);

  public Optional adId();

  public boolean isAdOptOut();
}
