/*
 * Tests how AsyncHttp routes requests with and without the AsyncHttp.SERVER_PROPERTY system
 * property, using a JDK HttpServer on a free loopback port. The server records each request as
 * method, URI, Content-Type and body. It answers a small JSON text, or a PNG for paths under
 * /b2cimage. With the property set, fixed URLs are sent to the local server with their path and
 * query unchanged. Without it, URLs go as written, and a failed call returns an empty string.
 */
package com.aldadex.lhmartm.http;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.ArrayList;
import java.util.List;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.Shadows;

import android.app.Activity;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.widget.ImageView;

import com.aldadex.lhmartm.imageload.ImageCache;
import com.aldadex.lhmartm.imageload.ImageFetcher;
import com.sun.net.httpserver.HttpServer;

/** The lhmart.server setting: the fixed addresses go to this machine when it is set, as written when not. */
@RunWith(RobolectricTestRunner.class)
public class AsyncHttpTest {
	private HttpServer server;
	private final List<String> requests = new ArrayList<String>();

	@Before
	public void start() throws Exception {
		// The property is cleared before and after each test, so a value set in one test cannot
		// redirect calls in another.
		System.clearProperty(AsyncHttp.SERVER_PROPERTY);
		// Port 0 lets the system pick a free port, which local() reads back from the server
		// address.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			InputStream in = exchange.getRequestBody();
			String body = new String(in.readAllBytes(), "UTF-8");
			// The handler runs on the server's own threads, so additions to the shared list are
			// synchronized.
			synchronized (requests) {
				requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
						+ exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
			}
			// Image paths get real PNG bytes so that ImageFetcher can decode them into a bitmap;
			// all other paths get the JSON text.
			byte[] answer = exchange.getRequestURI().getPath().startsWith("/b2cimage") ? png()
					: "{\"successful\":true,\"message\":\"好\"}".getBytes("UTF-8");
			// The declared length equals the answer size, so the client reads the whole body and
			// the exchange closes.
			exchange.sendResponseHeaders(200, answer.length);
			OutputStream out = exchange.getResponseBody();
			out.write(answer);
			out.close();
		});
		server.start();
	}

	@After
	public void stop() {
		System.clearProperty(AsyncHttp.SERVER_PROPERTY);
		// stop(0) closes the server at once, without waiting for open exchanges.
		server.stop(0);
	}

	private String local() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	private static byte[] png() {
		try {
			// Builds a 4x4 RGB image with ImageIO. Any failure is rethrown as an unchecked
			// exception, so the caller needs no throws clause.
			java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(4, 4,
					java.awt.image.BufferedImage.TYPE_INT_RGB);
			ByteArrayOutputStream out = new ByteArrayOutputStream();
			javax.imageio.ImageIO.write(image, "png", out);
			return out.toByteArray();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	@Test
	public void settingSendsGetPostAndImagesToThisMachine() throws Exception {
		System.setProperty(AsyncHttp.SERVER_PROPERTY, local());

		String got = new AsyncHttp().getResult(
				"http://203.0.113.10/lhb2cservice/router?method=action.getTuanGouPloy&actId=7");
		assertEquals("{\"successful\":true,\"message\":\"好\"}", got);
		// A GET carries no Content-Type and no body, so the recorded line holds "null" and ends
		// with a space.
		assertEquals("GET /lhb2cservice/router?method=action.getTuanGouPloy&actId=7 null ", requests.get(0));

		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("method", "member.postSuggest"));
		params.add(new BasicNameValuePair("suggestContext", "送货 慢&贵"));
		AsyncHttp.getResultPost("http://203.0.113.8/shopservice/router?", params);
		// The form body is UTF-8 percent-encoded: the space becomes + and & becomes %26, so the
		// second value stays a single parameter.
		assertEquals("POST /shopservice/router? application/x-www-form-urlencoded; charset=UTF-8 "
				+ "method=member.postSuggest&suggestContext=%E9%80%81%E8%B4%A7+%E6%85%A2%26%E8%B4%B5",
				requests.get(1));

		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		ImageFetcher fetcher = new ImageFetcher(activity, 280, 150);
		fetcher.addImageCache(null, new ImageCache.ImageCacheParams(activity, "image_cache"));
		ImageView imageView = new ImageView(activity);
		fetcher.loadImage("http://images.shop.example/b2cimage/image?itemCode=0101&thumb=true&size=100", imageView);
		// Polls up to 250 times at 20ms, about five seconds in all, running main-looper work each
		// round, because the image arrives from another thread.
		for (int i = 0; i < 250 && !(imageView.getDrawable() instanceof BitmapDrawable); i++) {
			Thread.sleep(20);
			Shadows.shadowOf(Looper.getMainLooper()).idle();
		}
		assertTrue(imageView.getDrawable() instanceof BitmapDrawable);
		assertEquals("GET /b2cimage/image?itemCode=0101&thumb=true&size=100 null ", requests.get(2));

		// A second view of the same URL is served from the memory cache, without a request.
		ImageView again = new ImageView(activity);
		fetcher.loadImage("http://images.shop.example/b2cimage/image?itemCode=0101&thumb=true&size=100", again);
		// This is checked right after loadImage, with no looper run, so the drawable must already
		// be set at that point.
		assertTrue(again.getDrawable() instanceof BitmapDrawable);
		assertEquals(3, requests.size());
	}

	@Test
	public void withoutSettingUrlsGoAsWrittenAndFailureGivesEmptyText() {
		assertEquals("{\"successful\":true,\"message\":\"好\"}",
				new AsyncHttp().getResult(local() + "/lhb2cservice/router?method=news.getNews"));
		assertEquals("GET /lhb2cservice/router?method=news.getNews null ", requests.get(0));

		// With the server stopped, the next calls cannot connect; both the GET and the POST must
		// then return an empty string rather than throw.
		server.stop(0);
		assertEquals("", new AsyncHttp().getResult(local() + "/lhb2cservice/router?"));
		assertEquals("", AsyncHttp.getResultPost(local() + "/lhb2cservice/router?", new ArrayList<NameValuePair>()));
	}
}
