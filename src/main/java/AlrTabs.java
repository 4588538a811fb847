/**
 * Draws a row of equal-width tabs described by the "Tab0", "Tab1" and later page parameters. When
 * a tab is clicked it becomes the selected tab, its JavaScript runs and its URL opens. init must
 * run before paint or mouseDown: it reads the colours, font and tab specs, resolves the URLs,
 * sizes the tabs and creates the off-screen image they draw into. Each spec is a
 * semicolon-separated list of key=value items, which ParseTab and ParseTabItem copy into an
 * AlrTab. Whenever CurrTab changes, paint is called to redraw every tab into the buffer and copy
 * the buffer to the screen.
 */
public class AlrTabs extends java.applet.Applet
{
	/**
	 * Capacity of the Tabs array, which init allocates once.
	 */
	private int MAX_TABS = 256;
	private AlrTab[] Tabs;
	private java.awt.Color TextColor = java.awt.Color.black;
	private java.awt.Color BackColor = java.awt.Color.white;
	private java.awt.Color TabColor = java.awt.Color.blue;
	/**
	 * Highlight and shadow of TabColor; init derives each by applying brighter() or darker()
	 * twice.
	 */
	private java.awt.Color TabLColor;
	private java.awt.Color TabDColor;
	private java.awt.Color CurrTabColor = java.awt.Color.red;	
	/**
	 * Highlight and shadow of CurrTabColor, derived the same way as TabLColor and TabDColor.
	 */
	private java.awt.Color CurrTabLColor;
	private java.awt.Color CurrTabDColor;
	/**
	 * Used for any tab whose spec has no target or an empty one.
	 */
	private String DefaultTarget = "_top";
	private int TabCount = 0;
	private int TabWidth;
	private java.awt.Font TabFont;
	private int TabFontHeight;
	private int TabFontDescent;
	private java.awt.Image TabsImage;
	private java.awt.Graphics TabsGraphics;
	private int AppletWidth;
	private int AppletHeight;
	/**
	 * Index of the selected tab; init and SetCurrTab clamp it into 0..TabCount-1.
	 */
	private int CurrTab = 0;
	/**
	 * Stays null if getWindow throws in init.
	 */
	private netscape.javascript.JSObject CurrWin;

	/**
	 * Adds an R parameter holding the current time in milliseconds, so each click produces a
	 * different URL: "a.html" becomes "a.html?R=<millis>" and "a.html?x=1" becomes
	 * "a.html?x=1&R=<millis>".
	 */
	private String FormatUrlRefresh(String Url)
	{
		String r;

		// A fragment such as "#b" stays at the end, after the R parameter.
		int p = Url.indexOf('#') < 0 ? Url.length() : Url.indexOf('#');
		r = Url.substring(0, p);
		if (r.indexOf('?') == -1)
			r += "?R=";
		else
			r += "&R=";
		r += System.currentTimeMillis() + Url.substring(p);

		return r;
	} // FormatUrlRefresh

	/**
	 * Takes the event and does nothing, as mouseMove does.
	 */
	public boolean mouseExit(java.awt.Event evt, int x, int y)
	{
		return true;
	} // mouseExit

	/**
	 * Clamps ix and repaints at once, so with 4 tabs -3 gives 0 and 99 gives 3.
	 */
	public void SetCurrTab(int ix)
	{
		CurrTab = ix;
		if (CurrTab < 0) CurrTab = 0;
		if (CurrTab >= TabCount) CurrTab = TabCount - 1;
		java.awt.Graphics g = getGraphics();
		paint(g);
		g.dispose();
	} // SetCurrTab

	/**
	 * Splits at the first '=', so a value may itself contain '='. The key is trimmed and
	 * lower-cased, the value only trimmed, and an item with no '=' sets its field to empty. An
	 * unknown or empty key returns false.
	 */
	private boolean ParseTabItem(AlrTab Tab, String Item)
	{
		String Key;
		String Val;

		int n = Item.indexOf('=');
		if (n >= 0)
		{
			Key = Item.substring(0, n).trim().toLowerCase();
			Val = Item.substring(n + 1).trim();
		} // if
		else
		{
			Key = Item.trim().toLowerCase();
			Val = "";
		} // else

		if (Key.equals("url"))
			Tab.Url = Val;
		else if (Key.equals("javascript"))
			Tab.JavaScript = Val;
		else if (Key.equals("target"))
			Tab.Target = Val;
		else if (Key.equals("desc"))
			Tab.Desc = Val;
		else if (Key.equals("desc2"))
			Tab.Desc2 = Val;
		else
			return false;

		return true;
	} // ParseTabItem
	
