import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import org.junit.jupiter.api.Test;

/**
 * The jobs T1 to T4 of AlrTabs, and the rules they rest on. examples/tabs.html has four tabs 100
 * pixels wide; tab 1 is current at start.
 */
class AlrTabsTest extends AppletTest
{
	private static final int TAB_COLOR = 0x3050A0;
	private static final int CURR_TAB_COLOR = 0xC03030;

	private boolean Current(int Tab)
	{
		return Shows(CURR_TAB_COLOR, Tab * 100 + 10, 20, 80, 10) && !Shows(TAB_COLOR, Tab * 100 + 10, 20, 80, 10);
	} // Current

	@Test
	void ShowsTheTabsFromThePage() throws Exception
	{
		AlrTabs Tabs = Open("examples/tabs.html");

		assertEquals(1, Tabs.GetCurrTab());
		assertTrue(Current(1));
		assertTrue(Shows(TAB_COLOR, 10, 20, 80, 10));
		assertEquals("", Viewer.Status.getText());
	} // ShowsTheTabsFromThePage

	@Test
	void ClickMakesATabCurrentRunsItsScriptAndOpensItsUrl() throws Exception
	{
		AlrTabs Tabs = Open("examples/tabs.html");

		Click(250, 20);

		assertEquals(2, Tabs.GetCurrTab());
		assertTrue(Current(2));
		assertFalse(Current(1));
		// No Target on Tab2, so DefaultTarget; a bare Url gets ?R=.
		assertTrue(Printed().matches("eval: status='Shop'\\R" + "showDocument: file:\\S*/examples/shop\\.html\\?R=\\d+ main\\R"));
	} // ClickMakesATabCurrentRunsItsScriptAndOpensItsUrl

	@Test
	void RightClickOpensTheMakersPage() throws Exception
	{
		AlrTabs Tabs = Open("examples/tabs.html");

		Mouse(MouseEvent.MOUSE_PRESSED, 250, 20, MouseEvent.BUTTON3);

		assertEquals(1, Tabs.GetCurrTab());
		assertEquals("showDocument: http://www.tabmaker.example/ _blank", Printed().trim());
	} // RightClickOpensTheMakersPage

	@Test
	void PageScriptSetsTheCurrentTabClamped() throws Exception
	{
		AlrTabs Tabs = Open("examples/tabs.html");

		Tabs.SetCurrTab(3);
		assertEquals(3, Tabs.GetCurrTab());
		assertTrue(Current(3));
		Tabs.SetCurrTab(-3);
		assertEquals(0, Tabs.GetCurrTab());
		assertTrue(Current(0));
		Tabs.SetCurrTab(99);
		assertEquals(3, Tabs.GetCurrTab());
		assertEquals("", Printed());
	} // PageScriptSetsTheCurrentTabClamped

	@Test
	void TabRules() throws Exception
	{
		// Three tabs in 400 pixels are 133 wide, leaving a strip right of the last one.
		AlrTabs Tabs = Page("AlrTabs", 400, 40, "CurrTab", "7", "DefaultTarget", "main",
			"Tab0", "desc=A", "Tab1", "DESC = B ; Url = b.cgi?q=a=b ; Target = side ;", "Tab2", "Desc=C;Url=c.html");
		assertEquals(2, Tabs.GetCurrTab());

		Click(150, 20);
		assertEquals(1, Tabs.GetCurrTab());
		assertTrue(Printed().matches("showDocument: file:\\S*/b\\.cgi\\?q=a=b&R=\\d+ side\\R"));

		Click(0, 20);
		assertEquals(0, Tabs.GetCurrTab());
		assertEquals("", Printed());

		Click(399, 20);
		assertEquals(2, Tabs.GetCurrTab());
		assertTrue(Printed().matches("showDocument: file:\\S*/c\\.html\\?R=\\d+ main\\R"));
	} // TabRules
} // AlrTabsTest

// end of file
