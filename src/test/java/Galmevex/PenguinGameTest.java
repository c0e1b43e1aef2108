/*
 * Runs PenguinGameMIDlet on a headless emulated phone and checks its splash, menu, game and exit
 * by pressing keys, firing commands, reading the painted pixels and peeking at private fields.
 * Each test gets a new Phone in start, and stop ends the MIDlet afterwards. Game tests go through
 * play, which fires the first menu item. Every check polls with Phone.await, so the game thread's
 * timing only bounds how long a test may wait.
 */
package Galmevex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.util.Arrays;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.midlet.MIDlet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.microemu.MIDletBridge;

public class PenguinGameTest
{
	/**
	 * Pixels come back masked to 0xRRGGBB, so these are compared without alpha.
	 */
	private static final int WHITE = 0xFFFFFF, SHOT = 0xFF8000, ENEMY = 0xC80000;

	private Phone phone;

	@Before
	public void start()
	{
		phone = new Phone();
	}

	@After
	public void stop()
	{
		Phone.stop();
	}

	@Test
	public void splashShowsTheScaledLogoThenTheMenu()
	{
		Phone.await(SplashScreen.class);
		int[] s = Phone.screen();
		// the 320x120 logo, scaled to 240x90, centred on black
		assertEquals(0, s[0]);
		// Index is row * 240 + column; row 160 is mid-height, and columns 0 and 239 are both edges
		// of the full-width logo.
		assertEquals(WHITE, s[160 * 240]);
		assertEquals(WHITE, s[160 * 240 + 239]);
		// The 90 logo rows centred in 320 start at row 115, so row 116 is inside the logo and row
		// 110 is above it.
		assertEquals(WHITE, s[116 * 240 + 120]);
		assertEquals(0, s[110 * 240 + 120]);
		Phone.await(MenuScreen.class);
	}

	@Test
	public void menuMovesTheRedItemAndWraps()
	{
		Phone.await(MenuScreen.class);
		assertEquals(0, redItem());
		// Each pair is a key and the item red after it; UP from item 0 wraps to the last item, 9,
		// and DOWN wraps back.
		int[][] steps = {{Canvas.DOWN, 1}, {Canvas.UP, 0}, {Canvas.UP, 9}, {Canvas.DOWN, 0}};
		for (int[] step : steps)
		{
			Phone.press(step[0]);
			Phone.await("item " + step[1] + " in red", () -> redItem() == step[1]);
		}
	}

	@Test
	public void fireOnTheFirstItemStartsTheGame()
	{
		play();
	}

	@Test
	public void penguinShootsWalksToTheEdgesAndEnemiesFall()
	{
		GameScreen game = play();
		int w = game.getWidth();
		// While the key is held, a shot must reach row 185 or lower; after release, its lowest row
		// must be above 170.
		for (int action : new int[] {Canvas.FIRE, Canvas.UP})
		{
			Phone.key(action, true);
			Phone.await("a shot", () -> where(SHOT, -1)[1] >= 185);
			Phone.key(action, false);
			Phone.await("the shot rising", () -> { int y = where(SHOT, -1)[1]; return y >= 0 && y < 170; });
		}
		Phone.key(Canvas.LEFT, true);
		// where(0, 230) gives the first and last black column on row 230, the penguin's row.
		Phone.await("the penguin at the left edge", () -> where(0, 230)[0] == 0);
		pause();
		// After holding the key for 200 ms, the penguin must still start at column 0 and its black
		// must reach column 40 or beyond.
		Phone.await("the penguin still there", () -> { int[] x = where(0, 230); return x[0] == 0 && x[1] >= 40; });
		Phone.key(Canvas.LEFT, false);
		Phone.key(Canvas.RIGHT, true);
		Phone.await("the penguin at the right edge", () -> where(0, 230)[1] == w - 1);
		pause();
		Phone.await("the penguin still there", () -> { int[] x = where(0, 230); return x[1] == w - 1 && x[0] < w - 30; });
		Phone.key(Canvas.RIGHT, false);
		// The first enemy row tells that one appeared at the top; the last enemy row tells that
		// one fell past row 150.
		Phone.await("an enemy at the top", () -> { int y = where(ENEMY, -1)[0]; return y >= 0 && y < 10; });
		Phone.await("an enemy fallen", () -> where(ENEMY, -1)[1] > 150);
	}

