package com.fenvono.framework;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.fenvono.drawSlasherj.GameActivity;
import com.fenvono.drawSlasherj.R;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import java.io.File;
import java.io.FileInputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.List;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Server requests and downloads against servers on loopback. */
@RunWith(RobolectricTestRunner.class)
public class MassServerTest {

	static SSLContext context_;
	MassGLSurfaceView view_;
	HttpServer http_;
	HttpsServer https_;

	@Before
	public void start() throws Exception {
		GameActivity activity = Robolectric.buildActivity(GameActivity.class).setup().get();
		view_ = (MassGLSurfaceView) activity.findViewById(R.id.glSurface);
		MassEngine.calls_.clear();
		http_ = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		https_ = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		if (context_ == null)
			context_ = trustedContext();
		HttpsURLConnection.setDefaultSSLSocketFactory(context_.getSocketFactory());
		https_.setHttpsConfigurator(new HttpsConfigurator(context_));
		for (HttpServer server : new HttpServer[] { http_, https_ }) {
			server.createContext("/", exchange -> {
				String path = exchange.getRequestURI().getPath();
				byte[] body = path.startsWith("/echo") ? (exchange.getRequestMethod() + " ").getBytes() : path.substring(1).getBytes();
				if (path.startsWith("/echo"))
					body = concat(body, exchange.getRequestBody().readAllBytes());
				exchange.getResponseHeaders().add("Content-Type", path.endsWith(".bin") ? "application/octet-stream" : "text/plain");
				exchange.sendResponseHeaders(path.contains("missing") ? 404 : 200, body.length);
				exchange.getResponseBody().write(body);
				exchange.close();
			});
			server.start();
		}
		http_.createContext("/slow", exchange -> {
			exchange.getResponseHeaders().add("Content-Type", "text/plain");
			exchange.sendResponseHeaders(200, 0);
			exchange.getResponseBody().write("slow".getBytes());
			exchange.getResponseBody().flush();
			try {
				Thread.sleep(1000);
			} catch (InterruptedException e) {
			}
			exchange.getResponseBody().write(" body".getBytes());
			exchange.close();
		});
	}

	@After
	public void stop() {
		http_.stop(0);
		https_.stop(0);
	}

