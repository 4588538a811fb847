import java.awt.EventQueue;
import java.awt.event.MouseEvent;
import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.BeforeEach;

/**
 * Starts an applet from a page through AppletViewer, as the README's start does, and drives it as
 * its users do: mouse events, and calls to its public methods for page script. What comes back is
 * read from the status line, the printed eval:, showDocument: and status: lines, and the screen.
 */
abstract class AppletTest
{
	AppletViewer Viewer;
	private java.io.ByteArrayOutputStream Printed = new java.io.ByteArrayOutputStream();
	private java.io.PrintStream SavedOut;
	private static java.awt.Robot Robot;

	@BeforeEach
	void CaptureOut() throws Exception
	{
		if (Robot == null)
			Robot = new java.awt.Robot();
		SavedOut = System.out;
		System.setOut(new java.io.PrintStream(Printed, true, "UTF-8"));
	} // CaptureOut

	@AfterEach
	void Close()
	{
		System.setOut(SavedOut);
		if (Viewer != null)
			Viewer.Frame.dispose();
	} // Close

	/**
	 * Opens a page file and returns its applet once the screen has settled.
	 */
	@SuppressWarnings("unchecked")
	<T> T Open(String Path) throws Exception
	{
		Viewer = AppletViewer.Open(Path);
		Robot.waitForIdle();
		return (T) Viewer.Applet;
	} // Open

	/**
	 * Writes a page holding one applet with the given param names and values, in pairs, and opens
	 * it; a later pair with the same name wins.
	 */
	<T> T Page(String Code, int Width, int Height, String... Params) throws Exception
	{
		StringBuilder Html = new StringBuilder("<html><body><applet code=\"" + Code + "\" width=\"" + Width + "\" height=\"" + Height + "\">\n");
		for (int i = 0; i < Params.length; i += 2)
			Html.append("<param name=\"" + Params[i] + "\" value=\"" + Params[i + 1] + "\">\n");
		Html.append("</applet></body></html>\n");
		java.io.File File = java.io.File.createTempFile("page", ".html", new java.io.File("target"));
		File.deleteOnExit();
		java.nio.file.Files.write(File.toPath(), Html.toString().getBytes("UTF-8"));
		return Open(File.getPath());
	} // Page

	/**
	 * Hands a mouse event to the applet on the event thread, as the browser does.
	 */
	void Mouse(int Id, int X, int Y, int Button) throws Exception
	{
		final MouseEvent Event = new MouseEvent(Viewer.Applet, Id, System.currentTimeMillis(), 0, X, Y, 1, false, Button);
		EventQueue.invokeAndWait(() -> Viewer.Applet.dispatchEvent(Event));
		Robot.waitForIdle();
	} // Mouse

	void Click(int X, int Y) throws Exception
	{
		Mouse(MouseEvent.MOUSE_PRESSED, X, Y, MouseEvent.BUTTON1);
		Mouse(MouseEvent.MOUSE_RELEASED, X, Y, MouseEvent.BUTTON1);
	} // Click

	/**
	 * Returns what the stand-ins printed since the last call.
	 */
	String Printed() throws Exception
	{
		String Text = Printed.toString("UTF-8");
		Printed.reset();
		return Text;
	} // Printed

	/**
	 * Tells whether the applet's area at X, Y, Width by Height shows the colour Rgb on screen.
	 */
	boolean Shows(int Rgb, int X, int Y, int Width, int Height)
	{
		Robot.waitForIdle();
		java.awt.Point At = Viewer.Applet.getLocationOnScreen();
		java.awt.image.BufferedImage Shot = Robot.createScreenCapture(new java.awt.Rectangle(At.x + X, At.y + Y, Width, Height));
		for (int y = 0; y < Height; y++)
			for (int x = 0; x < Width; x++)
				if ((Shot.getRGB(x, y) & 0xFFFFFF) == Rgb)
					return true;
		return false;
	} // Shows
} // AppletTest

// end of file
