/*
 * Starts the app by showing a splash, building the game canvas with its two commands and starting
 * its loop, then showing the menu. The game and the menu hand control back and forth through
 * display.setCurrent, and the game thread keeps running behind the menu but idles there.
 */
package Galmevex;

import java.io.IOException;

import javax.microedition.io.ConnectionNotFoundException;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.midlet.MIDlet;

public class PenguinGameMIDlet extends MIDlet implements CommandListener
{
	private Display display;
	private GameScreen gameScreen;
	private Command exitCommand;
	private Command moreCommand;
	private MenuScreen menuScreen;

	public PenguinGameMIDlet()
	{
	}

	public void startApp()
	{

		// Only the first successful start builds the game; a failed image load leaves gameScreen
		// null so a later startApp tries again, while every call shows a new menu with the first
		// item selected.
		if (gameScreen == null) {

			display = Display.getDisplay(this);

			// splash sayfasini goster

			display.setCurrent(new SplashScreen(this));


			try {
				// Blocks this thread for 3 seconds before the game images are loaded.
				Thread.sleep(3000);
			} catch (InterruptedException ie) {
			}


			try {
				// 1) Penguin
				// 2) Zemin
				// 3) Mermi
				// 4) Dusman
				gameScreen = new GameScreen("/penguin.png", "/background_tiles.png", "/background_tiles.png", "/win.png");
				gameScreen.startGameLoop();

				exitCommand = new Command("\u00c7\u0131k\u0131\u015f", Command.EXIT, 0);
				moreCommand = new Command("Daha Fazlas\u0131", Command.SCREEN, 0);

				gameScreen.addCommand(exitCommand);
				gameScreen.addCommand(moreCommand);

				gameScreen.setCommandListener(this);
			}
				
			catch (IOException ioe) {
				System.out.println(ioe);
			}
		}
		menuScreen = new MenuScreen(this);
		display.setCurrent(menuScreen);
	}


	public void StartTheGame()
	{
		display = Display.getDisplay(this);	
		display.setCurrent(gameScreen);	
	}


	public void pauseApp()
	{
	}

	public void destroyApp(boolean unconditional)
	{
		gameScreen.stopGameLoop();
	}
	
	public void commandAction(Command c, Displayable s)
	{
		// Any EXIT-type command returns to the menu instead of ending the MIDlet.
		if (c.getCommandType() == Command.EXIT)
		{
			display.setCurrent(menuScreen);
		}

		else if (c == moreCommand)
		{
			try {
				platformRequest(MenuScreen.homeUrl);
			}
			catch (ConnectionNotFoundException ex) {
			}
		}

	}

}
