/*
 * Lets the player pick a country for score submission. load builds a letter list and a country
 * table indexed the same way, and loads two arrow images. drawScreen renders a letter strip and
 * the countries under the current letter, and handleKey moves through both. Confirming writes the
 * chosen name to the high-score record and calls sendScore, then clearData drops the tables, so
 * load must run again before the screen is used once more.
 */
import java.io.IOException;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class CountrySelect
{
	Image itemImage;
	Image selectedImage;
	Image[] arrowImages;
	/**
	 * Shared index into letters and countries, 0 to 25; the two tables line up by position.
	 */
	int 		countryIndex;
	/**
	 * Row within countries[countryIndex]; reset to 0 whenever the letter changes.
	 */
	int 		itemIndex;
	String[][]  countries;
	String[] 	letters;
	GameController controller;

	
	CountrySelect()
	{
		this.itemImage = null;
		this.selectedImage = null;
		this.countryIndex = 0;
		this.itemIndex = 0;
	}

	final void load(Image itemImage, Image selectedImage, GameController controller)
	{
		this.controller = controller;
		this.letters = new String[] {
				"a", "b", "c", "d", "e", "f", "g", "h", "i", "j",
				"k", "l", "m", "n", "o", "p", "q", "r", "s", "t",
				"u", "v", "w", "x", "y", "z"
			};
		// Every row ends with "other", so even letters with no listed country have one selectable
		// entry.
		this.countries = new String[][] {
				{
					"Algeria", "Argentina", "Armenia", "Australia", "Austria", "Azerbaijan", "other"
				}, {
					"Bahrain", "Bangladesh", "Belgium", "Bolivia", "Bosnia", "Botswana", "Brazil", "Brunei", "Bulgaria", "other"
				}, {
					"Cambodia", "Canada", "Chile", "China", "Colombia", "Croatia", "Cuba", "Cyprus", "Czech Republic", "other"
				}, {
					"Denmark", "other"
				}, {
					"Ecuador", "Egypt", "Estonia", "Ethiopia", "other"
				}, {
					"Finland", "France", "other"
				}, {
					"Germany", "Ghana", "Greece", "other"
				}, {
					"Hong Kong", "Hungary", "other"
				}, {
					"India", "Indonesia", "Iran", "Ireland", "Israel", "Italy", "other"
				}, {
					"Jamaica", "Japan", "Jordan", "other"
				}, {
					"Kazakhstan", "Kenya", "Kuwait", "other"
				}, {
					"Latvia", "Lebanon", "Libya", "Lithuania", "other"
				}, {
					"Macao", "Macedonia", "Malaysia", "Mauritius", "Mexico", "Morocco", "other"
				}, {
					"Namibia", "Nepal", "Netherlands", "New Zealand", "Nigeria", "Norway", "other"
				}, {
					"Oman", "other"
				}, {
					"Pakistan", "Paraguay", "Peru", "Philippines", "Poland", "Portugal", "other"
				}, {
					"Qatar", "other"
				}, {
					"Romania", "Russia", "other"
				}, {
					"Saudi Arabia", "Serbia", "Singapore", "Slovakia", "Slovenia", "South Africa", "Spain", "Sri Lanka", "Sweden", "Switzerland", 
					"Syria", "other"
				}, {
					"Taiwan", "Tanzania", "Thailand", "Turkey", "other"
				}, {
					"Uganda", "Ukraine", "United Arab Emirates", "United Kingdom", "United States", "Uruguay", "other"
				}, {
					"Venezuela", "Vietnam", "other"
				}, {
					"other"
				}, {
					"other"
				}, {
					"Yemen", "other"
				}, {
					"Zambia", "Zimbabwe", "other"
				}
			};
		this.arrowImages = new Image[2];
		try
		{
			this.arrowImages[0] = Image.createImage("/text/p0.png");
			this.arrowImages[1] = Image.createImage("/text/p1.png");
		} catch(IOException _ex) { }
		this.itemImage = itemImage;
		this.selectedImage = selectedImage;
	}

	private void clearData()
	{
		this.letters = null;
		this.countries = null;
		this.arrowImages = null;
		// Asks the VM to reclaim the tables just dropped.
		System.gc();
	}

	public final void drawScreen(Graphics g, IconDrawer iconRenderer)
	{
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, 128, 128);
		
		iconRenderer.setIcon(this.itemImage, 1);
		iconRenderer.draw(g, "select your country", 64, 10);
		
		// Letter strip shows 15 letters and scrolls once the selection passes the last one
		for(int i = 0; i < 15; i++)
		{
			// While the selection is among the first 15 letters, the strip shows letters 0 to 14
			// with the selected one highlighted in its own slot.
			if(this.countryIndex < 15)
			{
				if(i == this.countryIndex)
				{
					
					iconRenderer.setIcon(this.selectedImage, 1);
					iconRenderer.draw(g, this.letters[i], 18 + i * 10, 30);
				} 
				else
				{
					
					iconRenderer.setIcon(this.itemImage, 1);
					iconRenderer.draw(g, this.letters[i], 18 + i * 10, 30);
				}
			}
			else if(i == 14)
			{
				
				iconRenderer.setIcon(this.selectedImage, 1);
				iconRenderer.draw(g, this.letters[i + (this.countryIndex - 14)], 18 + i * 10, 30);
			}
			else
			{
				iconRenderer.setIcon(this.itemImage, 1);
				iconRenderer.draw(g, this.letters[i + (this.countryIndex - 14)], 18 + i * 10, 30);
			}
		}

		
		g.drawImage(this.arrowImages[1], 4, 29, Graphics.TOP | Graphics.LEFT);
		g.drawImage(this.arrowImages[0], 118, 29, Graphics.TOP | Graphics.LEFT);
		// Country rows start at y = 50 and are 10 pixels apart, with the row at itemIndex
		// highlighted; past the eighth row the list scrolls to keep it in the last slot.
		int top = this.itemIndex < 8 ? 0 : this.itemIndex - 7;
		for(int j = top; j < this.countries[this.countryIndex].length; j++)
		{
			Image image;
			if(j == this.itemIndex)
				image = this.selectedImage;
			else
				image = this.itemImage;
			iconRenderer.setIcon(image, 1);
			iconRenderer.draw(g, this.countries[this.countryIndex][j], 64, 50 + (j - top) * 10);
		}

	}

	public final void handleKey(int i)
	{
		switch(i)
		{
		case 4: 
		case 13: 
			// Left from index 0 wraps to 25, and right from 25 wraps to 0.
			this.countryIndex = this.countryIndex > 0 ? this.countryIndex - 1 : this.countryIndex + 25;
			this.itemIndex = 0;
			break;

		case 6: 
		case 14: 
			this.countryIndex = this.countryIndex < 25 ? this.countryIndex + 1 : 0;
			this.itemIndex = 0;
			break;

		case 8: 
		case 12: 
			this.itemIndex = this.itemIndex < this.countries[this.countryIndex].length - 1 ? this.itemIndex + 1 : 0;
			break;

		case 2: 
		case 11: 
			// Up from the first row jumps to the last, at index length - 1.
			this.itemIndex = this.itemIndex > 0 ? this.itemIndex - 1 : this.itemIndex + (this.countries[this.countryIndex].length - 1);
			break;

		case 10: 
		case 5: 
			this.controller.canvas.highScore.myCountry = this.countries[this.countryIndex][this.itemIndex];
			this.controller.canvas.highScore.sendScore();
			clearData();
			break;
		}
	}

}
