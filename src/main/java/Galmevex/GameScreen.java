/*
 * Runs a penguin shooter on a polling GameCanvas: a background thread reads key states every 40
 * ms, moves the player left or right or fires, then advances bullets and enemies and repaints
 * everything through one LayerManager. Bullets and enemies live in fixed pools of five sprites
 * each, with parallel active flags and a live count that the spawn and retire steps raise and
 * lower. A bullet that touches an enemy is thrown far off screen, and so is the enemy, so the
 * regular off-screen checks retire both. startGameLoop must follow construction, and the loop
 * idles while the canvas is not shown.
 */
package Galmevex;

import java.io.IOException;
import java.util.Random;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.game.GameCanvas;
import javax.microedition.lcdui.game.LayerManager;
import javax.microedition.lcdui.game.Sprite;
import javax.microedition.lcdui.game.TiledLayer;

public final class GameScreen extends GameCanvas implements Runnable
{

	// Oyun Ayarlari //

	//// Kullanici
	// Sol ve sag hareketleri icin hýz
	private static final int PLAYER_MANUAL_X_MOVEMENT_SPEED = 7;

	//// Mermi
	// Olusturulabilecek en fazla mermi sayýsý
	private static final int MAX_BULLET_COUNT = 5;

	//// Dusman
	// Olusturulabilecek en fazla dusman sayisi
	private static final int MAX_ENEMY_COUNT = 5;

	///////////////////

	//// LayerManager
	private LayerManager layerManager;

	//// Arka plan
	private TiledLayer background;

	//// Kullanici
	private Sprite player;
	// Durum ( 1 = IDLE, 2 = SHOOT )
	private int playerState;
	// Yon ( 1 = Sol, 2 = Sag )
	private int playerDirection;

	//// Mermi
	private Sprite[] bullets;
	/**
	 * Flags parallel to bullets: a slot is reused only while its flag is false; bulletCount is
	 * raised on each spawn and lowered on each retirement, and spawning stops once it reaches
	 * MAX_BULLET_COUNT.
	 */
	private boolean[] bulletActive;
	private int bulletCount;

	//// Dusman
	private Sprite[] enemies;
	private boolean[] enemyActive;
	private int enemyCount;


	private boolean running;

	//// Penguin hareketleri
	///// Mermi
	private final static int[] BULLET_ANIMATION_ID = {7, 8, 9};
	
	///// Ates Et
	private final static int[] PLAYER_SHOOT_ANIMATION_ID = {2, 0, 1};

	///// Durma	
	private final static int[] PLAYER_IDLE_ANIMATION_ID = {3};

	public GameScreen(String playerImagePath, String backgroundImagePath, String bulletImagePath, String enemyImagePath) throws IOException
	{

		// true suppresses key events for the game keys, so movement is read only by polling
		// getKeyStates in run.
		super(true);


		layerManager = new LayerManager();

		///////// LAYER MANAGER AYARLARI /////////
		layerManager.setViewWindow(0, 0, getWidth(), getHeight()); // Yapilan degisikliklerin hangi alanlarda yapilacagini belirliyor
		//////////////////////////////////////////

		// Arka plani yukle
		loadBackground(backgroundImagePath);

		//// Kullaniciyý yukle
		player = new Sprite(Image.createImage(playerImagePath), 48, 48);
		// Centres the 48 px sprite horizontally, e.g. width 240 gives x (240 - 48) / 2 = 96; at y
		// 192 its lower edge meets the bottom tile row, which starts at 5 * 48 = 240.
		player.setPosition((getWidth() - 48) / 2, 192);
		player.defineReferencePixel(24, 24);
		setDirection(1);
		setState(PLAYER_STATE_IDLE);
		// Index 0 is the top of the LayerManager; the background appended earlier drops below it,
		// and bullets and enemies later inserted at index 1 are drawn between the two.
		layerManager.insert(player, 0);

		//// Mermi

		/// Mermi array'ini olustur
		bullets = new Sprite[MAX_BULLET_COUNT];
		// Mermiye ait parametreler
		bulletActive = new boolean[MAX_BULLET_COUNT];
		for (int i = 0; i < bulletActive.length; i++)
			bulletActive[i] = false;
		bulletCount = 0;

		// Mermi resimlerini dosyadan al
		Image bulletImage = Image.createImage(bulletImagePath);

		// Mermi icin sprite olustur
		for (int i = 0; i < bullets.length; i++)
			bullets[i] = new Sprite(bulletImage, 48, 48);


		//// Duþman
		enemies = new Sprite[MAX_ENEMY_COUNT];
		enemyActive = new boolean[MAX_ENEMY_COUNT];
		for (int i = 0; i < enemyActive.length; i++)
			enemyActive[i] = false;
		enemyCount = 0;
		
		Image enemyImage = Image.createImage(enemyImagePath);
		for (int i = 0; i < enemies.length; i++)
			enemies[i] = new Sprite(enemyImage,33, 33);
	}


