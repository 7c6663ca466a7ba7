/*
 * Plays games to the Submit page and drives HighScoreScreen's forms and commands. It checks what
 * ScoreServer recorded, the local top five kept on the phone, and the global list fetched back.
 * The server starts once for the class on a free port and is reached by setting the JVM's HTTP
 * proxy properties, so the game's requests land on it. Tests that need a missing or slow server
 * change the proxy port and restore it in finally, so the later tests still reach ScoreServer.
 */
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.util.Arrays;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import com.sun.net.httpserver.HttpServer;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/**
 * The score jobs through the running MIDlet, with the stand-in score server of stubs/ reached
 * through the JVM's HTTP proxy setting.
 */
public class ScoresTest
{
	static int port;

	@BeforeClass
	public static void startTheScoreServer() throws Exception
	{
		// Port 0 picks a free port; the socket is closed so that ScoreServer can bind it.
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		ScoreServer.main(new String[] {"" + port});
		// The game's HTTP requests then go through this proxy, which is ScoreServer, whatever host
		// their URLs name.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	// Plays a game that ends with the given score, on to the Submit page
	private static GameCanvas submitPage(int score) throws Exception
	{
		final GameCanvas canvas = Phone.play();
		// The score is set before the game ends; one life and a landing drop end it, and two FIREs
		// pass Game Over and the counts.
		canvas.controller.loop.score = score;
		canvas.input.lives = 1;
		canvas.drop.start(64, 199);
		Phone.waitFor(() -> canvas.state == 10);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(12, canvas.state);
		return canvas;
	}

	private static Map<String, String> lastEntry()
	{
		// Entries stay in ScoreServer across all tests in this class, in arrival order, so the
		// last one is the newest.
		return ScoreServer.entries.get(ScoreServer.entries.size() - 1);
	}

	private static String[] formLines(Form form)
	{
		// Each item of the scorecard form is read as a StringItem: first the heading, then one
		// item per listed rank.
		String lines[] = new String[form.size()];
		for(int i = 0; i < lines.length; i++)
			lines[i] = ((StringItem)form.get(i)).getText();
		return lines;
	}

	@Test
	public void topScoreShowsTheLocalTopFiveAndFireGoesBack() throws Exception
	{
		GameCanvas canvas = Phone.mainMenu();
		// Item 2 of the main menu is Top Score, state 7.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(7, canvas.state);
		Phone.press(Phone.FIRE);
		assertEquals(3, canvas.state);
	}

	@Test
	public void submittingOnlineAsksANameThenACountryAndSendsTheScore() throws Exception
	{
		final GameCanvas canvas = submitPage(120);
		final HighScoreScreen scores = canvas.highScore;
		// FIRE on the Submit page opens the name form.
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> Phone.game().display.getCurrent() == scores.form);
		// An empty name is refused with an alert, and nothing is sent.
		scores.name.setString("");
		scores.commandAction(scores.ok, scores.form);
		Phone.waitFor(() -> Phone.game().display.getCurrent() instanceof Alert);
		assertEquals("Name not be null!", ((Alert)Phone.game().display.getCurrent()).getString());
		scores.name.setString("Ann Lee");
		scores.email.setString("ann@example.com");
		// With a name given, OK moves on to the country list, state 13; DOWN then FIRE picks the
		// second country under the letter a and sends the score.
		scores.commandAction(scores.ok, scores.form);
		assertEquals(13, canvas.state);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		Map<String, String> entry = lastEntry();
		// The space in the typed name reaches the server as an underscore, and the game adds its
		// series code.
		assertEquals("Ann_Lee", entry.get("name"));
		assertEquals("120", entry.get("score"));
		assertEquals("N40", entry.get("series"));
		assertEquals("ann@example.com", entry.get("email"));
		assertEquals("Argentina", entry.get("country"));
		// The typed name also joins the local top five, and the game returns to the six-item main
		// menu.
		assertTrue(Arrays.asList(scores.names).contains("Ann Lee"));
		assertEquals(3, canvas.state);
		assertEquals(6, canvas.mainMenu.items.length);
	}

	@Test
	public void theGlobalScorecardShowsTheServersTopTen() throws Exception
	{
		final GameCanvas canvas = Phone.mainMenu();
		canvas.highScore.myName = "Eve";
		canvas.controller.loop.score = 300;
		// sendScore posts 300 at once, above the other scores these tests send, so it ranks first.
		canvas.highScore.sendScore();
		for(int i = 0; i < 3; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(6, canvas.state);
		Phone.press(Phone.RIGHT_SOFT);
		assertEquals(3, canvas.state);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> canvas.highScore.mode == 1);
		String lines[] = formLines(canvas.highScore.form);
		assertEquals("1. Eve - 300\n", lines[1]);
		// The form holds the heading and one line per stored entry, so the rows the server pads as
		// null~~0 are not listed.
		assertEquals(1 + ScoreServer.entries.size(), lines.length);
		// Cancel goes back to the main menu and shows the canvas again.
		canvas.highScore.commandAction(canvas.highScore.cancel, canvas.highScore.form);
		assertEquals(3, canvas.state);
		Phone.waitFor(() -> Phone.game().display.getCurrent() == canvas);
	}

