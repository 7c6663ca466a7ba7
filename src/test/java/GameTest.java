/*
 * Plays the running MIDlet through Phone's key presses and checks the canvas's state field, which
 * names the screen that paint draws: 1 splash, 2 title, 3 menu, 4 play, 5 instructions, 7 top
 * score, 8 intro, 9 get ready, 10 game over, 11 counts, 12 submit, 13 country list. All the tests
 * share one MIDlet. Each test but the first starts from Phone.mainMenu or Phone.play, which
 * rebuild the main menu and show the canvas, so no test depends on where an earlier one left off.
 */
import javax.microedition.lcdui.Image;

import org.junit.Test;
import org.microemu.MIDletBridge;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.assertFalse;

/**
 * One test a job, played through the running MIDlet's keys.
 */
public class GameTest
{
	@Test
	public void startsOnTheTitleTheMenuWrapsAndExitEndsTheMidlet() throws Exception
	{
		// Quits whatever game an earlier test left running, so Phone.game launches a new MIDlet
		// that begins on the splash screen, state 1.
		if(MIDletBridge.getCurrentMIDlet() instanceof Army_assault_N40)
			Phone.game().canvas.controller.quit();
		final Army_assault_N40 midlet = Phone.game();
		final GameCanvas canvas = midlet.canvas;
		assertEquals(1, canvas.state);
		// The splash gives way to the title without a key; waitFor polls every 20 ms and fails
		// after 10 s.
		Phone.waitFor(() -> canvas.state == 2);
		Phone.press(Phone.FIRE);
		assertEquals(3, canvas.state);
		// From item 0, DOWN goes to 1, and two UPs go back to 0 and then wrap to the last of the
		// six items, Exit.
		Phone.press(Phone.DOWN);
		Phone.press(Phone.UP);
		Phone.press(Phone.UP);
		assertEquals("Exit", canvas.mainMenu.items[canvas.mainMenu.selected]);
		// DOWN from the last item wraps to the first.
		Phone.press(Phone.DOWN);
		assertEquals(0, canvas.mainMenu.selected);
		Phone.press(Phone.UP);
		// FIRE on Exit ends this MIDlet: it is no longer current and its game loop has stopped.
		Phone.press(Phone.FIRE);
		assertNotSame(midlet, MIDletBridge.getCurrentMIDlet());
		assertFalse(midlet.gameLoop.running);
	}

	@Test
	public void instructionsAndAboutScrollAndFireGoesBack() throws Exception
	{
		GameCanvas canvas = Phone.mainMenu();
		Phone.press(Phone.DOWN);
		// Item 1 opens the Instructions page in state 5, and FIRE there returns to the menu.
		Phone.press(Phone.FIRE);
		assertEquals(5, canvas.state);
		assertEquals("Instructions", canvas.helpPage.title);
		Phone.press(Phone.FIRE);
		assertEquals(3, canvas.state);
		// The selection is still on item 1, so three DOWNs reach item 4, the About page.
		for(int i = 0; i < 3; i++)
			Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals("About Pebblegames", canvas.helpPage.title);
		Phone.press(Phone.DOWN);
		// Each DOWN or UP moves the page's scrollOffset by one line.
		assertEquals(1, canvas.helpPage.scrollOffset);
		Phone.press(Phone.UP);
		assertEquals(0, canvas.helpPage.scrollOffset);
		Phone.press(Phone.FIRE);
		assertEquals(3, canvas.state);
	}

	@Test
	public void startGameShowsTheIntroThenGetReadyThenPlay() throws Exception
	{
		final GameCanvas canvas = Phone.mainMenu();
		// FIRE on item 0 shows the intro text, state 8; FIRE again shows Get Ready, which gives
		// way to play by itself.
		Phone.press(Phone.FIRE);
		assertEquals(8, canvas.state);
		Phone.press(Phone.FIRE);
		assertEquals(9, canvas.state);
		Phone.waitFor(() -> canvas.state == 4);
		assertEquals(7, canvas.input.lives);
	}

	@Test
	public void theCrosshairMovesAndAutoFireKillsASoldier() throws Exception
	{
		final GameCanvas canvas = Phone.play();
		final int x = canvas.input.posX;
		// The crosshair moves only while the key is held, so each wait comes before the release;
		// posY is taken below row 50, where soldiers can be hit.
		canvas.keyPressed(Phone.RIGHT);
		Phone.waitFor(() -> canvas.input.posX > x);
		canvas.keyReleased(Phone.RIGHT);
		canvas.keyPressed(Phone.DOWN);
		Phone.waitFor(() -> canvas.input.posY > 50);
		canvas.keyReleased(Phone.DOWN);
		final GameLoop loop = canvas.controller.loop;
		// A soldier dropped at the crosshair's column is killed by auto fire with no key pressed,
		// and is worth 10 points.
		canvas.enemies.drop(canvas.input.posX);
		Phone.waitFor(() -> loop.soldierCount == 1);
		assertEquals(10, loop.score);
	}

