/*
 * Fetches the advertising info from Google Play services on a background thread, caches it in
 * adInfo, and answers id and opt-out queries from that cache. Until getAdInfo succeeds, adId is
 * empty and opt-out reads as true. Every outcome reaches the listener on the main thread through
 * mainHandler: null means success, an exception describes the failure.
 */
package jp.obnotia.sscore.adid;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;

final public class SSCoreAdInfoLoader implements SSCoreAdIdProvidable {
  public static SSCoreAdInfoLoader instance;

  public final Context appContext;
  public Optional adInfo = Optional.empty();
  public final Handler mainHandler = new Handler(Looper.getMainLooper());
  public Optional logger = Optional.empty();

  public SSCoreAdInfoLoader(final Context context) {
    appContext = context.getApplicationContext();
  }

  /**
   * The first call's context fixes the instance; later calls return it and ignore their argument.
   */
  public static SSCoreAdInfoLoader getInstance(final Context context) {
    if (instance == null) {
      instance = new SSCoreAdInfoLoader(context);
    }
    return instance;
  }

  @Override
  public void getAdInfo(final SSCoreGetAdInfoListener listener) {
    // A cached result skips the lookup, yet the listener is still called later on the main thread,
    // never inside this call.
    if (adInfo.isPresent()) {
      mainHandler.post(() -> {
        if (listener != null) {
          listener.onDone(null);
        }
      });
      return;
    }

    // AdvertisingIdClient が利用可能かを確認する
    try {
      // Touching the class loads it, so a missing class is caught here.
      Class<?> classCheck = AdvertisingIdClient.class;
    } catch (final NoClassDefFoundError e) {
      logger.ifPresent(value -> ((SSCoreLogger) value).error("AdvertisingIdClient class not found."));
      mainHandler.post(() -> {
        if (listener != null) {
          listener.onDone(new SSCoreAdIdClientNotFoundException());
        }
      });
      return;
    }

    // Play services calls block, so the availability check and the fetch run off the main thread,
    // with results posted back through mainHandler.
    new Thread() {
      @Override
      public void run() {
        try {
          final int status = GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(appContext);
          if (status == ConnectionResult.SUCCESS) {
            // The cache is filled before the listener is posted, so a listener reading adId in
            // onDone sees the loaded data.
            adInfo = Optional.of(AdvertisingIdClient.getAdvertisingIdInfo(appContext));
            logger.ifPresent(value -> ((SSCoreLogger) value).debug("Success to get an ad info."));
            mainHandler.post(() -> {
              if (listener != null) {
                listener.onDone(null);
              }
            });
          } else {
            final String message = "Google Play services is not available. status=" + status;
            logger.ifPresent(value -> ((SSCoreLogger) value).error(message));
            mainHandler.post(() -> {
              if (listener != null) {
                listener.onDone(new SSCoreFailedToGetAdInfoException(message));
              }
            });
          }
        } catch (final Throwable e) {
          // Any Throwable from the check or the fetch becomes a failure passed to the listener
          // instead of escaping the thread.
          logger.ifPresent(value -> ((SSCoreLogger) value).error("Failed to get an ad info.", e));
          mainHandler.post(() -> {
            if (listener != null) {
              listener.onDone(new SSCoreFailedToGetAdInfoException(e.toString()));
            }
          });
        }
      }
    }.start();
  }

  /* SSCoreAdIdProvidable */

  @Override
  public Optional adId() {
    try {
      // Both a missing cache and an id that SSCoreAdId rejects fall back to an empty Optional.
      return Optional.of(new SSCoreAdId(((AdvertisingIdClient.Info) adInfo.unwrap()).getId()));
    } catch (SSCoreAdId.CanNotInstantiateException | Optional.NotPresentException e) {
      return Optional.empty();
    }
  }

  @Override
  public boolean isAdOptOut() {
    try {
      return ((AdvertisingIdClient.Info) adInfo.unwrap()).isLimitAdTrackingEnabled();
    } catch (final Optional.NotPresentException e) {
      // With nothing loaded, tracking counts as limited, so a wrapping SSCoreAdIdProvider also
      // hides the id.
      return true;
    }
  }

  public void setLogger(final SSCoreLogger logger) {
    this.logger = Optional.of(logger);
  }
}
