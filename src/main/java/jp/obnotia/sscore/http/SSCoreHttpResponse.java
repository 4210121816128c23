/*
 * Holds a finished HTTP response, with the body read fully into memory when it is constructed.
 * bufferStream and readBytes each copy a stream in 1024-byte chunks until read returns -1. The
 * constructor chains them, and readJson later parses the stored bytes as a JSON object.
 */
package jp.obnotia.sscore.http;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.Map;

import jp.obnotia.sscore.type.Optional;

import org.json.JSONException;
import org.json.JSONObject;

@SuppressWarnings("WeakerAccess")
public final class SSCoreHttpResponse {

  public static ByteArrayInputStream bufferStream(InputStream inputStream)
      throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int len;
    while (true) {
      len = inputStream.read(buf);
      if (len <= -1) {
        break;
      }
      bos.write(buf, 0, len);
    }
    bos.flush();
    return new ByteArrayInputStream(bos.toByteArray());
  }

  /**
   * Unlike bufferStream, this closes the stream it drained.
   */
  public static byte[] readBytes(ByteArrayInputStream inputStream) throws IOException {
    ByteArrayOutputStream bos = new ByteArrayOutputStream();
    byte[] buf = new byte[1024];
    int len;
    while (true) {
      len = inputStream.read(buf);
      if (len <= -1) {
        break;
      }
      bos.write(buf, 0, len);
    }
    bos.flush();
    inputStream.close();
    return bos.toByteArray();
  }

  public final int statusCode;

  public final Map headers;

  public final Optional body;

  public SSCoreHttpResponse(final int statusCode,
                            final Map headers,
                            final InputStream body)
      throws IOException {
    this.statusCode = statusCode;
    this.headers = headers;
    // The whole body is read before the constructor returns; a null stream gives an empty body.
    this.body = body != null ?
      Optional.of(readBytes(bufferStream(body))) :
      Optional.empty();
  }

  /**
   * Decodes with the platform default charset and returns empty for a missing body, a read error
   * or text that is not a JSON object, such as the array [1,2].
   */
  public Optional readJson() {
    try {
      byte[] bodyByte = (byte[]) body.unwrap();

      ByteArrayInputStream bis = new ByteArrayInputStream(bodyByte);
      InputStreamReader isr = new InputStreamReader(bis);
      StringBuilder sb = new StringBuilder();

      char[] buffer = new char[1024];
      for (int len; (len = isr.read(buffer)) >= 0; ) {
        sb.append(buffer, 0, len);
      }
      bis.close();

      return Optional.of(new JSONObject(sb.toString()));
    } catch (Optional.NotPresentException | JSONException | IOException e) {
      return Optional.empty();
    }
  }
}