	public void paint(java.awt.Graphics g)
	{
		int i;
		int x;
		int y;
		int w;
		int h;
		int width1;
		int width2;
		AlrTab Tab;

		// Clearing the whole buffer leaves BackColor above the tabs and in the strip right of the
		// last tab.
		TabsGraphics.setColor(BackColor);
		TabsGraphics.fillRect(0, 0, AppletWidth, AppletHeight);
	
		for (i = 0; i < TabCount; i++)
		{
			Tab = Tabs[i];

			// With a 400-pixel applet and 3 tabs, TabWidth is 133, so tab 2 starts at x 266 and
			// column 399 stays background.
			x = i * TabWidth;
			y = 0;
			w = TabWidth;
			h = AppletHeight;
			width1 = getFontMetrics(TabFont).stringWidth(Tab.Desc);
			width2 = getFontMetrics(TabFont).stringWidth(Tab.Desc2);

			// The selected tab starts 2 pixels from the top and the others start 4, so the
			// selected one stands 2 pixels higher.
			if (i == CurrTab)
			{
				// Current Tab (set in red by default)

				y += 2;
				h -= 2;

				// Clipping to the cell keeps lines and text out of the neighbouring tabs.
				TabsGraphics.setClip(x, y, w, h);
				// Light lines on the left and top with a corner pixel, then dark and black lines
				// on the right, give the tab a raised look.
				TabsGraphics.setColor(CurrTabLColor);
				TabsGraphics.drawLine(x, y + 2, x, y + h - 1);
				TabsGraphics.drawLine(x + 1, y + 1, x + 1, y + 1);
				TabsGraphics.drawLine(x + 2, y, x + w - 3, y);
				TabsGraphics.setColor(CurrTabColor);
				TabsGraphics.drawLine(x + 1, y + 2, x + 1, y + h - 1);
				TabsGraphics.setColor(CurrTabDColor);
				TabsGraphics.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 1);
				TabsGraphics.setColor(java.awt.Color.black);
				TabsGraphics.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 1);
				TabsGraphics.drawLine(x + w - 2, y + 1, x + w - 2, y + 1);
			
				// Shrinks to the area inside the border lines before filling and centring the
				// text.
				x += 2;
				y += 1;
				w -= 4;
				h -= 1;
				TabsGraphics.setColor(CurrTabColor);
				TabsGraphics.fillRect(x, y, w, h);

				TabsGraphics.setClip(x, y, w, h);
				TabsGraphics.setColor(TextColor);
				// Both text lines are centred horizontally; the first baseline is one font height
				// below the inner top and the second one more. A label wider than the tab gives a
				// negative offset, and the clip trims both sides.
				TabsGraphics.drawString(Tab.Desc, x + ((w - width1) / 2), y + TabFontHeight);
				TabsGraphics.drawString(Tab.Desc2, x + ((w - width2) / 2), y + TabFontHeight + TabFontHeight);
			} // if
			else
			{
				// Other Tabs (set in blue by default)
							
				y += 4;
				h -= 4;
			
				TabsGraphics.setClip(x, y, w, h);
				TabsGraphics.setColor(TabLColor);
				TabsGraphics.drawLine(x, y + 2, x, y + h - 1);
				TabsGraphics.drawLine(x + 1, y + 1, x + 1, y + 1);
				TabsGraphics.drawLine(x + 2, y, x + w - 3, y);
				TabsGraphics.setColor(TabColor);
				TabsGraphics.drawLine(x + 1, y + 2, x + 1, y + h - 1);
				TabsGraphics.setColor(TabDColor);
				TabsGraphics.drawLine(x + w - 2, y + 2, x + w - 2, y + h - 1);
				TabsGraphics.setColor(java.awt.Color.black);
				TabsGraphics.drawLine(x + w - 1, y + 2, x + w - 1, y + h - 1);
				TabsGraphics.drawLine(x + w - 2, y + 1, x + w - 2, y + 1);
			
				x += 2;
				y += 1;
				w -= 4;
				h -= 1;
				TabsGraphics.setColor(TabColor);
				TabsGraphics.fillRect(x, y, w, h);
			
				TabsGraphics.setClip(x, y, w, h);
				TabsGraphics.setColor(TextColor);
				TabsGraphics.drawString(Tab.Desc, x + ((w - width1) / 2), y + TabFontHeight);
				TabsGraphics.drawString(Tab.Desc2, x + ((w - width2) / 2), y + TabFontHeight + TabFontHeight);
			} // else

		} // for

		// Resets the clip so later drawing into the buffer is not limited to the last tab.
		TabsGraphics.setClip(0, 0, AppletWidth, AppletHeight);

		g.drawImage(TabsImage, 0, 0, this);
	} // paint

	public int GetCurrTab()
	{
		return CurrTab;
	} // GetCurrTab

	public void destroy()
	{
		// Releases the Graphics that init took from the off-screen image.
		TabsGraphics.dispose();
	} // destroy

	private boolean ParseTab(AlrTab Tab, String Spec)
	{
		String Item;

		// A trailing ';' is accepted because the loop ends once Spec is empty. An empty item
		// between two separators reaches ParseTabItem with an empty key, so it fails.
		while (Spec.length() > 0)
		{
			int n = Spec.indexOf(';');
			if (n >= 0)
			{
				Item = Spec.substring(0, n);
				Spec = Spec.substring(n + 1);
			} // if
			else
			{
				Item = Spec;
				Spec = "";
			} // else

			if (!ParseTabItem(Tab, Item))
				return false;
		} // while

		return true;
	} // ParseTab

	public boolean mouseDown(java.awt.Event evt, int x, int y)
	{
		// With the meta modifier the click opens a fixed page in a new window instead of selecting
		// a tab.
		if ((evt.modifiers & java.awt.Event.META_MASK) != 0)
		{
			try { getAppletContext().showDocument(new java.net.URL("http://www.tabmaker.example/"), "_blank"); } catch (Exception e) {}
		} // if
		else
		{
			// Integer division maps x to a tab, so x 150 with TabWidth 133 gives tab 1.
			CurrTab = x / TabWidth;
			// Clicks in the leftover strip right of the last tab select the last tab
			if (CurrTab >= TabCount) CurrTab = TabCount - 1;
			// The new selection is drawn before any script runs or the navigation starts.
			java.awt.Graphics g = getGraphics();
			paint(g);
			g.dispose();
			
			AlrTab Tab = Tabs[CurrTab];
			
			// Script runs before the URL opens; any failure, including a null CurrWin, is ignored.
			if (Tab.JavaScript.length() > 0)
			{
				try { CurrWin.eval(Tab.JavaScript); } catch (Exception e) {}
			}
			
			if (Tab.Url.length() > 0)
			{
				// Opens the URL with a fresh R parameter in the tab's target; a malformed URL is
				// ignored.
				try { getAppletContext().showDocument(new java.net.URL(FormatUrlRefresh(Tab.Url)), Tab.Target); } catch (Exception e) {}
			}
		}
		
		return true;
	} // mouseDown

	public void init()
	{
		// Defaults for missing parameters; FontStyle goes to Font unchanged, so 0 is plain, 1 bold
		// and 2 italic.
		String FontName = "Arial";
		int FontSize = 10;
		int FontStyle = 0;
	
		String FontNameStr = getParameter("FontName");
		if (FontNameStr != null)
			FontName = FontNameStr;
		String FontSizeStr = getParameter("FontSize");
		if (FontSizeStr != null)
			FontSize = Integer.parseInt(FontSizeStr);
		String FontStyleStr = getParameter("FontStyle");
		if (FontStyleStr != null)
			FontStyle = Integer.parseInt(FontStyleStr);
		String TextColorStr = getParameter("TextColor");
		// Colours are hex RGB strings, so "FF0000" gives red. A non-hex value throws
		// NumberFormatException out of init.
		if (TextColorStr != null)
			TextColor = new java.awt.Color(Integer.parseInt(TextColorStr, 16));
		String BackColorStr = getParameter("BackColor");
		if (BackColorStr != null)
			BackColor = new java.awt.Color(Integer.parseInt(BackColorStr, 16));
		String TabColorStr = getParameter("TabColor");
		if (TabColorStr != null)
			TabColor = new java.awt.Color(Integer.parseInt(TabColorStr, 16));
		// The shades are derived after the optional override, so they follow the chosen colour.
		TabLColor = TabColor.brighter();
		TabLColor = TabLColor.brighter();
		TabDColor = TabColor.darker();
		TabDColor = TabDColor.darker();
		String CurrTabColorStr = getParameter("CurrTabColor");
		if (CurrTabColorStr != null)
			CurrTabColor = new java.awt.Color(Integer.parseInt(CurrTabColorStr, 16));
		CurrTabLColor = CurrTabColor.brighter();
		CurrTabLColor = CurrTabLColor.brighter();
		CurrTabDColor = CurrTabColor.darker();
		CurrTabDColor = CurrTabDColor.darker();
		String DefaultTargetStr = getParameter("DefaultTarget");
		if (DefaultTargetStr != null)
			DefaultTarget = DefaultTargetStr;

		Tabs = new AlrTab[MAX_TABS];

		// Reads Tab0, Tab1 and so on up to the first missing name, so a gap in the numbering ends
		// the list. The slot after the last tab holds an unused empty AlrTab.
		do
		{
			Tabs[TabCount] = new AlrTab();
			String TabSpec = getParameter("Tab" + Integer.toString(TabCount));
			if (TabSpec == null)
				break;

			if (!ParseTab(Tabs[TabCount], TabSpec))
			{
				showStatus("Invalid Tab specification: " + TabSpec);
				System.exit(1);
			} // if

			// An empty or absent target falls back to DefaultTarget.
			if (Tabs[TabCount].Target.length() == 0)
				Tabs[TabCount].Target = DefaultTarget;

			TabCount++;
		} while (true);
		if (TabCount == 0)
		{
			showStatus("No Tabs defined");
			System.exit(1);
		} // if

		String CurrTabStr = getParameter("CurrTab");
		if (CurrTabStr != null)
			CurrTab = Integer.parseInt(CurrTabStr);
		// Clamps the starting selection the same way SetCurrTab does.
		if (CurrTab < 0) CurrTab = 0;
		if (CurrTab >= TabCount) CurrTab = TabCount - 1;
		
		// Resolves relative URLs against the page's document base; if that fails the text is kept
		// unchanged.
		for (int i = 0; i < TabCount; i++)
			if (Tabs[i].Url.length() > 0)
				try { Tabs[i].Url = new java.net.URL(this.getDocumentBase(), Tabs[i].Url).toString(); } catch (Exception e) {}

		AppletWidth = size().width;
		AppletHeight = size().height;
		TabFont = new java.awt.Font(FontName, FontStyle, FontSize);
		TabFontHeight = getFontMetrics(TabFont).getHeight();
		TabFontDescent = getFontMetrics(TabFont).getDescent();
		// All tabs get the same width, and the remainder of the division is left as background on
		// the right.
		TabWidth = AppletWidth / TabCount;
		// The buffer and its Graphics are created once and reused by every paint.
		TabsImage = createImage(AppletWidth, AppletHeight);
		TabsGraphics = TabsImage.getGraphics();
		TabsGraphics.setFont(TabFont);

		try
		{
			CurrWin = netscape.javascript.JSObject.getWindow(this);
		}
		catch (Exception e) {}
	} // init
	
	public boolean mouseMove(java.awt.Event evt, int x, int y)
	{
		return true;
	} // mouseMove

	/**
	 * Holds one tab's parsed spec; the fields start as empty strings, so the length checks in init
	 * and mouseDown never meet null.
	 */
	private class AlrTab
	{
		public String Desc = "";
		public String Desc2 = "";
		public String Url = "";
		public String JavaScript = "";
		public String Target = "";
	} // AlrTab
} // AlrTabs

// end of file