	@Test
	public void bulletThatMeetsAnEnemyTakesBothAway()
	{
		GameScreen game = play();
		Sprite[] bullets = (Sprite[]) Phone.field(game, "bullets");
		Sprite[] enemies = (Sprite[]) Phone.field(game, "enemies");
		boolean[] bulletActive = (boolean[]) Phone.field(game, "bulletActive");
		boolean[] enemyActive = (boolean[]) Phone.field(game, "enemyActive");
		Phone.await("an enemy", () -> enemyActive[0]);
		// This puts enemy 0 at the player's x and row 60, in the path of the next shot.
		enemies[0].setPosition(((Sprite) Phone.field(game, "player")).getX(), 60);
		Phone.key(Canvas.FIRE, true);
		Phone.await("a shot", () -> bulletActive[0]);
		Phone.key(Canvas.FIRE, false);
		// The enemy and the bullet are taken away by moving them far off screen and clearing their
		// flags.
		Phone.await("the enemy taken away", () -> enemies[0].getY() > 900 && !enemyActive[0]);
		assertTrue(bullets[0].getY() < -500);
	}

	@Test
	public void atMostFiveBulletsAndEnemiesAndLeavingFreesTheirPlace()
	{
		GameScreen game = play();
		boolean[][] active = {(boolean[]) Phone.field(game, "bulletActive"), (boolean[]) Phone.field(game, "enemyActive")};
		boolean[][] was = new boolean[2][5];
		// Index 0 is bullets and index 1 is enemies.
		int[][] seen = new int[2][2];	// most at once, how many came
		Phone.key(Canvas.FIRE, true);
		Phone.await("five bullets and five enemies at once, then a sixth of each in a freed place", () -> {
			for (int k = 0; k < 2; k++)
			{
				int n = 0;
				for (int i = 0; i < active[k].length; i++)
				{
					n += active[k][i] ? 1 : 0;
					// A slot that turned active since the last poll counts as a new arrival.
					seen[k][1] += active[k][i] && !was[k][i] ? 1 : 0;
					was[k][i] = active[k][i];
				}
				assertTrue("more than five at once", n <= 5);
				seen[k][0] = Math.max(seen[k][0], n);
			}
			// More than five arrivals, with never more than five at once, means a freed slot was
			// used again.
			return seen[0][0] == 5 && seen[0][1] > 5 && seen[1][0] == 5 && seen[1][1] > 5;
		});
		Phone.key(Canvas.FIRE, false);
	}

	@Test
	public void gameCommandsGoBackToTheMenuAndOpenTheHomeAddress()
	{
		play();
		Phone.command(Command.SCREEN);
		// Phone records each platformRequest address.
		assertEquals(Arrays.asList(MenuScreen.homeUrl), phone.requests);
		Phone.command(Command.EXIT);
		Phone.await(MenuScreen.class);
	}

	@Test
	public void menuLinksOpenTheirAddresses()
	{
		Phone.await(MenuScreen.class);
		// DOWN then FIRE opens menu items 1 to 8 in turn.
		String[] urls = {"http://apps.example", "http://talk.example", "http://songs.example", "http://adult.example",
			"http://friends.example", "http://sites.example", "http://photos.example", MenuScreen.homeUrl};
		for (int i = 0; i < urls.length; i++)
		{
			int n = i + 1;
			Phone.press(Canvas.DOWN);
			Phone.press(Canvas.FIRE);
			Phone.await(urls[i], () -> phone.requests.size() == n);
		}
		assertEquals(Arrays.asList(urls), phone.requests);
	}

	@Test
	public void exitStopsTheGameLoopAndEndsTheMidlet()
	{
		Phone.await(MenuScreen.class);
		MIDlet midlet = MIDletBridge.getCurrentMIDlet();
		// UP from item 0 wraps to the last item, 9, which exits.
		Phone.press(Canvas.UP);
		Phone.press(Canvas.FIRE);
		Phone.await("the MIDlet ended", () -> MIDletBridge.getCurrentMIDlet() != midlet);
		assertFalse((Boolean) Phone.field(Phone.field(midlet, "gameScreen"), "running"));
	}

	private static GameScreen play()
	{
		Phone.await(MenuScreen.class);
		Phone.press(Canvas.FIRE);
		return Phone.await(GameScreen.class);
	}

	private static void pause()
	{
		// Holding the key 200 ms lets the game keep pushing the penguin against the edge.
		try {
			Thread.sleep(200);
		} catch (InterruptedException e) {
		}
	}

	// the first and last row in which the colour shows (or, given a row, the first and last column there), -1 where it doesn't
	private static int[] where(int colour, int row)
	{
		int[] s = Phone.screen();
		int w = Phone.current().getWidth();
		int[] found = {-1, -1};
		// found[1] is overwritten on each match, so it ends as the last one, while found[0] keeps
		// the first.
		for (int i = 0; i < s.length; i++)
			if (s[i] == colour && (row < 0 || i / w == row))
			{
				found[1] = row < 0 ? i / w : i % w;
				found[0] = found[0] < 0 ? found[1] : found[0];
			}
		return found;
	}

	// the menu item drawn in red
	private static int redItem()
	{
		// Items are 25 pixels apart: red first at row 65 gives (65 - 15) / 25 - 1 = 1. With no
		// red, -1 gives -16 / 25 - 1 = -1.
		return (where(0xFF0000, -1)[0] - 15) / 25 - 1;
	}
}
