/*
 * Draws a full-screen list of ten labels over a background image and moves a highlight with up and
 * down, wrapping at both ends. Fire acts on the highlighted entry: the first shows the game
 * through the MIDlet, the last shuts the MIDlet down, and the ones between ask the platform to
 * open a web address, ignoring failures. Every key press ends with a repaint.
 */
package Galmevex;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Font;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

public final class MenuScreen extends Canvas
{
	// arkaplan resmi, dosyadan once yuklenir
	private Image menuBackground;

	private int selectedIndex = 0;


	private PenguinGameMIDlet midlet;
	/**
	 * The FIRE switch handles exactly indices 0 to 9, matching this size.
	 */
	private String[] menuItems = new String[10];

	private final Font font;

	private int textX;
	private int textY;
	private int topMargin;
	private int lineSpacing;

	/**
	 * Public and static so the MIDlet's more command opens the same address as entry 8.
	 */
	public static String homeUrl = "http://home.example";

	public MenuScreen(PenguinGameMIDlet midlet)
	{
		setFullScreenMode(true);
		this.midlet = midlet;

		try
		{
			this.menuBackground = Image.createImage("/menubg.png");
		}
		catch (IOException ioe) {
		}

		menuItems[0] = "Oyunu Ba\u015flat";
		menuItems[1] = "Daha Fazla Bedava Uygulama";
		menuItems[2] = "Chat - Sohbet";
		menuItems[3] = "Muzik - E\u011flence";
		menuItems[4] = "+18";
		menuItems[5] = "Wapfriend Arkada\u015fl\u0131k";
		menuItems[6] = "Wapto.Me Bedava Wap Sitesi";
		menuItems[7] = "Votfo Resim Oylama";
		menuItems[8] = "Daha Fazla";
		menuItems[9] = "\u00c7\u0131k\u0131\u015f";

		// Narrow screens get the small font and tighter rows: item i is drawn at topMargin + (i +
		// 1) * lineSpacing, so the tenth sits at 5 + 10 * 18 = 185 here and at 15 + 10 * 25 = 265
		// on wider screens.
		if (getWidth() < 240)
		{
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_SMALL);
			textX = 7;
			topMargin = 5;
			lineSpacing = 18;
		}
		else
		{
			font = Font.getFont(Font.FACE_PROPORTIONAL, Font.STYLE_PLAIN, Font.SIZE_MEDIUM);
			textX = 7;
			topMargin = 15;
			lineSpacing = 25;
		}
		
	}

	protected final void paint(Graphics g)
	{
		g.drawImage(menuBackground, 0, 0, 0);

		g.setColor(0xFFFFFF);
		g.setFont(font);

		for (int i = 0; i < menuItems.length; i++)
		{
			if (i == selectedIndex)
				g.setColor(16711680);
			else
				g.setColor(16777215);

			textY = topMargin + (i + 1) * lineSpacing;
			g.drawString(menuItems[i], textX, textY, Graphics.TOP|Graphics.LEFT);
		}
	}

	// nctrl tuslarýna basilmasý halinde ne olacaþýný belirtiyoruz
	protected final void keyPressed(int keyCode)
	{
		int gameAction = getGameAction(keyCode);
		switch(gameAction)
		{
			case Canvas.UP:
				// Up from 0 wraps to 9, and down from 9 wraps to 0.
				--selectedIndex;
				if (selectedIndex < 0)
				selectedIndex = menuItems.length - 1;
				break;
			case DOWN:
				++selectedIndex;
				if (selectedIndex > (menuItems.length - 1))
					selectedIndex = 0;
				break;
			case Canvas.FIRE:
				switch(selectedIndex)
				{
					case 0:
						midlet.StartTheGame();
						break;
					case 1:
						// ConnectionNotFoundException is swallowed, so a request the platform
						// cannot handle leaves the menu as it was.
						try {
							midlet.platformRequest("http://apps.example");
						} catch (ConnectionNotFoundException ex) {
						}
						break;
					case 2:
						try {
							midlet.platformRequest("http://talk.example");
						} catch (ConnectionNotFoundException ex) {
						}
						break;
					case 3:
						try {
							midlet.platformRequest("http://songs.example");
						} catch (ConnectionNotFoundException ex) {
						}
						break;
					case 4:
						try {
							midlet.platformRequest("http://adult.example");
						} catch (ConnectionNotFoundException ex) {
						}
						break;
					case 5:
						try {
							midlet.platformRequest("http://friends.example");	
						} catch (ConnectionNotFoundException ex) {
						}
						break;
					case 6:
						try {
							midlet.platformRequest("http://sites.example");	
						} catch (ConnectionNotFoundException ex) {
						}
						break;
					case 7:
						try {
							midlet.platformRequest("http://photos.example");	
						} catch (ConnectionNotFoundException ex) {
						}
						break;
					case 8:
						try {
							midlet.platformRequest(homeUrl);
						} catch (ConnectionNotFoundException ex) {
						}
						break;
					case 9:
						// destroyApp stops the game thread before notifyDestroyed tells the
						// platform the MIDlet has ended.
						midlet.destroyApp(true);
						midlet.notifyDestroyed();
						break;
				}
		}
		// Runs for any key, including keys mapped to no action.
		repaint();
	}
}
