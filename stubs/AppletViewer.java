/*
 * Stand-in for a web browser with the Java plug-in, and the start of both applets:
 *   java --limit-modules java.se -cp target/classes AppletViewer examples/menutree.html
 * It reads the page's first <applet> tag and the <param>s inside it, creates the class that its
 * code attribute names, and shows it at the tag's width and height in a window with a status line
 * under it, as a browser's status bar. It is the applet's AppletStub and AppletContext; scripts
 * go to the JSObject stand-in, and showDocument loads nothing but prints
 * "showDocument: <url> <target>". showStatus also prints "status: <text>", so that a message
 * shown just before the applet ends the program is seen.
 */
import java.applet.Applet;
import java.applet.AppletContext;
import java.applet.AppletStub;
import javax.swing.text.MutableAttributeSet;
import javax.swing.text.html.HTML;
import javax.swing.text.html.HTMLEditorKit;
import javax.swing.text.html.parser.ParserDelegator;

public class AppletViewer implements AppletStub, AppletContext
{
	Applet Applet;
	java.awt.Frame Frame;
	java.awt.Label Status = new java.awt.Label();
	private java.net.URL Page;
	/**
	 * The applet's params; browsers match their names without regard to case.
	 */
	private java.util.Map<String, String> Params = new java.util.TreeMap<String, String>(String.CASE_INSENSITIVE_ORDER);

	public static void main(String[] args) throws Exception
	{
		Open(args[0]);
	} // main

	/**
	 * Loads the page at Path and starts its first applet; closing the window stops and destroys
	 * the applet and ends the program.
	 */
	static AppletViewer Open(String Path) throws Exception
	{
		final AppletViewer Viewer = new AppletViewer();
		final String[] Tag = new String[3];	// code, width and height of the <applet> tag

		Viewer.Page = new java.io.File(Path).getAbsoluteFile().toURI().toURL();
		java.io.Reader In = new java.io.InputStreamReader(Viewer.Page.openStream(), "UTF-8");
		new ParserDelegator().parse(In, new HTMLEditorKit.ParserCallback()
		{
			private int State = 0;	// 0 before the first applet, 1 inside it, 2 after it

			public void handleStartTag(HTML.Tag t, MutableAttributeSet a, int pos)
			{
				if (t == HTML.Tag.APPLET && State == 0)
				{
					State = 1;
					Tag[0] = (String) a.getAttribute(HTML.Attribute.CODE);
					Tag[1] = (String) a.getAttribute(HTML.Attribute.WIDTH);
					Tag[2] = (String) a.getAttribute(HTML.Attribute.HEIGHT);
				}
			} // handleStartTag

			public void handleEndTag(HTML.Tag t, int pos)
			{
				if (t == HTML.Tag.APPLET && State == 1)
					State = 2;
			} // handleEndTag

			public void handleSimpleTag(HTML.Tag t, MutableAttributeSet a, int pos)
			{
				if (t == HTML.Tag.PARAM && State == 1)
					Viewer.Params.put((String) a.getAttribute(HTML.Attribute.NAME), (String) a.getAttribute(HTML.Attribute.VALUE));
			} // handleSimpleTag
		}, true);
		In.close();

		Viewer.Applet = (Applet) Class.forName(Tag[0].replaceFirst("\\.class$", "")).newInstance();
		Viewer.Applet.setStub(Viewer);
		Viewer.Applet.setPreferredSize(new java.awt.Dimension(Integer.parseInt(Tag[1]), Integer.parseInt(Tag[2])));
		Viewer.Frame = new java.awt.Frame(Path);
		Viewer.Frame.add(Viewer.Applet, java.awt.BorderLayout.CENTER);
		Viewer.Frame.add(Viewer.Status, java.awt.BorderLayout.SOUTH);
		// pack creates the peers, which init needs for createImage.
		Viewer.Frame.pack();
		Viewer.Applet.init();
		Viewer.Applet.start();
		Viewer.Frame.addWindowListener(new java.awt.event.WindowAdapter()
		{
			public void windowClosing(java.awt.event.WindowEvent e)
			{
				Viewer.Applet.stop();
				Viewer.Applet.destroy();
				System.exit(0);
			} // windowClosing
		});
		Viewer.Frame.setVisible(true);
		return Viewer;
	} // Open

	// AppletStub

	public boolean isActive() { return true; }
	public java.net.URL getDocumentBase() { return Page; }
	public java.net.URL getCodeBase() { return Page; }
	public String getParameter(String Name) { return Params.get(Name); }
	public AppletContext getAppletContext() { return this; }
	public void appletResize(int Width, int Height) {}

	// AppletContext

	public java.applet.AudioClip getAudioClip(java.net.URL Url) { return null; }
	public java.awt.Image getImage(java.net.URL Url) { return java.awt.Toolkit.getDefaultToolkit().getImage(Url); }
	public Applet getApplet(String Name) { return null; }
	public java.util.Enumeration<Applet> getApplets() { return java.util.Collections.emptyEnumeration(); }
	public void showDocument(java.net.URL Url) {}
	public void showDocument(java.net.URL Url, String Target) { System.out.println("showDocument: " + Url + " " + Target); }
	public void showStatus(String Text) { Status.setText(Text); System.out.println("status: " + Text); }
	public void setStream(String Key, java.io.InputStream Stream) {}
	public java.io.InputStream getStream(String Key) { return null; }
	public java.util.Iterator<String> getStreamKeys() { return java.util.Collections.<String>emptyList().iterator(); }
} // AppletViewer

// end of file
