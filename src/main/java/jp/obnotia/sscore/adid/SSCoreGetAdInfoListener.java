package jp.obnotia.sscore.adid;

/**
 * Told on the main thread when loading the advertising info ends.
 */
public interface SSCoreGetAdInfoListener {
  /**
   * @param exception null when the info was loaded, else the cause of the failure.
   */
  public void onDone(Exception exception);
}