	@Test
	public void aLandedGrenadeOrDropCostsALife() throws Exception
	{
		final GameCanvas canvas = Phone.play();
		// A grenade aimed at row 200 lands and takes one of the seven lives; a drop with travel
		// 199 then takes another.
		canvas.grenades.fire(88, 200);
		Phone.waitFor(() -> canvas.input.lives == 6);
		canvas.drop.start(64, 199);
		Phone.waitFor(() -> canvas.input.lives == 5);
	}

	@Test
	public void meetingTheLevelQuotaShowsGetReadyForTheNextLevel() throws Exception
	{
		final GameCanvas canvas = Phone.play();
		final GameLoop loop = canvas.controller.loop;
		// 25 level hits meet the quota: the game moves to level index 1 through Get Ready, with 6
		// ammo, and then resumes play.
		loop.levelHits = 25;
		Phone.waitFor(() -> canvas.state == 9);
		assertEquals(1, loop.level);
		assertEquals(6, loop.ammo);
		Phone.waitFor(() -> canvas.state == 4);
	}

	@Test
	public void theRightSoftKeyPausesAndResumes() throws Exception
	{
		final GameCanvas canvas = Phone.play();
		final GameLoop loop = canvas.controller.loop;
		Phone.press(Phone.RIGHT_SOFT);
		assertTrue(canvas.paused);
		// The first sleep lets any tick already under way finish; after that, tick must not change
		// for 300 ms, and the second RIGHT_SOFT lets it count again.
		Thread.sleep(100);
		final int tick = loop.tick;
		Thread.sleep(300);
		assertEquals(tick, loop.tick);
		Phone.press(Phone.RIGHT_SOFT);
		Phone.waitFor(() -> loop.tick > tick);
	}

	@Test
	public void theLeftSoftKeyOpensTheInGameMenu() throws Exception
	{
		final GameCanvas canvas = Phone.play();
		// LEFT_SOFT opens the four-item in-game menu, where FIRE on Continue returns to play.
		Phone.press(Phone.LEFT_SOFT);
		assertEquals(3, canvas.state);
		assertArrayEquals(new String[] {"Continue", "New Game", "Main Menu", "Exit"}, canvas.mainMenu.items);
		Phone.press(Phone.FIRE);
		assertEquals(4, canvas.state);
		canvas.controller.loop.score = 30;
		// New Game, item 1, clears the score of 30 and shows the intro again.
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(8, canvas.state);
		assertEquals(0, canvas.controller.loop.score);
		Phone.press(Phone.FIRE);
		Phone.waitFor(() -> canvas.state == 4);
		// Main Menu, item 2, leads back to the six-item main menu.
		Phone.press(Phone.LEFT_SOFT);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.DOWN);
		Phone.press(Phone.FIRE);
		assertEquals(3, canvas.state);
		assertEquals(6, canvas.mainMenu.items.length);
	}

	@Test
	public void losingTheLastLifeShowsGameOverTheCountsAndTheSubmitPage() throws Exception
	{
		final GameCanvas canvas = Phone.play();
		// With one life left, a landing drop ends the game; FIRE then passes through the counts to
		// the Submit page.
		canvas.input.lives = 1;
		canvas.drop.start(64, 199);
		Phone.waitFor(() -> canvas.state == 10);
		Phone.press(Phone.FIRE);
		assertEquals(11, canvas.state);
		Phone.press(Phone.FIRE);
		assertEquals(12, canvas.state);
		assertEquals("Submit", canvas.helpPage.title);
	}

	@Test
	public void everyScreenIsDrawnAndPlayShowsTheCrosshair() throws Exception
	{
		GameCanvas canvas = Phone.play();
		// Paused makes the play screen draw its Paused label; topic 3 and the country indexes give
		// the help and country screens something to draw.
		canvas.paused = true;
		Image image = Image.createImage(128, 128);
		canvas.helpPage.setTopic(3);
		canvas.countrySelect.load(canvas.normalImage, canvas.highlightImage, canvas.controller);
		canvas.countrySelect.countryIndex = 18;
		canvas.countrySelect.itemIndex = 11;
		for(int state = 1; state <= 13; state++)
		{
			canvas.state = state;
			canvas.paint(image.getGraphics());
		}
		// The last of the twelve countries under "s" is selected, so it shows in yellow below the strip
		int rows[] = new int[128 * 78];
		// The image still holds the last screen painted, state 13, the country list; rows 50 to
		// 127 are read.
		image.getRGB(rows, 0, 128, 0, 50, 128, 78);
		boolean highlighted = false;
		for(int i = 0; i < rows.length; i++)
			highlighted |= (rows[i] & 0xff) == 0 && (rows[i] & 0xffff00) != 0;
		assertTrue(highlighted);
		canvas.countrySelect.countryIndex = 0;
		canvas.countrySelect.itemIndex = 0;
		// The crosshair's horizontal bar runs from posX - 5 to posX + 5 on row posY, so the pixel
		// at posX + 3 must be pure red.
		canvas.state = 4;
		canvas.paint(image.getGraphics());
		int pixel[] = new int[1];
		image.getRGB(pixel, 0, 1, canvas.input.posX + 3, canvas.input.posY, 1, 1);
		assertEquals(0xff0000, pixel[0] & 0xffffff);
	}
}
