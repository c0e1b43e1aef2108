package Galmevex;

import java.io.IOException;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Graphics;
import javax.microedition.lcdui.Image;

/**
 * Black screen with the logo centred. The logo is shrunk to the screen width when it is wider.
 */
public final class SplashScreen extends Canvas implements Runnable
{
	private Image logo;

	public SplashScreen(PenguinGameMIDlet midlet)
	{

		// tam ekran
		setFullScreenMode(true);

		try
		{
			// logo resmi
			logo = Image.createImage("/Galmevex.png");

			int originalLogoWidth = logo.getWidth();
			int originalLogoHeight = logo.getHeight();

			int scaledLogoWidth = originalLogoWidth;
			int scaledLogoHeight = originalLogoHeight;

			int maxScaledLogoWidth = getWidth();
			int maxScaledLogoHeight = getHeight();

			// Eger resmin genisligi ekrandan buyukse, resmi kucultmeye karar ver

			if (originalLogoWidth > maxScaledLogoWidth)
			{
				scaledLogoWidth = maxScaledLogoWidth;
				// Keeps the aspect ratio: a 480x200 logo on a 240-wide screen becomes 240x100.
				scaledLogoHeight = (originalLogoHeight * maxScaledLogoWidth) / originalLogoWidth;
			}

			// Eger resim yeniden boyutlandirilmaya ihtiyac duyuyorsa, resmi yeniden boyutlandýr

			if (scaledLogoWidth != originalLogoWidth
			|| scaledLogoHeight != originalLogoHeight)
			{
				logo = scaleImage(logo, scaledLogoWidth, scaledLogoHeight);
			}

			// Thread'i baslat
			new Thread(this).start();

		}
		catch (IOException e) {
		}

	}

	// resim gosterme metodu
	public final void paint(Graphics g)
	{
		int screenWidth = getWidth();
		int screenHeight = getHeight();

		// siyah zemin kullanacagiz
		g.setColor(0, 0, 0);
		g.fillRect(0, 0, screenWidth, screenHeight);

		// logoyu ekrana tam orta olacak sekilde yerlestiriyoruz
		g.drawImage(logo, screenWidth / 2, screenHeight / 2, Graphics.HCENTER | Graphics.VCENTER);

	}

	//// Resim yeniden boyutlandirma metodu
	// (ornek)
	// originalImage = scaleImage(originalImage, 250, 200);

	// originalImage: Resim.
	// targetWidth: Yeni istenilen genislik
	// targetHeight: Yeni istenilen uzunluk

	private static Image scaleImage(Image originalImage, int targetWidth, int targetHeight)
	{
		int width = originalImage.getWidth();
		int height = originalImage.getHeight();
		int[] original = new int[width * height];
		originalImage.getRGB(original, 0, width, 0, 0, width, height);

		int[] scaled = new int[targetWidth * targetHeight];
		for (int y = 0; y < targetHeight; y++)
		{
			int dy = y * targetWidth;
			// Nearest neighbour: target row y reads source row y*height/targetHeight. Rounding
			// down keeps indexes in range; going from 480 to 240 uses every second row and column.
			int sy = (y * height / targetHeight) * width;
			for (int x = 0; x < targetWidth; x++)
	scaled[dy + x] = original[sy + (x * width / targetWidth)];
		}

		// true keeps the alpha channel read by getRGB.
		return Image.createRGBImage(scaled, targetWidth, targetHeight, true);

	}

	public final void run()
	{
		try {
			// Sleeps 50 seconds and ends; it does not repaint or switch screens.
			Thread.sleep(50000);
		} catch (InterruptedException e) {
			System.out.println("InterruptedException");
		}
	}

}
