/*
 * Stand-in for the game's online score server, which cannot be had here. It keeps the scores that
 * HighScoreScreen submits, in memory, and answers its top-N request in the game's name~~score~~
 * rows. Start it with `java stubs/ScoreServer.java 8080`: it listens on 127.0.0.1 only, and the
 * game reaches it through the JVM's HTTP proxy setting (-Dhttp.proxyHost=127.0.0.1
 * -Dhttp.proxyPort=8080), with the URLs in its code as they are.
 */
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

public class ScoreServer
{
	/** Every submitted entry, as its query's fields by name. */
	static final List<Map<String, String>> entries = new ArrayList<Map<String, String>>();

	public static void main(String[] args) throws IOException
	{
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", Integer.parseInt(args[0])), 0);
		server.createContext("/backend/scoresubmission.asp", exchange -> {
			synchronized(entries)
			{
				entries.add(query(exchange));
			}
			reply(exchange, "OK");
		});
		server.createContext("/backend/globalhighscore.asp", exchange -> reply(exchange, top(query(exchange))));
		server.start();
		System.out.println("ScoreServer listening on 127.0.0.1:" + args[0]);
	}

	// The best entries of the query's game and series, highest score first, as top rows of
	// name~~score~~; a row with no entry is named null.
	static String top(Map<String, String> query)
	{
		List<Map<String, String>> best = new ArrayList<Map<String, String>>();
		synchronized(entries)
		{
			for(Map<String, String> entry : entries)
				if(entry.get("game").equals(query.get("game")) && entry.get("series").equals(query.get("series")))
					best.add(entry);
		}
		best.sort((a, b) -> Integer.parseInt(b.get("score")) - Integer.parseInt(a.get("score")));
		StringBuilder rows = new StringBuilder();
		for(int i = 0; i < Integer.parseInt(query.get("top")); i++)
			rows.append(i < best.size() ? best.get(i).get("name") + "~~" + best.get(i).get("score") : "null~~0").append("~~");
		return rows.toString();
	}

	static Map<String, String> query(HttpExchange exchange) throws IOException
	{
		Map<String, String> fields = new HashMap<String, String>();
		for(String field : exchange.getRequestURI().getRawQuery().split("&"))
		{
			int equals = field.indexOf('=');
			fields.put(field.substring(0, equals), URLDecoder.decode(field.substring(equals + 1), "UTF-8"));
		}
		return fields;
	}

	static void reply(HttpExchange exchange, String body) throws IOException
	{
		byte[] bytes = body.getBytes("UTF-8");
		exchange.sendResponseHeaders(200, bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}
}
