/*
 * Runs HttpsHelper's post and get against MockWebServer and closed loopback ports, recording each
 * callback as a string. It expects an untrusted certificate and a refused connection each to give
 * one error with code -2, overlapping requests on two threads to reach their own callbacks, and
 * bodies and HTTP error statuses to come through. Assertions follow the calls with no wait, so
 * each callback must run before post or get returns.
 */
package com.garretix.sdk.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.TimeUnit;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLSocketFactory;

import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.tls.HandshakeCertificates;
import okhttp3.tls.HeldCertificate;

@RunWith(RobolectricTestRunner.class)
public class HttpsHelperTest {

	/**
	 * Turns each callback into one entry, "ok " plus the body or the code and message, so that
	 * both order and count can be compared.
	 */
	private static Network.RequestResult into(final List<String> got) {
		return new Network.RequestResult() {
			@Override
			public void response(String ret) {
				got.add("ok " + ret);
			}

			@Override
			public void error(int code, String msg) {
				got.add(code + " " + msg);
			}
		};
	}

	@Test
	public void httpsTakesOnlyATrustedCertificateAndReportsEachFailureOnceToItsCaller() throws Exception {
		HeldCertificate own = new HeldCertificate.Builder().addSubjectAlternativeName("localhost").commonName("api.vendor.example").build();
		MockWebServer server = new MockWebServer();
		// The held certificate is self-signed and not in the default trust store, so the handshake
		// must fail.
		server.useHttps(new HandshakeCertificates.Builder().heldCertificate(own).build().sslSocketFactory(), false);
		server.enqueue(new MockResponse().setBody("{\"code\":0}"));
		server.start();
		SSLSocketFactory factory = HttpsURLConnection.getDefaultSSLSocketFactory();
		List<String> posted = new ArrayList<>();
		HttpsHelper.post(server.url("/0/app/start").toString(), new JSONObject(), "CH", into(posted));
		server.shutdown();
		assertEquals(1, posted.size());
		assertTrue(posted.get(0), posted.get(0).startsWith("-2 javax.net.ssl.SSLHandshakeException"));
		// The failed handshake leaves the process-wide default SSL socket factory as it was.
		assertSame(factory, HttpsURLConnection.getDefaultSSLSocketFactory());

		int closedPort;
		// Binding port 0 and closing the socket at once leaves a free port on which connections
		// are refused.
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		List<String> got = new ArrayList<>();
		HttpsHelper.get("https://127.0.0.1:" + closedPort + "/x", "CH", into(got));
		// The earlier caller's list stays at one entry, so the new failure is not also reported to
		// it.
		assertEquals(1, posted.size());
		assertEquals(1, got.size());
		assertTrue(got.get(0), got.get(0).startsWith("-2 java.net.ConnectException"));
	}

	@Test
	public void requestsOnTwoThreadsAnswerTheirOwnCallers() throws Exception {
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setBody("first").setHeadersDelay(500, TimeUnit.MILLISECONDS));
		server.enqueue(new MockResponse().setBody("second"));
		server.start();
		final String url = server.url("/0/app/close").toString();
		final List<String> first = Collections.synchronizedList(new ArrayList<String>());
		final List<String> second = Collections.synchronizedList(new ArrayList<String>());
		Thread a = new Thread(() -> HttpsHelper.post(url, new JSONObject(), "CH", into(first)));
		a.start();
		// takeRequest returns once the first request has arrived, so b starts while a still waits
		// out its 500 ms header delay.
		server.takeRequest();
		Thread b = new Thread(() -> HttpsHelper.post(url, new JSONObject(), "CH", into(second)));
		b.start();
		a.join();
		b.join();
		server.shutdown();
		assertEquals("[ok first]", first.toString());
		assertEquals("[ok second]", second.toString());
	}

	@Test
	public void answersAndErrorsReachTheCaller() throws Exception {
		final List<String> got = new ArrayList<>();
		Network.RequestResult result = into(got);
		MockWebServer server = new MockWebServer();
		server.enqueue(new MockResponse().setBody("{\"code\":0}"));
		server.enqueue(new MockResponse().setResponseCode(500));
		server.enqueue(new MockResponse().setResponseCode(404));
		server.start();
		String url = server.url("/0/app/close?checksum=x").toString();
		HttpsHelper.post(url, new JSONObject().put("a", "云"), "CH", result);
		// The body is sent as UTF-8 JSON text, keeping the non-ASCII character intact.
		assertEquals("{\"a\":\"云\"}", server.takeRequest().getBody().readUtf8());
		HttpsHelper.post(url, new JSONObject(), "CH", result);
		HttpsHelper.get(url, "CH", result);
		server.shutdown();
		int closedPort;
		try (ServerSocket s = new ServerSocket(0)) {
			closedPort = s.getLocalPort();
		}
		HttpsHelper.post("http://127.0.0.1:" + closedPort + "/x", new JSONObject(), "CH", result);

		assertEquals("ok {\"code\":0}", got.get(0));
		// The message is the reason phrase MockWebServer sends with the status, such as "Server
		// Error" for 500.
		assertEquals("500 Server Error", got.get(1));
		assertEquals("404 Client Error", got.get(2));
		// A plain http URL takes the same path, and the refused connection is reported as -2 with
		// the exception text.
		assertTrue(got.get(3), got.get(3).startsWith("-2 java.net.ConnectException"));
	}
}
