/**
 * Keeps the menu items and the highlighted index. buildItems fills either the six-item main menu
 * or the four-item in-game menu, always ending in Exit, and resets the selection to the top.
 * handleKey moves the selection with wraparound in both directions, and on key 5 or 10
 * activateItem maps the index to a GameController call. In the in-game menu, Continue returns to
 * play through changeState(3, 4), while Main Menu only rebuilds the items in place. The controller
 * field must be set before any item is activated.
 */
final class MainMenu
{
	int				selected;
	boolean mainMode;
	String	items[];
	GameController controller;

	
	MainMenu()
	{
		this.mainMode = true;
		this.buildItems(true);
	}

	final void buildItems(boolean mainMode)
	{
		this.mainMode = mainMode;
		this.selected = 0;
		String	items[];
		if(mainMode)
		{
			items = new String[6];
			items[0] = "Start Game";
			items[1] = "Instructions";
			items[2] = "Top Score"; 
			items[3] = "Global Scorecard";
			items[4] = "About Pebblegames"; 
		}
		else
		{
			items = new String[4];
			items[0] = "Continue";
			items[1] = "New Game";
			items[2] = "Main Menu";
		}
		items[items.length - 1] = "Exit";
		this.items = items;
	}

	final void handleKey(int i)
	{
		switch(i)
		{
		case 8: 
		case 12: 
			this.selected = this.selected < this.items.length - 1 ? this.selected + 1 : 0;
			break;

		case 2: 
		case 11: 
			this.selected = (this.selected > 0 ? this.selected : this.items.length) - 1;
			break;

		case 5: 
		case 10: 
			activateItem();
			break;
		}
	}

	
	private void activateItem()
	{
		if(this.mainMode)
		{
			switch(this.selected)
			{
			case 1: 
				this.controller.openInstructions();
				break;

			case 0: 
				this.controller.startGame();
				break;

			case 2: 
				this.controller.openTopScore();
				break;

			case 3: 
				this.controller.openGlobalScore();
				break;

			case 4: 
				this.controller.openAbout();
				break;

			case 5: 
				this.controller.quit();
				break;
			}
		}
		else
		{
			switch(this.selected)
			{
			case 0: 
				this.controller.changeState(3, 4);
				break;

			case 1: 
				this.controller.startGame();
				break;

			case 2: 
				buildItems(true);
				break;

			case 3: 
				this.controller.quit();
				break;
			}
		}
	}

}
