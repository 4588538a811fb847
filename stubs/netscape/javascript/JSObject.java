/*
 * Stand-in for the browser's LiveConnect bridge between an applet and the page's JavaScript.
 * No browser runs here, so the window that getWindow returns runs no script: it prints each
 * script it is handed on one line, "eval: <script>", and returns null. Only the members that the
 * applets call are here.
 */
package netscape.javascript;

public abstract class JSObject
{
	/**
	 * Hands the script to the page and returns the script's result.
	 */
	public abstract Object eval(String Script);

	/**
	 * Returns the window of the page that holds the applet.
	 */
	public static JSObject getWindow(java.applet.Applet Applet)
	{
		return new JSObject()
		{
			public Object eval(String Script)
			{
				System.out.println("eval: " + Script);
				return null;
			} // eval
		};
	} // getWindow
} // JSObject

// end of file
