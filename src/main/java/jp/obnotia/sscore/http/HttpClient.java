/*
 * Carries out SSCoreHttpClient requests with HttpURLConnection on background threads. request
 * hands the work to a new single-thread executor. There sendWithRetry calls openConnection to set
 * timeouts, headers and, for POST, a form body, then turns the status and body into a Result for
 * the listener. Each openConnection stores its connection in the shared connection field, which
 * cancel reads so it can disconnect from another thread.
 */
package jp.obnotia.sscore.http;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URLEncoder;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import jp.obnotia.sscore.logger.SSCoreLogger;
import jp.obnotia.sscore.type.Optional;
import jp.obnotia.sscore.type.Result;

final class HttpClient extends SSCoreHttpClient {

  /**
   * Latest connection opened by this client; it stays null until the first openConnection, so
   * cancel on a fresh client does nothing.
   */
  public HttpURLConnection connection;

  public final HttpURLConnection openConnection(SSCoreHttpRequest request)
      throws IOException, SSCoreHttpRequest.InvalidRequestParameterException {
    connection = (HttpURLConnection) request.url.openConnection();
    connection.setUseCaches(request.useCaches);
    connection.setRequestMethod(request.method.name());
    connection.setConnectTimeout(request.connectTimeout.inMilliseconds);
    connection.setReadTimeout(request.readTimeout.inMilliseconds);

    try {
      // Keys and values pass through String.valueOf, so a null value is sent as the text null; a
      // headers value that is not a Map throws ClassCastException.
      for (Map.Entry<?, ?> header : ((Map<?, ?>) request.headers.unwrap()).entrySet()) {
        connection.setRequestProperty(String.valueOf(header.getKey()), String.valueOf(header.getValue()));
      }
    } catch (Optional.NotPresentException e) {
      // Without headers the request goes on with the connection's defaults.
    }

    if (request.method == SSCoreHttpRequest.Method.POST) {
      connection.setDoInput(true);
      connection.setDoOutput(true);

      final StringBuilder body = new StringBuilder();
      try {
        for (Map.Entry<?, ?> parameter : ((Map<?, ?>) request.parameters.unwrap()).entrySet()) {
          // Joins URL-encoded pairs with & in map iteration order, and the first pair gets no
          // separator; key "a b" with "1" and key "c" with "x&y" give a+b=1&c=x%26y.
          body.append(body.length() == 0 ? "" : "&")
              .append(URLEncoder.encode(String.valueOf(parameter.getKey()), "UTF-8")).append('=')
              .append(URLEncoder.encode(String.valueOf(parameter.getValue()), "UTF-8"));
        }
      } catch (Optional.NotPresentException parametersNotPresent) {
        // A POST without parameters connects and returns without writing any body.
        connection.connect();
        return connection;
      } catch (UnsupportedEncodingException e) {
        throw new SSCoreHttpRequest.InvalidRequestParameterException();
      }
      // Writing the body connects.
      try (OutputStream out = connection.getOutputStream()) {
        out.write(body.toString().getBytes("UTF-8"));
      }
      return connection;
    }

    connection.connect();
    return connection;
  }

  /**
   * Tries once, then recurses with one less retry while retries remain. Only exceptions after the
   * connection opens are retried; open failures and statuses outside 200–399 return at once. With
   * request.retryCount 2, a failing call runs three times, logging retry numbers 1 and 2, then
   * returns requestFailed; zero or negative counts allow one attempt.
   */
  public final Result sendWithRetry(SSCoreHttpRequest request, int retryCount) {
    HttpURLConnection connection;
    try {
      connection = openConnection(request);
    } catch (SSCoreHttpRequest.InvalidRequestParameterException exception) {
      SSCoreLogger.DEFAULT.error("Invalid request parameters.", exception);
      return Result.failure(SSCoreHttpException.invalidRequestParameter(exception));
    } catch (Exception e) {
      SSCoreLogger.DEFAULT.error("Failed to open connection.", e);
      return Result.failure(SSCoreHttpException.openConnectionFailed(e));
    }

    int statusCode;
    try {
      statusCode = connection.getResponseCode();
      String message = connection.getResponseMessage();

      SSCoreLogger.DEFAULT.debug(
          "HTTP request finished. HTTP status code is " + statusCode + ". " + message);

      // Half-open range: 200 through 399 pass, so 304 succeeds while 199 and 404 fail with
      // errorStatusCode.
      if (statusCode < 200 || 400 <= statusCode) {
        return Result.failure(SSCoreHttpException.errorStatusCode(statusCode));
      }

      return Result.success(
          new SSCoreHttpResponse(statusCode, connection.getHeaderFields(), connection.getInputStream()));
    } catch (Exception exception) {
      SSCoreLogger.DEFAULT.error("HTTP request failed.", exception);

      if (retryCount <= 0) {
        SSCoreLogger.DEFAULT.error("HTTP request finished with error.", exception);
        return Result.failure(SSCoreHttpException.requestFailed(exception));
      }

      SSCoreLogger.DEFAULT.debug("Retries HTTP request: " + (request.retryCount - retryCount + 1) + "count(s)");
      return sendWithRetry(request, --retryCount);
    }
  }

  /**
   * Each call builds its own executor, so concurrent requests on one client overlap and overwrite
   * the same connection field; the listener runs on the executor's thread.
   */
  @Override
  public void request(SSCoreHttpRequest request, OnRequestCompleteListener listener) {
    ExecutorService executorService = Executors.newSingleThreadExecutor();
    executorService
        .submit(
            () -> {
              SSCoreLogger.DEFAULT.debug("HTTP request is starting...");
              Result result =
                  sendWithRetry(request, request.retryCount);
              // The listener also hears of a failure before any connection was stored.
              if (listener != null) {
                listener.onRequestCompleted(result);
              }
            });
    // The executor's thread ends once the submitted request has finished.
    executorService.shutdown();
  }

  @Override
  public void cancel() {
    if (connection != null) {
      ExecutorService executorService = Executors.newSingleThreadExecutor();
      HttpURLConnection currentConnection;
      // The local copy gives the lambda one fixed connection even if a later request replaces the
      // field.
      synchronized (this) {
        currentConnection = connection;
      }
      executorService.submit(
          () -> {
            try {
              currentConnection.disconnect();
            } catch (Exception exception) {
              SSCoreLogger.DEFAULT.error("Failed to disconnect.", exception);
            } finally {
              executorService.shutdown();
            }
          });
    }
  }
}
