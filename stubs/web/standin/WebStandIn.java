// Stand-in for the web sites the app reads (the guide sites, the stream resolvers' sites, the
// update and share server, the online about page), which can't be had here: a small file server
// on 127.0.0.1:80. A request for http://HOST/PATH?QUERY answers the file FOLDER/HOST/PATH?QUERY if
// there is one, else FOLDER/HOST/PATH, else 404. The hosts file beside it maps the sites' names to
// 127.0.0.1. From the command line: java stubs/web/standin/WebStandIn.java FOLDER
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.file.Files;

public class WebStandIn {
	private static HttpServer s_server;
	private static volatile File s_folder;

	/** Serves folder from now on, starting the server the first time. */
	public static synchronized void serve(File folder) throws IOException {
		s_folder = folder;
		if (s_server == null) {
			s_server = HttpServer.create(new InetSocketAddress("127.0.0.1", 80), 0);
			s_server.createContext("/", WebStandIn::answer);
			s_server.start();
		}
	}

	private static void answer(HttpExchange exchange) throws IOException {
		String host = exchange.getRequestHeaders().getFirst("Host");
		host = host == null ? "" : host.replaceFirst(":\\d+$", "");
		String path = exchange.getRequestURI().getRawPath();
		String query = exchange.getRequestURI().getRawQuery();
		File file = new File(s_folder, host + path + (query == null ? "" : "?" + query));
		if (!file.isFile()) {
			file = new File(s_folder, host + path);
		}
		if (!file.isFile()) {
			exchange.sendResponseHeaders(404, -1);
			exchange.close();
			return;
		}
		byte[] body = Files.readAllBytes(file.toPath());
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=UTF-8");
		exchange.sendResponseHeaders(200, body.length == 0 ? -1 : body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	public static void main(String[] args) throws IOException {
		serve(new File(args.length > 0 ? args[0] : "."));
		System.out.println("serving " + s_folder.getAbsolutePath() + " on http://127.0.0.1:80/");
	}
}
