/*
 * Holds one scrollable text page. setTopic picks a fixed text, splits it on spaces, wraps it into
 * lines of at most 20 characters and resets the scroll. drawTitle and drawLines render through the
 * shared IconDrawer, with up to nine lines shown from scrollOffset. Each drawLines call flips
 * blink, so the scroll marker appears only on alternate frames.
 */
import java.util.Vector;

import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

final class HelpPage
{
	Image			normalImage;
	Image			highlightImage;
	IconDrawer renderer;
	String			title; 
	String[] 		lines; 
	boolean 		blink;

	/**
	 * Index of the first visible line; scrollUp stops at 0 and scrollDown stops at lines.length -
	 * 9, where the down marker goes.
	 */
	int 			scrollOffset;
	
	final void scrollUp()
	{
		if(this.scrollOffset > 0)
			this.scrollOffset--;
	}

	final void scrollDown()
	{
		if(this.scrollOffset < this.lines.length - 9)
			this.scrollOffset++;
	}

	HelpPage(IconDrawer iconrenderer)
	{
		this.blink = false;
		this.scrollOffset = 0;
		this.renderer = iconrenderer;
	}

	final void setImages(Image image, Image image1)
	{
		this.normalImage = image;
		this.highlightImage = image1;
	}

	final void drawTitle(Graphics g, int i)
	{
		// No title is drawn until setImages has supplied a highlight image.
		if(this.highlightImage != null)
		{
			this.renderer.setIcon(this.highlightImage, 1);
			this.renderer.draw(g, this.title, 64, i);
		}
	}

	final void drawLines(Graphics g, int i, int j)
	{
		this.renderer.setIcon(this.normalImage, 2);
		// Line k is drawn at y = i + (k - scrollOffset) * j; null entries, including the trailing
		// slot left by wrapWords, are skipped.
		for(int k = this.scrollOffset; k < this.scrollOffset + 9; k++)
			if(k < this.lines.length && this.lines[k] != null)
				this.renderer.draw(g, this.lines[k], 64, i + (k - this.scrollOffset) * j);

		drawScrollHint(g);
	}

	// Blinks a down ("}") or up ("{") scroll marker on every other frame
	private void drawScrollHint(Graphics g)
	{
		if(this.blink)
			if(this.scrollOffset + 9 < this.lines.length)
				this.renderer.draw(g, "}", 64, 110);
			else
			if(this.scrollOffset > 0)
				this.renderer.draw(g, "{", 64, 110);
		this.blink = !this.blink;
	}

	/**
	 * Cuts s at each occurrence of s1 and keeps empty pieces between repeated separators; e.g. "a
	 * b" split on " " gives {"a", "b"}.
	 */
	private static String[] splitText(String s, String s1)
	{
		Vector	vector 	  = new Vector();
		int		j 		  = 0;
		int		k 		  = s.indexOf(s1);
		while(k < s.length() && k != -1) 
		{
			vector.addElement(s.substring(j, k));
			j = k + s1.length();
			k = s.indexOf(s1, k + s1.length());
		}
		vector.addElement(s.substring(j + 1 - s1.length()));
		String as[] = new String[vector.size()];
		for(int l = 0; l < vector.size(); l++)
			as[l] = (String)vector.elementAt(l);

		return as;
	}

	private void wrapText(String text, int width)
	{
		this.lines = wrapWords(splitText(text, " "), width);
	}

	// Joins words into lines of at most width characters; the result has one trailing null slot
	private static String[] wrapWords(String words[], int width)
	{
		String	next 	= "";
		String	line 	= "";
		Vector	vector 	= new Vector();
		for(int k = 0; k < words.length; k++)
		{
			next = line + " " + words[k];
			// A word that would push the line past width characters closes the current line and
			// starts a new one; e.g. with width 20, a 17-character line plus a space and a 5-letter
			// word makes 23, so the word moves down.
			if(next.length() > width)
			{
				vector.addElement(line);
				next = words[k];
			}
			line = next;
		}

		// The last partial line is added after the loop, so even an empty word list yields one
		// line.
		vector.addElement(next);
		String wrapped[] = new String[vector.size() + 1];
		for(int l = 0; l < vector.size(); l++)
			wrapped[l] = (String)vector.elementAt(l);

		return wrapped;
	}

	final void setTopic(int topic)
	{
		this.scrollOffset = 0;
		String s;
		switch(topic)
		{
		case 0: 
			s = "Take on waves of invading soldiers and hold your position on the beach head in a solo attempt to decimate the enemy's forces. It's a battle of blood, grit, gore and hopefully glory as you lay waste to the army assault.";
			break;
			
		case 1:
			this.title = "About Pebblegames";
			s = "Did you know that Fugu is a fatal delicacy? Now experience the same heart pounding but yet deliciously prepared menu of games @www.pebblegames.example. What r u waiting for? Get Hooked!";
			break;
			
		case 2: 
			this.title = "Global Scorecard";
			s = "Retrieval of Global Scorecard depends on carrier network and handset compatibility";
			break;
			
		case 3: 
			this.title = "Submit";
			s = "Submit your score to compete with gamers all around the globe. (This feature will depend on carrier networks and handset compatibility)";
			break;
			
		case 4:
			this.title = "Instructions";
			s = "Use your mobile keypad to control your machine gun to mow down advancing soldiers. Shoot down planes, bombs and grenades for more points";
			break;
			
		default:
			return;
		}
		// An unknown topic returns before this, leaving lines and title unchanged even though
		// scrollOffset was already reset.
		wrapText(s, 20);
	}

}