	//// ARKA PLANI YUKLE
	private void loadBackground(String backgroundImagePath) throws IOException
	{

		Image backgroundImage = Image.createImage(backgroundImagePath);

		int[] tileIds = {
			1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 1, 1, 1, 1,
			1, 1, 1, 1, 2, 1, 1, 1,
			6, 6, 6, 6, 6, 6, 6, 6
		};

		int tileWidth = 48;
		int tileHeight = 48;
		int columns = 8;
		int rows = 6;


		// 8 columns by 6 rows of 48 px tiles cover 384 by 288 px from the origin; tile ids in the
		// image start at 1, while 0 would leave a cell empty.
		background = new TiledLayer(columns, rows, backgroundImage, tileWidth, tileHeight);
		background.setPosition(0, 0);

		for (int i = 0; i < tileIds.length; i++) {
			// Row-major unpacking: i = 36 gives col 36 % 8 = 4 and row (36 - 4) / 8 = 4, the
			// single cell that gets tile 2.
			int col = i%columns;
			int row = (i-col)/columns;
			background.setCell(col, row, tileIds[i]);
		}

		layerManager.append(background);
	}

	//// Kontrolleri dusman vurdu mu?
	private boolean isEnemyHitByBullet(int enemyId)
	{
		for (int i = 0; i < bullets.length; i++)
		{
			// Only active bullets count, and the pixel-level test (true) ignores transparent
			// pixels; the first bullet that hits is pushed 999 px up, far past -40, so the next
			// bullet update retires it.
			if (bulletActive[i] && (enemies[enemyId].collidesWith(bullets[i], true)) )
			{
				bullets[i].move(-999, -999);
				return true;
			}
		}

		return false;
	}

	//// Dusman

	private void updateEnemies(boolean spawnNewEnemy)
	{

		// Dusman olustur ( Eger sahnede dusman kapasitesi dolmadiysa )
		if (spawnNewEnemy == true && enemyCount < MAX_ENEMY_COUNT)
		{
			// A spawning call places at most one enemy and moves nothing; enemies advance only on
			// calls with false.
			boolean spawned = false;
			for (int i = 0; i < enemies.length && spawned == false; i++)
			{
				if (!enemyActive[i])
				{
					Random r = new Random();
					// x is random in [0, width - 33), so the 33 px enemy lies fully inside the
					// screen width, starting at the top edge.
					enemies[i].setPosition(r.nextInt(getWidth() - enemies[i].getWidth()), 0);
					// Inserting a layer the LayerManager already holds removes it first, so
					// reusing a slot does not add it twice.
					layerManager.insert(enemies[i], 1);
					enemyActive[i] = true;
					enemies[i].setVisible(true);
					spawned = true;
				}
			}
			enemyCount++;
		}

		else
		{
			for (int i = 0; i < enemies.length; i++)
			{
				if (enemyActive[i])
				{
					enemies[i].move(0, 2);

					// A hit sends the enemy 999 px right and down, so the check just below retires
					// it in this same pass.
					if (isEnemyHitByBullet(i))
					{
						enemies[i].move(999, 999);
					}
				}
				// Retires an enemy once its y passes 80 px above the bottom edge; with height 320
				// it falls from y 0 until y 242, after 121 moves of 2 px.
				if (enemies[i].getY() > getHeight() - 80 && enemyActive[i])
				{
					enemyActive[i] = false;
					enemies[i].setVisible(false);
					enemyCount--;
				}
			}
		}
	}

	//// Mermi

	private void updateBullets(boolean shootNewBullet)
	{
		// Yeni mermi ates et.( Eger sahnede mermi kapasitesi dolmadiysa )
		if (shootNewBullet == true && bulletCount < MAX_BULLET_COUNT)
		{
			// The free slot gets the bullet sequence and is placed at the player's x, 48 px above
			// the player's top; it moves only on later calls with false.
			boolean shot = false;
			for (int i = 0; i < bullets.length && shot == false; i++)
			{
				if (!bulletActive[i])
				{
					bullets[i].setFrameSequence(BULLET_ANIMATION_ID);
					bullets[i].setPosition(player.getX(), player.getY() - 48);
					bullets[i].defineReferencePixel(24,24);
					layerManager.insert(bullets[i], 1);	// 1 numarali layer'a yerlestir
					bulletActive[i] = true;
					shot = true;
				}
			}
			bulletCount++;
		}

		else
		{

			// Eski (olmus) mermileri gostermeyi durdur
			// Aktif mermilerin hareketini guncelle
			for (int i = 0; i < bullets.length; i++)
			{
				if (bulletActive[i])
				{
					// hareket
					bullets[i].move(0, -2);

					// animasyon
					if (bullets[i].getFrame() == 9)
						bullets[i].setFrame(7);
					bullets[i].nextFrame();
				}

				// Bullets rise 2 px per update; one fired from y 192 - 48 = 144 is retired after
				// 93 moves, at y -42. Retired bullets stay in the LayerManager, only off screen.
				if (bullets[i].getY() < -40 && bulletActive[i])
				{
					bulletActive[i] = false;
					bulletCount--;
				}
			}
		}
	}


