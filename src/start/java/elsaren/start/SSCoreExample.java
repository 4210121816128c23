package elsaren.start;

import android.app.Application;

import com.sun.net.httpserver.HttpServer;

import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.TimeUnit;

import jp.obnotia.sscore.device.SSCoreDeviceProvider;
import jp.obnotia.sscore.http.SSCoreHttp;
import jp.obnotia.sscore.http.SSCoreHttpRequest;
import jp.obnotia.sscore.http.SSCoreHttpResponse;
import jp.obnotia.sscore.type.Result;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLooper;

/**
 * An example caller of the SSCore library part: asks SSCoreDeviceProvider for the device info of the
 * App that Robolectric created from the manifest, then makes an SSCoreHttp request to a server it starts
 * on 127.0.0.1, and prints both results. Not a test: run it with
 * `mvn -q -Pstart test -Dstart.class=SSCoreExample`.
 */
@RunWith(RobolectricTestRunner.class)
public class SSCoreExample
{
	@Test
	public void run() throws Exception
	{
		final Application app = RuntimeEnvironment.getApplication();

		// Capacity 1 holds the single answer. A second add would throw once the queue is full.
		final BlockingQueue<Result> device = new ArrayBlockingQueue<>(1);
		new SSCoreDeviceProvider(app).provideDevice(device::add);
		// The provider answers on the main looper.
		while(device.isEmpty())
			ShadowLooper.idleMainLooper(10, TimeUnit.MILLISECONDS);
		// take cannot block here, because the loop ends only once an item has arrived.
		System.out.println("device " + device.take());

		// Port 0 lets the system pick a free port, which is read back when the URL is built.
		// Backlog 0 means the system default.
		final HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/hello", exchange -> {
			// Echoes the request path, e.g. {"greeting":"hello","path":"/hello"}.
			final byte[] body = ("{\"greeting\":\"hello\",\"path\":\"" + exchange.getRequestURI() + "\"}").getBytes(StandardCharsets.UTF_8);
			exchange.getResponseHeaders().add("Content-Type", "application/json");
			// The exact body length is sent, so the response has a fixed length rather than
			// chunks.
			exchange.sendResponseHeaders(HttpURLConnection.HTTP_OK, body.length);
			try(OutputStream os = exchange.getResponseBody()) {
				os.write(body);
			}
		});
		server.start();
		try {
			final String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/hello";
			final BlockingQueue<Result> answer = new ArrayBlockingQueue<>(1);
			SSCoreHttp.newClient().request(new SSCoreHttpRequest.Builder(url).build(), answer::add);
			// The client answers on its own executor thread.
			final Result result = answer.poll(20, TimeUnit.SECONDS);
			System.out.println("request GET " + url);
			if(result == null)
				System.out.println("no answer within 20 s");
			else if(result.isSuccess()) {
				final SSCoreHttpResponse response = (SSCoreHttpResponse) result.value.forced();
				System.out.println("status " + response.statusCode);
				System.out.println("headers " + response.headers);
				System.out.println("json " + response.readJson());
			}
			else
				System.out.println("failure " + result.error);
		}
		finally {
			// Stops at once, without waiting for open exchanges. Being in finally, this also runs
			// when the request or printing throws.
			server.stop(0);
		}
	}
}