	/** A key pair for 127.0.0.1 made with the JDK's keytool, served by the https server and trusted by the client. */
	static SSLContext trustedContext() throws Exception {
		File store = File.createTempFile("loopback", ".p12");
		store.delete();
		Process keytool = new ProcessBuilder(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-alias", "loopback",
				"-keyalg", "RSA", "-dname", "CN=127.0.0.1", "-ext", "san=ip:127.0.0.1", "-validity", "2", "-storetype", "PKCS12",
				"-keystore", store.getPath(), "-storepass", "secret").inheritIO().start();
		assertEquals(0, keytool.waitFor());
		KeyStore keys = KeyStore.getInstance("PKCS12");
		keys.load(new FileInputStream(store), "secret".toCharArray());
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(keys, "secret".toCharArray());
		TrustManagerFactory trustManagers = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
		trustManagers.init(keys);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), trustManagers.getTrustManagers(), null);
		return context;
	}

	static byte[] concat(byte[] a, byte[] b) {
		byte[] both = new byte[a.length + b.length];
		System.arraycopy(a, 0, both, 0, a.length);
		System.arraycopy(b, 0, both, a.length, b.length);
		return both;
	}

	/** Longest single run of the main looper in the last await, in ms. */
	static long longestIdle_;

	/** Runs the main looper until the engine got count calls of that name, for 20 s at most; returns all calls since the last clear. */
	static List<MassEngine.Call> await(String name, int count) throws InterruptedException {
		longestIdle_ = 0;
		for (long end = System.currentTimeMillis() + 20000; System.currentTimeMillis() < end && MassEngine.calls(name).size() < count;) {
			Thread.sleep(10);
			long start = System.currentTimeMillis();
			shadowOf(Looper.getMainLooper()).idle();
			longestIdle_ = Math.max(longestIdle_, System.currentTimeMillis() - start);
		}
		return MassEngine.calls_;
	}

	static List<MassEngine.Call> await(String name) throws InterruptedException {
		return await(name, 1);
	}

	String request(String url, String type, String message) throws InterruptedException {
		MassEngine.calls_.clear();
		view_.androidServerHttpsConnection(5, type, url, message);
		return await("nativeReceiveServerConnectionFinish").toString();
	}

	String http(String path) {
		return "http://127.0.0.1:" + http_.getAddress().getPort() + path;
	}

	String https(String path) {
		return "https://127.0.0.1:" + https_.getAddress().getPort() + path;
	}

	@Test
	public void requestsGiveTextBytesOrError() throws Exception {
		assertEquals("[nativeReceiveServerData(5, text.yaml), nativeReceiveServerConnectionFinish(5)]", request(http("/text.yaml"), "GET", ""));
		assertEquals("[nativeReceiveServerData(5, POST a=1&b=2), nativeReceiveServerConnectionFinish(5)]", request(http("/echo"), "POST", "a=1&b=2"));
		assertEquals("[nativeReceiveServerData(5, plain), nativeReceiveServerConnectionFinish(5)]", request(https("/plain"), "GET", ""));
		request(https("/data.bin"), "GET", "");
		MassEngine.Call data = MassEngine.calls("nativeReceiveServerBinaryData").get(0);
		assertArrayEquals("data.bin".getBytes(), (byte[]) data.args_[1]);
		assertEquals(8, data.args_[2]);
		assertEquals("[nativeReceiveServerError(5, -10, NO NETWORK CONNECTION), nativeReceiveServerConnectionFinish(5)]",
				request(https("/missing"), "GET", ""));
		assertEquals("[nativeReceiveServerError(5, -10, NO NETWORK CONNECTION), nativeReceiveServerConnectionFinish(5)]",
				request(http("/missing"), "GET", ""));
	}

	@Test
	public void bodyIsReadOffTheMainThread() throws Exception {
		assertEquals("[nativeReceiveServerData(5, slow body), nativeReceiveServerConnectionFinish(5)]", request(http("/slow"), "GET", ""));
		assertTrue("main looper blocked " + longestIdle_ + " ms", longestIdle_ < 500);
	}

	@Test
	public void requestStartedWhileAnotherRunsKeepsItsId() throws Exception {
		view_.androidServerHttpsConnection(5, "GET", http("/first"), "");
		shadowOf(Looper.getMainLooper()).idle();
		view_.androidServerHttpsConnection(6, "GET", http("/second"), "");
		assertEquals("[nativeReceiveServerData(5, first), nativeReceiveServerConnectionFinish(5), "
				+ "nativeReceiveServerData(6, second), nativeReceiveServerConnectionFinish(6)]",
				await("nativeReceiveServerConnectionFinish", 2).toString());
	}

	@Test
	public void uploadPostsMultipartOverHttpsOnly() throws Exception {
		byte[] file = { 1, 2, 3 };
		view_.androidServerHttpsConnectionWithData(6, "POST", https("/echo"), "name=Ann", "save", file, file.length);
		String body = (String) await("nativeReceiveServerConnectionFinish").get(0).args_[1];
		assertEquals("POST \r\n--0194784892923\r\nContent-Disposition: form-data; name=\"name\"\r\n\r\nAnn\r\n--0194784892923\r\n"
				+ "Content-Disposition: form-data; name=\"save\"; filename=\"save\"\r\nContent-Type: application/octet-stream\r\n"
				+ "Content-Transfer-Encoding: binary\r\n\r\n\u0001\u0002\u0003\r\n--0194784892923--", body);
		MassEngine.calls_.clear();
		view_.androidServerHttpsConnectionWithData(6, "POST", http("/echo"), "", "", file, file.length);
		assertEquals("[nativeReceiveServerError(6, -10, NO NETWORK CONNECTION), nativeReceiveServerConnectionFinish(6)]",
				await("nativeReceiveServerConnectionFinish").toString());
	}

	@Test
	public void downloadSavesUnderAssetsOrFails() throws Exception {
		view_.androidStartFileDownload(http("/files/"), "level1.dat");
		assertEquals("[nativeReceiveFileDownloadState(100)]", await("nativeReceiveFileDownloadState").toString());
		assertEquals("files/level1.dat", new String(Files.readAllBytes(new File(MassAndroidActivity.assetsDirectory + "level1.dat").toPath())));
		MassEngine.calls_.clear();
		view_.androidStartFileDownload(http("/files/"), "missing.dat");
		assertEquals("[nativeReceiveFileDownloadState(-1)]", await("nativeReceiveFileDownloadState").toString());
		assertTrue(new File(MassAndroidActivity.assetsDirectory + "missing.dat").exists());
		try (ServerSocket stalled = new ServerSocket(0, 1, InetAddress.getByName("127.0.0.1"))) {
			MassEngine.calls_.clear();
			view_.androidStartFileDownload("http://127.0.0.1:" + stalled.getLocalPort() + "/", "stalled.dat");
			assertEquals("[nativeReceiveFileDownloadState(-1)]", await("nativeReceiveFileDownloadState").toString());
		}
	}
}
