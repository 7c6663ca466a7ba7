/*
 * The full-screen canvas that joins the game. It holds the world (turrets, soldiers, grenades, the
 * plane and its drop), the player's input, the menus and the text and score screens, and draws the
 * screen that the state names. Keys go to the GameController as the codes the classes test, and
 * every state change arrives through changeState. While running is set, its own thread repaints.
 */
import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class GameCanvas extends Canvas implements Runnable
{
	TurretGroup		turretGroup;
	BombPool		enemies;
	ShotPool		grenades;
	Enemy			plane;
	EnemyListener	drop;
	ShotEffect		shots;
	InputController	input;
	MainMenu		mainMenu;
	HelpPage		helpPage;
	HighScoreScreen	highScore;
	CountrySelect	countrySelect;
	IconDrawer		renderer;
	Image			normalImage;
	Image			highlightImage;
	GameController	controller;
	int				state;
	int				stateTimer;
	boolean			paused;
	volatile boolean	running;

	GameCanvas()
	{
		setFullScreenMode(true);
		this.renderer = new IconDrawer();
		this.mainMenu = new MainMenu();
		this.helpPage = new HelpPage(this.renderer);
		this.highScore = new HighScoreScreen();
		this.countrySelect = new CountrySelect();
	}

	final void setController(GameController controller)
	{
		this.controller = controller;
		controller.canvas = this;
		this.mainMenu.controller = controller;
		this.highScore.game = controller;
		resetGame();
	}

	/**
	 * Loads the two text images, starts on the splash screen and starts the repaint thread.
	 */
	final void init()
	{
		try
		{
			this.normalImage = Image.createImage("/text/font0.png");
			this.highlightImage = Image.createImage("/text/font1.png");
		} catch(IOException _ex) { }
		this.helpPage.setImages(this.normalImage, this.highlightImage);
		this.state = 1;
		this.running = true;
		new Thread(this).start();
	}

	/**
	 * A clean world for a new game, with 7 lives in input.lives, not paused.
	 */
	final void resetGame()
	{
		this.grenades = new ShotPool();
		this.grenades.controller = this.controller;
		this.enemies = new BombPool(this.grenades);
		this.turretGroup = new TurretGroup(this.enemies);
		this.drop = new EnemyListener();
		this.drop.controller = this.controller;
		this.plane = new Enemy(this.drop);
		this.input = new InputController();
		this.input.controller = this.controller;
		this.shots = new ShotEffect(this.input);
		this.paused = false;
	}

	final void changeState(int from, int to)
	{
		this.state = to;
	}

	// Readies the country selection and shows it
	final void prepare()
	{
		this.countrySelect.load(this.normalImage, this.highlightImage, this.controller);
		this.controller.changeState(this.state, 13);
	}

	// The six-item main menu, or the four-item in-game menu, shown in state 3
	final void setMenuMode(boolean flag)
	{
		this.mainMenu.buildItems(flag);
		this.controller.changeState(this.state, 3);
	}

	public final void run()
	{
		while(this.running)
		{
			repaint();
			try
			{
				Thread.sleep(50L);
			}
			catch(InterruptedException e) { }
		}
	}

	protected final void keyPressed(int keyCode)
	{
		this.controller.onKeyDown(toGameKey(keyCode));
	}

	protected final void keyReleased(int keyCode)
	{
		this.controller.onKeyUp(toGameKey(keyCode));
	}

	// Number keys give their digit, fire, up, down, left and right 10 to 14, and the left and right
	// soft keys 15 and 16; any other key gives -1.
	private int toGameKey(int keyCode)
	{
		if(keyCode >= KEY_NUM0 && keyCode <= KEY_NUM9)
			return keyCode - KEY_NUM0;
		switch(keyCode)
		{
		case -6:
			return 15;

		case -7:
			return 16;
		}
		switch(getGameAction(keyCode))
		{
		case FIRE:
			return 10;

		case UP:
			return 11;

		case DOWN:
			return 12;

		case LEFT:
			return 13;

		case RIGHT:
			return 14;
		}
		return -1;
	}

	protected final void paint(Graphics g)
	{
		GameLoop loop = this.controller.loop;
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, getWidth(), getHeight());
		switch(this.state)
		{
		case 1:
			drawText(g, "Pebblegames", 64, 56, this.highlightImage);
			break;

		case 2:
			drawText(g, "Army Assault", 64, 40, this.highlightImage);
			drawText(g, "Press Fire", 64, 80, this.normalImage);
			break;

		case 3:
			for(int i = 0; i < this.mainMenu.items.length; i++)
				drawText(g, this.mainMenu.items[i], 64, 18 + i * 15,
						i == this.mainMenu.selected ? this.highlightImage : this.normalImage);
			break;

		case 4:
			drawPlay(g, loop);
			break;

		case 5:
		case 6:
		case 12:
			this.helpPage.drawTitle(g, 2);
			this.helpPage.drawLines(g, 18, 10);
			if(this.state == 6)
				drawSoftKeys(g, "View", "Back");
			else if(this.state == 12)
				drawSoftKeys(g, "Submit", "Save");
			break;

		case 7:
			drawText(g, "Top Score", 64, 2, this.highlightImage);
			for(int i = 0; i < 5; i++)
				drawText(g, (i + 1) + ". " + this.highScore.names[i] + "  " + this.highScore.values[i],
						64, 24 + i * 15, this.normalImage);
			break;

		case 8:
			this.helpPage.drawLines(g, 8, 10);
			break;

		case 9:
			drawText(g, "Get Ready", 64, 40, this.highlightImage);
			drawText(g, "Level " + (loop.level + 1), 64, 64, this.normalImage);
			break;

		case 10:
			drawText(g, "Game Over", 64, 40, this.highlightImage);
			drawText(g, "Score " + loop.score, 64, 64, this.normalImage);
			break;

		case 11:
			drawText(g, "Soldiers " + loop.soldierCount, 64, 10, this.normalImage);
			drawText(g, "Planes " + loop.planeCount, 64, 28, this.normalImage);
			drawText(g, "Bombs " + loop.bombCount, 64, 46, this.normalImage);
			drawText(g, "Grenades " + loop.grenadeCount, 64, 64, this.normalImage);
			drawText(g, "Score " + loop.score, 64, 88, this.highlightImage);
			break;

		case 13:
			this.countrySelect.drawScreen(g, this.renderer);
			break;
		}
	}

	private void drawText(Graphics g, String s, int x, int y, Image image)
	{
		this.renderer.setIcon(image, 1);
		this.renderer.draw(g, s, x, y);
	}

	private void drawSoftKeys(Graphics g, String left, String right)
	{
		drawText(g, left, 20, 114, this.highlightImage);
		drawText(g, right, 108, 114, this.highlightImage);
	}

	// Draws the world with plain shapes at each object's position and from its state
	private void drawPlay(Graphics g, GameLoop loop)
	{
		g.setColor(0x5080c0);
		g.fillRect(0, 0, 128, 56);
		g.setColor(0xc0a060);
		g.fillRect(0, 56, 128, 72);

		g.setColor(0x305030);
		for(int i = 0; i < 4; i++)
		{
			Turret turret = this.turretGroup.turrets[i];
			if(turret.state != 0)
			{
				g.fillRect(turret.posX - 20, turret.posY - 14, 40, 14);
				g.fillRect(turret.posX - 3, turret.posY - 28, 6, 14);
			}
		}

		// Soldiers grow with their height zone; one being destroyed is drawn red
		for(int i = 0; i < this.enemies.bombs.length; i++)
		{
			Bomb bomb = this.enemies.bombs[i];
			if(bomb.state != 0)
			{
				g.setColor(bomb.state >= 20 ? 0xff0000 : 0x204020);
				g.fillRect(bomb.posX - 4 - bomb.zone, bomb.posY - 14 - 4 * bomb.zone, 8 + 2 * bomb.zone, 14 + 4 * bomb.zone);
			}
		}

		// Grenades: a ball while charging or flying, then a ring for the landed or hit animation
		g.setColor(0x000000);
		for(int i = 0; i < 4; i++)
		{
			ShotPool.Shot shot = this.grenades.shots[i];
			if(shot.state == 1 || shot.state == 2)
				g.fillArc(shot.x - 3, shot.y - 3, 6, 6, 0, 360);
			else if(shot.state != 0)
				g.drawArc(shot.x - shot.phase, shot.y - shot.phase, 2 * shot.phase, 2 * shot.phase, 0, 360);
		}

		// The plane grows with its tier, and its drop falls at (targetX, travel / 2)
		Enemy plane = this.plane;
		if(plane.state != 0)
		{
			g.setColor(0x404040);
			g.fillRect(plane.x - 16 - plane.tier * 16, plane.y, 32 + plane.tier * 32, 3);
			g.fillRect(plane.x - 3 - plane.tier * 2, plane.y - 5 - plane.tier * 3, 6 + plane.tier * 4, 10 + plane.tier * 6);
		}
		if(this.drop.phase == 1)
		{
			g.setColor(0x000000);
			g.fillArc(this.drop.targetX - 3, (this.drop.travel >> 1) - 3, 6, 6, 0, 360);
		}
		else if(this.drop.phase == 3)
		{
			g.setColor(0xffff00);
			g.drawArc(this.drop.targetX - 6, (this.drop.travel >> 1) - 6, 12, 12, 0, 360);
		}

		// The shot effect: dust for a ground miss, a spark for a hit, a flash in the air, a blast
		// for the plane
		if(this.shots.frame != 0)
		{
			int r = this.shots.frame * (this.shots.outcome == 5 ? 6 : 2);
			switch(this.shots.outcome)
			{
			case 1:
			case 2:
				g.setColor(0x806040);
				break;

			case 3:
				g.setColor(0xffff00);
				break;

			case 5:
				g.setColor(0xff8000);
				break;

			default:
				g.setColor(0xffffff);
				break;
			}
			g.fillArc(this.shots.x - r, this.shots.y - r, 2 * r, 2 * r, 0, 360);
		}

		g.setColor(0xff0000);
		g.drawLine(this.input.posX - 5, this.input.posY, this.input.posX + 5, this.input.posY);
		g.drawLine(this.input.posX, this.input.posY - 5, this.input.posX, this.input.posY + 5);

		drawText(g, "Score " + loop.score, 32, 0, this.normalImage);
		drawText(g, "Lives " + this.input.lives, 96, 0, this.normalImage);
		drawText(g, "Level " + (loop.level + 1), 64, 114, this.normalImage);
		if(this.paused)
			drawText(g, "Paused", 64, 56, this.highlightImage);
	}
}
