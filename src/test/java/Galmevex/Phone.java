package Galmevex;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.Vector;
import java.util.function.BooleanSupplier;

import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;

import org.junit.Assert;
import org.microemu.DisplayAccess;
import org.microemu.DisplayComponent;
import org.microemu.EmulatorContext;
import org.microemu.MIDletBridge;
import org.microemu.app.Common;
import org.microemu.app.ui.noui.NoUiDisplayComponent;
import org.microemu.app.util.DeviceEntry;
import org.microemu.device.DeviceDisplay;
import org.microemu.device.FontManager;
import org.microemu.device.InputMethod;
import org.microemu.device.impl.DeviceImpl;
import org.microemu.device.j2se.J2SEDevice;
import org.microemu.device.j2se.J2SEDeviceDisplay;
import org.microemu.device.j2se.J2SEFontManager;
import org.microemu.device.j2se.J2SEInputMethod;
import org.microemu.device.ui.CommandUI;

// MicroEmulator's 240x320 phone, headless, hosting PenguinGameMIDlet in the test's JVM (see org.microemu.app.Headless)
public final class Phone implements EmulatorContext
{
	// addresses that the MIDlet handed to platformRequest
	public final Vector requests = new Vector();

	/**
	 * Handed to the emulator through the EmulatorContext getters; NoUiDisplayComponent opens no
	 * window.
	 */
	private final DisplayComponent displayComponent = new NoUiDisplayComponent();
	private final InputMethod inputMethod = new J2SEInputMethod();
	private final DeviceDisplay deviceDisplay = new J2SEDeviceDisplay(this);
	private final FontManager fontManager = new J2SEFontManager();

	// starts the MIDlet as the phone does; its splash is current for 3 s
	public Phone()
	{
		final Common emulator = new Common(this);
		// Record stores stay in memory. The system class loader loads the MIDlet with the test's
		// own classes, so instanceof and casts to PenguinGameMIDlet and its screens work.
		emulator.initParams(new Vector(Arrays.asList("--rms", "memory", "--usesystemclassloader",
			"--device", "org/microemu/device/large/device.xml", "Galmevex.PenguinGameMIDlet")),
			new DeviceEntry("Default device", null, DeviceImpl.DEFAULT_LOCATION, true, false), J2SEDevice.class);
		// The constructor returns at once; tests wait for screens with await.
		new Thread(() -> emulator.initMIDlet(true)).start();
	}

	public DisplayComponent getDisplayComponent() { return displayComponent; }
	public InputMethod getDeviceInputMethod() { return inputMethod; }
	public DeviceDisplay getDeviceDisplay() { return deviceDisplay; }
	public FontManager getDeviceFontManager() { return fontManager; }

	public InputStream getResourceAsStream(String name)
	{
		return MIDletBridge.getCurrentMIDlet().getClass().getResourceAsStream(name);
	}

	public boolean platformRequest(String url)
	{
		requests.addElement(url);
		// False tells the MIDlet it need not exit before the request is handled.
		return false;
	}

	// ends the MIDlet, as the phone does, if it still runs
	public static void stop()
	{
		// Skips a MIDlet that has already ended, such as after the exit test.
		if (MIDletBridge.getCurrentMIDlet() instanceof PenguinGameMIDlet)
			MIDletBridge.notifyDestroyed();
	}

	public static DisplayAccess display()
	{
		return MIDletBridge.getMIDletAccess().getDisplayAccess();
	}

	public static Displayable current()
	{
		return display().getCurrent();
	}

	// waits, 10 s at most, until the condition holds
	public static void await(String what, BooleanSupplier condition)
	{
		// Polls every 5 ms. A condition that holds at the last check before the deadline still
		// passes.
		for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); )
		{
			if (System.currentTimeMillis() > end)
				Assert.fail("timed out waiting for " + what);
			try {
				Thread.sleep(5);
			} catch (InterruptedException e) {
			}
		}
	}

	public static <T> T await(Class<T> screen)
	{
		// The MIDlet is checked first because display() has nothing to return before it starts.
		await(screen.getSimpleName(), () -> MIDletBridge.getCurrentMIDlet() instanceof PenguinGameMIDlet && display() != null
			&& screen.isInstance(current()));
		return screen.cast(current());
	}

	// presses (down) or lets go of the key of a game action (Canvas.UP, Canvas.FIRE, ...)
	public static void key(int action, boolean down)
	{
		// Key codes depend on the device, so the game action is mapped through the current canvas.
		int code = ((Canvas) current()).getKeyCode(action);
		if (down)
			display().keyPressed(code);
		else
			display().keyReleased(code);
	}

	// the key is let go of on the same screen even when pressing it ended the MIDlet
	public static void press(int action)
	{
		DisplayAccess display = display();
		int code = ((Canvas) display.getCurrent()).getKeyCode(action);
		display.keyPressed(code);
		display.keyReleased(code);
	}

	// the current screen's command of that type, as its soft key gives it
	public static void command(int type)
	{
		// Fires every command of that type, not just the first.
		for (Object ui : display().getCurrentUI().getCommandsUI())
		{
			Command c = ((CommandUI) ui).getCommand();
			if (c.getCommandType() == type)
				display().commandAction(c, current());
		}
	}

	// the current screen as it is drawn, a row after row of 0xRRGGBB
	public static int[] screen()
	{
		Displayable d = current();
		Image image = Image.createImage(d.getWidth(), d.getHeight());
		// Paints the current screen into an offscreen image to read back its pixels.
		display().paint(image.getGraphics());
		int[] rgb = new int[d.getWidth() * d.getHeight()];
		image.getRGB(rgb, 0, d.getWidth(), 0, 0, d.getWidth(), d.getHeight());
		for (int i = 0; i < rgb.length; i++)
			rgb[i] &= 0xFFFFFF;
		return rgb;
	}

	public static Object field(Object owner, String name)
	{
		try {
			Field f = owner.getClass().getDeclaredField(name);
			f.setAccessible(true);
			return f.get(owner);
		} catch (ReflectiveOperationException e) {
			// An AssertionError makes a missing field fail the test rather than error it.
			throw new AssertionError(e);
		}
	}
}