	public final void startGameLoop()
	{
		running = true;
		// Each call starts another loop thread over the same sprites; the MIDlet calls it once,
		// right after construction.
		new Thread(this).start();
	}

	public final void run()
	{

		int sw = getWidth();
		int sh = getHeight();

		Graphics g = getGraphics();

		Random r = new Random();


		while (running)
		{
			// While another Displayable is current nothing moves or repaints, but the thread still
			// sleeps 40 ms per turn, so the game pauses and resumes in place.
			if (isShown())
			{

				int keyState = getKeyStates();

				// Only one key acts per turn: left wins over right, and both win over fire or up.
				if ( (keyState & LEFT_PRESSED) != 0)
				{
					setState(PLAYER_STATE_IDLE);
					setDirection(1);

					if (player.getX() > 0)
						player.move(-PLAYER_MANUAL_X_MOVEMENT_SPEED, 0);

					player.nextFrame();
				}

				else if ( (keyState & RIGHT_PRESSED) != 0)
				{
					setState(PLAYER_STATE_IDLE);
					setDirection(2);
					
					// Moves right while x < width - 48 + 5; with width 240 that is x < 197.
					if (player.getX() < getWidth() - player.getWidth() + 5)
						player.move(PLAYER_MANUAL_X_MOVEMENT_SPEED, 0);
				}

				else if ( (keyState & (FIRE_PRESSED) ) != 0 || (keyState & UP_PRESSED) != 0)
				{

					setState(PLAYER_STATE_SHOOT);					

					// getFrame is the index into the shoot sequence {2, 0, 1}, which
					// setFrameSequence resets to 0: indices 0 and 1 pass, index 2 fires, so
					// holding fire gives one bullet every third turn, about every 120 ms.
					if (player.getFrame() == 2)
					{
						updateBullets(true);
					}
					player.nextFrame();
				}

				else
				{
					setState(PLAYER_STATE_IDLE);
				}

				// Guncelle

				updateBullets(false);

				// nextInt(100) > 80 holds for 81 to 99, 19 values in 100, so about one turn in
				// five tries to spawn an enemy instead of moving them.
				if (r.nextInt(100) > 80)
					updateEnemies(true);
				else
					updateEnemies(false);

				// Ciz
				g.setColor(16777215);
				// Clears the whole screen to white (0xFFFFFF) first, since areas outside the 384
				// by 288 background would otherwise keep old pixels; flushGraphics then shows the
				// off-screen buffer.
				g.fillRect(0, 0, sw, sh);

				layerManager.paint(g, 0, 0);

				
				flushGraphics();
			}

			try
			{
				// Bir sonraki etkilesime kadar bekle
				Thread.sleep(40);
			} catch (InterruptedException ie) {
			}
		}
	}

	public final void stopGameLoop()
	{
		// The loop sees false only at its next check, so one more turn and sleep may finish after
		// this returns.
		running = false;
	}

	//// UTILITIES

	// Oyuncu hareketlerini belirle

	private final static int PLAYER_STATE_IDLE = 1;
	private final static int PLAYER_STATE_SHOOT = 2;

	private void setDirection(int newDir)
	{
		if (newDir == playerDirection)
			return;

		// The transform depends on the direction being left: leaving 1 mirrors the sprite and
		// leaving 2 restores it; from the initial 0, set by the constructor's first call, no
		// transform is applied.
		if (playerDirection == 1)
			player.setTransform(Sprite.TRANS_MIRROR);
		else if (playerDirection == 2)
			player.setTransform(Sprite.TRANS_NONE);

		playerDirection = newDir;
	}

	// Oyuncunun yapacagýný degistir (idle, ates et, ...)
	private void setState(int newState)
	{
		// Skipping a repeated state keeps the shoot sequence index from being reset every turn,
		// which the fire timing in run relies on.
		if (newState == playerState)
			return;

		switch(newState)
		{
			case PLAYER_STATE_IDLE:
				player.setFrameSequence(GameScreen.PLAYER_IDLE_ANIMATION_ID);
				// Index 0 is the only entry of the idle sequence, image frame 3.
				player.setFrame(0);	
				break;
			case PLAYER_STATE_SHOOT:
				player.setFrameSequence(GameScreen.PLAYER_SHOOT_ANIMATION_ID);
				break;
		}
		playerState = newState;
	}

}
