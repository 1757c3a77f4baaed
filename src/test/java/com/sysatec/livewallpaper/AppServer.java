/*
 * A JUnit rule that, before each test, makes AsyncTasks run at once on the calling thread. It also
 * starts a loopback HTTP server that answers each path with the file at that path under
 * stubs/appserver, and puts its address in the apps.server property. After the test, it stops the
 * server and clears the property.
 */
package com.sysatec.livewallpaper;

import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.nio.file.Files;
import java.nio.file.Paths;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.rules.ExternalResource;
import org.robolectric.shadows.ShadowPausedAsyncTask;

// serves stubs/appserver's files on 127.0.0.1, points Config.getServer() at them and runs AsyncTasks at once
class AppServer extends ExternalResource {
	private HttpServer server;

	@Override
	protected void before() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Port 0 lets the system pick a free port, which is read back when the property is set.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			byte[] body = Files.readAllBytes(Paths.get("stubs/appserver", exchange.getRequestURI().getPath()));
			exchange.sendResponseHeaders(200, body.length);
			exchange.getResponseBody().write(body);
			exchange.close();
		});
		server.start();
		System.setProperty("apps.server", "http://127.0.0.1:" + server.getAddress().getPort());
	}

	@Override
	protected void after() {
		server.stop(0);
		System.clearProperty("apps.server");
	}

	// the server's list of apps
	static JSONArray apps() throws Exception {
		// Reads the same file the server sends for /api/apps.php, so tests compare against exactly
		// what was served.
		return new JSONObject(new String(Files.readAllBytes(Paths.get("stubs/appserver/api/apps.php")))).getJSONArray("apps");
	}
}
