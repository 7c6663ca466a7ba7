import java.net.ServerSocket;
import java.util.Map;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Form;
import javax.microedition.lcdui.StringItem;

import org.junit.BeforeClass;
import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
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
		ServerSocket socket = new ServerSocket(0);
		port = socket.getLocalPort();
		socket.close();
		ScoreServer.main(new String[] {"" + port});
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", "" + port);
	}

	// Plays a game that ends with the given score, on to the Submit page
	private static GameCanvas submitPage(int score) throws Exception
	{
		final GameCanvas canvas = Phone.play();
		canvas.controller.loop.score = score;
		canvas.input.speed = 1;
		canvas.planes.start(64, 199);
		Phone.waitFor(() -> canvas.state == 10);
		Phone.press(Phone.FIRE);
		Phone.press(Phone.FIRE);
		assertEquals(12, canvas.state);
		return canvas;
	}

	private static Map<String, String> lastEntry()
	{
		return ScoreServer.entries.get(ScoreServer.entries.size() - 1);
	}

	@Test
	public void savingOnThePhoneTakesTheTypedNameIntoTheTopFiveAndKeepsIt() throws Exception
	{
		GameCanvas canvas = submitPage(35);
		final HighScoreScreen scores = canvas.highScore;
		scores.values = new int[] {50, 40, 30, 20, 10};
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> Phone.game().display.getCurrent() == scores.form);
		scores.name.setString("Cy");
		scores.email.setString("cy@example.com");
		scores.commandAction(scores.ok, scores.form);
		assertArrayEquals(new int[] {50, 40, 35, 30, 20}, scores.values);
		assertEquals("Cy", scores.names[2]);
		assertEquals(3, canvas.state);
		HighScoreScreen again = new HighScoreScreen();
		assertArrayEquals(scores.values, again.values);
		assertArrayEquals(scores.names, again.names);
		assertEquals("cy@example.com", again.myEmail);
	}

	@Test
	public void aCountryWithASpaceReachesTheServerWhole() throws Exception
	{
		HighScoreScreen scores = Phone.mainMenu().highScore;
		scores.myName = "Di";
		scores.myCountry = "United States";
		scores.sendScore();
		assertEquals("United_States", lastEntry().get("country"));
	}
}