	@Test
	public void withNoServerTheGlobalScorecardGoesBackToTheMainMenu() throws Exception
	{
		final GameCanvas canvas = Phone.mainMenu();
		// The port of a closed socket has no listener, so the request fails.
		ServerSocket socket = new ServerSocket(0);
		System.setProperty("http.proxyPort", "" + socket.getLocalPort());
		socket.close();
		try
		{
			for(int i = 0; i < 3; i++)
				Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
			Phone.press(Phone.FIRE);
			// On failure the scorecard falls back to the main menu on the canvas.
			Phone.waitFor(() -> canvas.state == 3 && Phone.game().display.getCurrent() == canvas);
		}
		finally
		{
			System.setProperty("http.proxyPort", "" + port);
		}
	}

	@Test
	public void theGlobalScorecardShowsAShortListThatArrivesInParts() throws Exception
	{
		final byte rows[] = "Eve~~300~~Cy~~35~~".getBytes("UTF-8");
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, rows.length);
			OutputStream out = exchange.getResponseBody();
			// The first write stops after six bytes, in the middle of the first score, and the
			// rest follows 300 ms later, so the list comes out right only if the reads are joined.
			out.write(rows, 0, 6);
			out.flush();
			try
			{
				Thread.sleep(300);
			}
			catch(InterruptedException e) { }
			out.write(rows, 6, rows.length - 6);
			out.close();
		});
		server.start();
		System.setProperty("http.proxyPort", "" + server.getAddress().getPort());
		try
		{
			final HighScoreScreen scores = Phone.mainMenu().highScore;
			for(int i = 0; i < 3; i++)
				Phone.press(Phone.DOWN);
			Phone.press(Phone.FIRE);
			Phone.press(Phone.FIRE);
			// Only two rows arrive, fewer than ten, and the form lists just those.
			final String lines[] = {"Top 10 scores\n", "1. Eve - 300\n", "2. Cy - 35\n"};
			Phone.waitFor(() -> Arrays.equals(lines, formLines(scores.form)));
		}
		finally
		{
			System.setProperty("http.proxyPort", "" + port);
			server.stop(0);
		}
	}

	// Ends a game with the given score against a top five of 50 to 10 and saves it on the phone
	private static HighScoreScreen saveOnThePhone(int score, String name, String email) throws Exception
	{
		final HighScoreScreen scores = submitPage(score).highScore;
		// The phone's top five is replaced before saving, so the expected order is fixed.
		scores.values = new int[] {50, 40, 30, 20, 10};
		// RIGHT_SOFT on the Submit page is Save, which opens the name form for a save on the
		// phone.
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> Phone.game().display.getCurrent() == scores.form);
		scores.name.setString(name);
		scores.email.setString(email);
		scores.commandAction(scores.ok, scores.form);
		return scores;
	}

	@Test
	public void savingOnThePhoneTakesTheTypedNameIntoTheTopFiveAndKeepsIt() throws Exception
	{
		HighScoreScreen scores = saveOnThePhone(35, "Cy", "cy@example.com");
		// 35 falls between 40 and 30, so it enters at rank 3 and 10 drops out.
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, scores.values);
		assertEquals("Cy", scores.names[2]);
		assertEquals(3, Phone.game().canvas.state);
		// A new HighScoreScreen reads the same table and email back, so both were stored on the
		// phone.
		HighScoreScreen again = new HighScoreScreen();
		assertArrayEquals(scores.values, again.values);
		assertArrayEquals(scores.names, again.names);
		assertEquals("cy@example.com", again.myEmail);
	}

	@Test
	public void savingOnThePhoneKeepsANewNameAndEmailWhenTheScoreIsNotInTheTopFive() throws Exception
	{
		// 5 is below the lowest score, 10, so the table is unchanged, but the name and email are
		// still saved.
		saveOnThePhone(5, "Bo", "bo@example.com");
		HighScoreScreen again = new HighScoreScreen();
		assertEquals("Bo", again.myName);
		assertEquals("bo@example.com", again.myEmail);
		assertArrayEquals(new int[] {50, 40, 30, 20, 10}, again.values);
	}

	@Test
	public void aCountryWithASpaceReachesTheServerWhole() throws Exception
	{
		HighScoreScreen scores = Phone.mainMenu().highScore;
		scores.myName = "Di";
		scores.myCountry = "United States";
		Phone.game().gameLoop.score = 5;
		scores.sendScore();
		// The country's space arrives as an underscore, as the name's does.
		assertEquals("United_States", lastEntry().get("country"));
	}
}
