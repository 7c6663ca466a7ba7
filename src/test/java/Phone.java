import java.util.concurrent.Callable;

import org.microemu.MIDletBridge;
import org.microemu.app.Headless;

import static org.junit.Assert.assertTrue;

/**
 * Runs the game in MicroEmulator with no window, and presses its keys as a player would.
 */
final class Phone
{
	static final int UP = -1;
	static final int DOWN = -2;
	static final int LEFT = -3;
	static final int RIGHT = -4;
	static final int FIRE = -5;
	static final int LEFT_SOFT = -6;
	static final int RIGHT_SOFT = -7;

	// The running MIDlet, started again when an earlier test has ended it
	static Army_assault_N40 game()
	{
		if(!(MIDletBridge.getCurrentMIDlet() instanceof Army_assault_N40))
			Headless.main(new String[] {"--appclassloader", "system", "Army_assault_N40"});
		return (Army_assault_N40)MIDletBridge.getCurrentMIDlet();
	}

	static void press(int key)
	{
		game().canvas.keyPressed(key);
		game().canvas.keyReleased(key);
	}

	static void waitFor(Callable<Boolean> condition) throws Exception
	{
		long end = System.currentTimeMillis() + 10000;
		while(!condition.call())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			Thread.sleep(20);
		}
	}

	// Past the splash and title, to the main menu on the canvas
	static GameCanvas mainMenu() throws Exception
	{
		final GameCanvas canvas = game().canvas;
		waitFor(() -> canvas.state >= 2);
		canvas.setMenuMode(true);
		canvas.paused = false;
		game().display.setCurrent(canvas);
		return canvas;
	}

	// Starts a game from the main menu and waits for play
	static GameCanvas play() throws Exception
	{
		final GameCanvas canvas = mainMenu();
		press(FIRE);
		press(FIRE);
		waitFor(() -> canvas.state == 4);
		return canvas;
	}
}
