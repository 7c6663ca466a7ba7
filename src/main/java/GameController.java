/**
 * Routes key input by canvas state and turns menu choices into state transitions, all of which go
 * through changeState to GameLoop.changeState. onKeyDown forwards presses to the game input only
 * in state 4; onKeyUp serves every screen, from menus and text pages to score and country
 * selection. Starting a game resets the loop and canvas, loads topic 0 and enters state 8. Fire
 * then leads to state 9 and, 30 updates later, to play in state 4. The canvas, loop and midlet
 * fields must all be set before any key arrives.
 */
final class GameController
{
	GameCanvas canvas;
	GameLoop loop;
	Army_assault_N40 midlet;

	
	GameController(Army_assault_N40 army_assault_n40)
	{
		this.midlet = army_assault_n40;
	}

	public final void onKeyDown(int i)
	{
		switch(this.canvas.state)
		{
		case 2: 
			return;

		case 3:  
			return;

		case 4:  
			this.canvas.input.onKeyDown(i);
			return;
		}
	}

	public final void onKeyUp(int i)
	{
		switch(this.canvas.state)
		{
		case 2: 
			if(isFireKey(i))
			{
				changeState(2, 3);
				return;
			}
			break;

		case 3: 
			this.canvas.mainMenu.handleKey(i);
			return;

		case 4: 
			this.canvas.input.onKeyUp(i);
			return;

		case 5: 
		case 7: 
		case 8:  
			handleTextScreenKey(i);
			return;

		case 6: 
			switch(i)
			{
			case 5: 
			case 10:
			case 15:
			case 17:
				menuAction(0);
				return;

			case 16: 
			case 18: 
				changeState(6, 3);
				return;
			}
			break;

		// States 10 and 11 advance only on fire keys 5 and 10; state 11 loads the submit page and
		// moves to state 12.
		case 10:  
			if(isFireKey(i))
				changeState(10, 11);
			return;

		case 11:  
			if(isFireKey(i))
				openSubmit();
			return;

		case 12: 
			switch(i)
			{
			case 5: 
			case 10:
			case 15:
			case 17:
				menuAction(2);
				return;

			case 16: 
			case 18: 
				menuAction(3);
				return;
			}
			return;

		case 13:  
			this.canvas.countrySelect.handleKey(i);
			return;
		}
	}

	final void changeState(int i, int j)
	{
		this.loop.changeState(i, j);
	}

	private void menuAction(int i)
	{
		this.canvas.highScore.showScreen(i);
	}

	final void selectCountry()
	{
		this.canvas.prepare();
		this.midlet.display.setCurrent(this.canvas);
	}

	final void setMenuMode(boolean flag)
	{
		this.canvas.setMenuMode(flag);
	}

	final void togglePause()
	{
		this.canvas.paused = !this.canvas.paused;
	}

	/**
	 * The outcome is computed first, since it may score kills and hits, and is then passed to
	 * shots.fire for the same point.
	 */
	final void handleHit(int i, int j)
	{
		this.canvas.shots.fire(i, j, loop.pickOutcome(i, j));
	}
	private static boolean isFireKey(int i)
	{
		boolean flag = false;
		switch(i)
		{
		case  5:
		case 10:
			flag = true;
			break;
		}
		return flag;
	}

	/**
	 * Both running flags are cleared before the MIDlet is destroyed, so the game loop ends after
	 * its current sleep.
	 */
	public final void quit()
	{
		this.canvas.running = false;
		this.loop.running = false;
		this.midlet.destroyApp(true);
		this.midlet.notifyDestroyed();
		
	}

	private void openSubmit()
	{
		this.canvas.helpPage.setTopic(3);
		changeState(11, 12);
	}

	final void startGame()
	{
		this.loop.resetState();
		this.canvas.resetGame();
		this.canvas.helpPage.setTopic(0);
		changeState(3, 8);
	}

	final void openInstructions()
	{
		this.canvas.helpPage.setTopic(4);
		changeState(3, 5);
	}

	final void openTopScore()
	{
		changeState(3, 7);
	}

	final void openAbout()
	{
		this.canvas.helpPage.setTopic(1);
		changeState(3, 5);
	}

	final void openGlobalScore()
	{
		this.canvas.helpPage.setTopic(2);
		changeState(3, 6);
	}

	// Scrolls the text page or leaves it on fire
	private void handleTextScreenKey(int i)
	{
		switch(i)
		{
		case 2: 
		case 11: 
			this.canvas.helpPage.scrollUp();
			return;

		case 5: 
		case 10: 
			switch(this.canvas.state)
			{
			case 5: 
			case 7: 
				changeState(this.canvas.state, 3);
				break;

			case 8: 
				changeState(8, 9);
				break;
			}
			break;

		case 8: 
		case 12: 
			this.canvas.helpPage.scrollDown();
			return;
		}
	}

	/**
	 * Each shot or drop that gets through lowers input.lives by one; at zero or below, endGame
	 * moves play from state 4 to state 10.
	 */
	final void loseLife()
	{
		this.canvas.input.lives--;
		if(this.canvas.input.lives <= 0)
			this.loop.endGame();
	}

}
