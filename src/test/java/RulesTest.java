/*
 * Calls the game objects' methods directly, one step at a time, and asserts on their fields after
 * each call. Every expected number therefore follows from the calls made and not from timing, and
 * each test takes a fresh canvas from world().
 */
import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

/**
 * The rules the jobs rest on, each run step by step on a game of its own whose loop thread is not
 * started.
 */
public class RulesTest
{
	private static GameCanvas world()
	{
		// Phone.game makes sure the emulator is running a MIDlet before another is constructed;
		// only the new one's canvas and objects are used.
		Phone.game();
		return new Army_assault_N40().canvas;
	}

	@Test
	public void pickOutcomeTriesThePlaneTheDropAndGrenadesThenDecidesByRow()
	{
		GameCanvas canvas = world();
		GameLoop loop = canvas.controller.loop;
		canvas.plane.spawn(64);
		canvas.plane.health = 2;
		// A plane with 2 health: the first shot hits without a kill (3) and the second destroys it
		// (5), leaving the score at 40.
		assertEquals(3, loop.pickOutcome(64, 1));
		assertEquals(5, loop.pickOutcome(64, 1));
		assertEquals(40, loop.score);
		assertEquals(1, loop.planeCount);
		canvas.drop.start(30, 20);
		// The drop and the grenade are each shot down with code 4, a grenade two rows off still
		// counting, and together they raise the score from 40 to 50.
		assertEquals(4, loop.pickOutcome(30, 20));
		canvas.grenades.fire(100, 80);
		assertEquals(4, loop.pickOutcome(100, 82));
		assertEquals(1, loop.grenadeCount);
		assertEquals(1, loop.bombCount);
		assertEquals(50, loop.score);

		// Misses: in the air up to row 39, into the ground below it
		assertEquals(4, loop.pickOutcome(64, 30));
		// Rows 45 and 80 are both ground misses, but with different codes, 2 and 1.
		assertEquals(2, loop.pickOutcome(64, 45));
		assertEquals(1, loop.pickOutcome(64, 80));

		// A turret is hit up to row 60, a soldier from row 49 on, and only soldiers count for the level
		canvas.turretGroup.spawn();
		canvas.turretGroup.turrets[0].posX = 64;
		// With a turret at x 64, a shot 21 pixels to its left at row 30 and a shot at row 45 both
		// hit it (3).
		assertEquals(3, loop.pickOutcome(43, 30));
		assertEquals(3, loop.pickOutcome(64, 45));
		canvas.enemies.drop(64);
		// Row 55 is in reach of both: the soldier is taken first (4), and once that soldier is
		// hit, the same shot again gives the turret's 3.
		assertEquals(4, loop.pickOutcome(64, 55));
		assertEquals(3, loop.pickOutcome(64, 55));
		canvas.enemies.drop(64);
		canvas.enemies.bombs[1].posY = 80;
		// Row 75 is below the turret's reach, so only the second soldier, moved to row 80, is hit;
		// two soldiers add 20, making 70.
		assertEquals(4, loop.pickOutcome(64, 75));
		assertEquals(2, loop.levelHits);
		assertEquals(2, loop.soldierCount);
		assertEquals(70, loop.score);
	}

	@Test
	public void autoFireShootsOnceEveryThreeTicks()
	{
		GameCanvas canvas = world();
		int fired = 0;
		for(int i = 0; i < 9; i++)
		{
			// ShotEffect's first updateAll sets the gun's phase to 2, as the game loop would; at
			// one shot per three ticks, 9 ticks give 3 shots.
			canvas.input.tick();
			if(canvas.shots.frame == 1)
				fired++;
			canvas.shots.updateAll();
		}
		assertEquals(3, fired);
	}

	@Test
	public void aGrenadeFromAReusedSlotChargesAgain()
	{
		ShotPool pool = world().grenades;
		pool.fire(88, 200);
		// Runs slot 0 through landing and its animation until the slot is free again.
		while(pool.shots[0].state != 0)
			pool.updateAll();
		pool.fire(88, 80);
		pool.updateAll();
		// The reused slot starts over at state 1, charging, and does not keep the old grenade's
		// stage.
		assertEquals(1, pool.shots[0].state);
	}

	@Test
	public void theCrosshairStaysWithinItsBounds()
	{
		InputController input = world().input;
		input.ready = false;
		// Each position is at an edge, so a tick in the mode that moves outward must leave it
		// where it is.
		input.posX = 2;
		input.mode = 1;
		input.tick();
		assertEquals(2, input.posX);
		input.posX = 128;
		input.mode = 2;
		input.tick();
		assertEquals(128, input.posX);
		input.posY = 26;
		input.mode = 3;
		input.tick();
		assertEquals(26, input.posY);
		input.posY = 105;
		input.mode = 4;
		input.tick();
		assertEquals(105, input.posY);
	}

	@Test
	public void aDestroyedSoldierLeavesThePoolCompacted()
	{
		BombPool pool = world().enemies;
		pool.drop(10);
		pool.drop(40);
		pool.drop(70);
		Bomb second = pool.bombs[1];
		// checkHit at x 10, row 52 hits the first soldier; ten updates finish and remove it,
		// moving the second soldier into slot 0 and renumbering the indexes.
		assertTrue(pool.checkHit(10, 52));
		for(int i = 0; i < 10; i++)
			pool.updateAll();
		assertEquals(2, pool.count);
		assertSame(second, pool.bombs[0]);
		assertEquals(0, second.index);
		assertEquals(1, pool.bombs[1].index);
	}

	@Test
	public void helpTextWrapsAtTwentyCharactersAndScrollsWithinItsLines()
	{
		HelpPage page = world().helpPage;
		page.setTopic(4);
		// Lines break between words at 20 characters: "soldiers. Shoot down" is exactly 20, and
		// the next word would not fit.
		assertEquals("keypad to control", page.lines[1]);
		assertEquals("soldiers. Shoot down", page.lines[4]);
		assertEquals("planes, bombs and", page.lines[5]);
		// scrollUp at the top keeps the offset at 0; five scrollDown calls reach the end of topic
		// 1, where nine lines still show.
		page.scrollUp();
		assertEquals(0, page.scrollOffset);
		page.setTopic(1);
		for(int i = 0; i < 5; i++)
			page.scrollDown();
		assertEquals(page.lines.length - 9, page.scrollOffset);
	}

	@Test
	public void menusAndTheCountryListWrapBothWays()
	{
		GameCanvas canvas = world();
		MainMenu menu = canvas.mainMenu;
		// Key 11 is UP and 12 is DOWN, and each wraps between item 0 and item 5.
		menu.handleKey(11);
		assertEquals(5, menu.selected);
		menu.handleKey(12);
		assertEquals(0, menu.selected);
		menu.buildItems(false);
		// Number key 2 takes the four-item menu from the top to its last item, 3.
		menu.handleKey(2);
		assertEquals(3, menu.selected);
		CountrySelect select = canvas.countrySelect;
		select.load(null, null, canvas.controller);
		// Keys 13 and 14 wrap countryIndex between 0 and 25; keys 11 and 12 wrap itemIndex within
		// the first country list, whose last item is "other".
		select.handleKey(13);
		assertEquals(25, select.countryIndex);
		select.handleKey(14);
		assertEquals(0, select.countryIndex);
		select.handleKey(11);
		assertEquals("other", select.countries[0][select.itemIndex]);
		select.handleKey(12);
		assertEquals(0, select.itemIndex);
	}
}
