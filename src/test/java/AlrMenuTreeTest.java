import static org.junit.jupiter.api.Assertions.*;

import java.awt.event.MouseEvent;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.Test;

/**
 * The jobs M1 to M10 of AlrMenuTree, and the rules they rest on. Most tests start the tree below,
 * whose rows at start are Root, Inner, Leaf, Other and Last.
 */
class AlrMenuTreeTest extends AppletTest
{
	private static final int SELECTION = 0xFF0000;
	private static final int HIGHLIGHT = 0x00FF00;
	private static final int DRAG = 0x0000FF;
	/**
	 * What choosing Last prints: its script, then its Url with ?R= in DefaultTarget.
	 */
	private static final String LAST_CHOSEN = "eval: last\\(\\)\\R" + "showDocument: file:\\S*/last\\.html\\?R=\\d+ main\\R";
	private static final String[] TREE = {
		"FontName", "Dialog", "FontSize", "12", "TextColor", "000000", "BackColor", "FFFFFF",
		"SelectionColor", "FF0000", "HighlightColor", "00FF00", "DragColor", "0000FF", "DefaultTarget", "main",
		"Icon0", Icon("leaf.png"), "Icon1", Icon("closed.png"), "Icon2", Icon("open.png"),
		"Node0", "Level=1;Desc=Root;ClosedIcon=1;OpenIcon=2;Extra=r",
		"Node1", "Level=2;Desc=Inner;ClosedIcon=1;OpenIcon=2;Extra=i",
		"Node2", "Level=3;Desc=Deep;Hidden;Url=deep.html;JavaScript=deep();Extra=d",
		"Node3", "Level=2;Desc=Leaf;Url=leaf.html?x=1;Target=side;ToolTip=tip;Extra=l;CanDrag",
		"Node4", "Level=1;Desc=Other;ClosedIcon=1;OpenIcon=2;CanDrop",
		"Node5", "Level=2;Desc=Child;Hidden;JavaScript=child()",
		"Node6", "Level=1;Desc=Last;Url=last.html;JavaScript=last();CanDrop"};
	private int RowHeight;

	private static String Icon(String Name)
	{
		return new java.io.File("examples/" + Name).getAbsoluteFile().toURI().toString();
	} // Icon

	/**
	 * Loads the icons before any tree draws them, so that no late image repaints a tree under
	 * test.
	 */
	@BeforeAll
	static void LoadIcons() throws Exception
	{
		java.awt.MediaTracker Tracker = new java.awt.MediaTracker(new java.awt.Canvas());
		for (String Name : new String[] { "leaf.png", "closed.png", "open.png" })
			Tracker.addImage(java.awt.Toolkit.getDefaultToolkit().getImage(new java.net.URL(Icon(Name))), 0);
		Tracker.waitForAll();
	} // LoadIcons

	private AlrMenuTree Tree(String... Params) throws Exception
	{
		String[] All = java.util.Arrays.copyOf(TREE, TREE.length + Params.length);
		System.arraycopy(Params, 0, All, TREE.length, Params.length);
		AlrMenuTree Tree = Page("AlrMenuTree", 200, 200, All);
		RowHeight = Tree.getFontMetrics(new java.awt.Font("Dialog", 0, 12)).getHeight() + 4;
		return Tree;
	} // Tree

	private int Y(int Row)
	{
		return Row * RowHeight + RowHeight / 2;
	} // Y

	private boolean RowShows(int Row, int Rgb)
	{
		return Shows(Rgb, 0, Row * RowHeight, 200, RowHeight);
	} // RowShows

	private void Move(int Row) throws Exception
	{
		Mouse(MouseEvent.MOUSE_MOVED, 60, Y(Row), MouseEvent.NOBUTTON);
	} // Move

	private void Drag(int Row) throws Exception
	{
		Mouse(MouseEvent.MOUSE_DRAGGED, 60, Y(Row), MouseEvent.NOBUTTON);
	} // Drag

	@Test
	void ShowsTheTreeFromThePage() throws Exception
	{
		AlrMenuTree Tree = Open("examples/menutree.html");

		assertEquals(9, Tree.GetNodeCount());
		assertEquals("Products", Tree.GetDesc(0));
		assertTrue(Tree.GetIsFolder(0) && Tree.GetIsHidden(1));
		// A closed folder's icon in the first row, the copyright text in the strip at the bottom.
		assertTrue(Shows(0x806000, 0, 0, 240, 20));
		assertTrue(Shows(0x000000, 0, 246, 240, 14));
	} // ShowsTheTreeFromThePage

	@Test
	void NodeItemRules() throws Exception
	{
		AlrMenuTree Tree = Tree("Node0", " lEvEl = 1 ; DESC = A=B ; url=a.cgi?x=1 ; Hidden=FALSE ; CanDrag=yes ; CanDrop ; TextColor=00FF80 ; FontStyle=3",
			"Node1", "Level=1;Desc=X;Hidden=no;CanDrag=0;CanDrop=False;Extra");

		assertEquals(1, Tree.GetLevel(0));
		assertEquals("A=B", Tree.GetDesc(0));
		assertTrue(Tree.GetUrl(0).matches("file:\\S*/a\\.cgi\\?x=1"));
		assertFalse(Tree.GetIsHidden(0));
		assertTrue(Tree.GetCanDrag(0));
		assertTrue(Tree.GetCanDrop(0));
		assertEquals(0x00FF80, Tree.GetNodeTextColor(0));
		assertEquals(3, Tree.GetNodeFontStyle(0));
		assertTrue(Tree.GetIsHidden(1));
		assertFalse(Tree.GetCanDrag(1));
		assertFalse(Tree.GetCanDrop(1));
		assertEquals(0x000000, Tree.GetNodeTextColor(1));
		assertEquals(0, Tree.GetNodeFontStyle(1));

		// An unknown item rejects the whole node.
		Tree.InsertNode(0, "Desc=Y;Colour=FF0000");
		assertEquals(7, Tree.GetNodeCount());
		assertEquals("A=B", Tree.GetDesc(0));
	} // NodeItemRules

	@Test
	void ClickOpensAndClosesAFolder() throws Exception
	{
		AlrMenuTree Tree = Tree();
		int BarX = RowHeight - RowHeight / 4 * 2, BarY = 3 * RowHeight + RowHeight / 4 + 2;
		assertEquals(1, Tree.GetIcon(4));
		assertTrue(Shows(0x000000, BarX, BarY, 1, 1));

		Click(60, Y(3));
		assertFalse(Tree.GetIsHidden(5));
		assertEquals(2, Tree.GetIcon(4));
		assertFalse(Shows(0x000000, BarX, BarY, 1, 1));
		assertTrue(RowShows(4, 0x4080C0));

		Click(60, Y(3));
		assertTrue(Tree.GetIsHidden(5));
		assertEquals(1, Tree.GetIcon(4));
		assertTrue(Shows(0x000000, BarX, BarY, 1, 1));
		assertEquals("", Printed());
	} // ClickOpensAndClosesAFolder

	@Test
	void OpeningRules() throws Exception
	{
		AlrMenuTree Tree = Tree();

		// Only direct children flip: Inner, opened before Root closes, is open again with Root.
		Click(60, Y(1));
		Click(60, Y(0));
		assertTrue(Tree.GetIsHidden(1) && Tree.GetIsHidden(3) && !Tree.GetIsHidden(2));
		Click(60, Y(0));
		assertFalse(Tree.GetIsHidden(1) || Tree.GetIsHidden(2) || Tree.GetIsHidden(3));

		// AutoClose: opening Other closes Root, the other open folder at its level.
		Tree = Tree("AutoClose", "1");
		Click(60, Y(3));
		assertFalse(Tree.GetIsHidden(5));
		assertTrue(Tree.GetIsHidden(1) && Tree.GetIsHidden(3));
		assertEquals(1, Tree.GetIcon(0));
		assertEquals(2, Tree.GetIcon(4));
	} // OpeningRules

	@Test
	void ClickChoosesANode() throws Exception
	{
		AlrMenuTree Tree = Tree();

		Click(60, Y(4));

		assertEquals(6, Tree.GetSelectedNode());
		assertTrue(Printed().matches(LAST_CHOSEN));
		assertTrue(RowShows(4, SELECTION));
		assertFalse(RowShows(2, SELECTION));
	} // ClickChoosesANode

	@Test
	void SelectionRules() throws Exception
	{
		AlrMenuTree Tree = Tree();

		// A Url with a query gets &R=, and the node's own Target.
		Click(60, Y(2));
		assertEquals(3, Tree.GetSelectedNode());
		assertTrue(Printed().matches("showDocument: file:\\S*/leaf\\.html\\?x=1&R=\\d+ side\\R"));

		// A folder without script or link opens but leaves the selection where it was.
		Click(60, Y(3));
		assertEquals(3, Tree.GetSelectedNode());
		assertTrue(RowShows(2, SELECTION));
		assertFalse(RowShows(3, SELECTION));

		// The selection shows on its nearest visible ancestor while its branch is closed.
		Tree.SelectNode(2);
		assertTrue(RowShows(1, SELECTION));
		assertFalse(RowShows(0, SELECTION) || RowShows(2, SELECTION));
		Click(60, Y(1));
		assertTrue(RowShows(2, SELECTION));
		assertFalse(RowShows(1, SELECTION));
	} // SelectionRules

	@Test
	void InitiallySelectedNodeRunsItsScriptAndOpensItsUrl() throws Exception
	{
		AlrMenuTree Tree = Tree("InitiallySelected", "6");

		assertTrue(Printed().matches(LAST_CHOSEN));
		assertEquals(6, Tree.GetSelectedNode());
		assertTrue(RowShows(4, SELECTION));
	} // InitiallySelectedNodeRunsItsScriptAndOpensItsUrl

	@Test
	void HoverLightsALinkedNode() throws Exception
	{
		Tree("ShowToolTip", "1");

		Move(2);
		assertTrue(RowShows(2, HIGHLIGHT));
		assertEquals("tip", Viewer.Status.getText());

		Move(0);
		assertFalse(RowShows(2, HIGHLIGHT) || RowShows(0, HIGHLIGHT));
		assertEquals("", Viewer.Status.getText());

		Move(2);
		Mouse(MouseEvent.MOUSE_EXITED, 60, 300, MouseEvent.NOBUTTON);
		assertFalse(RowShows(2, HIGHLIGHT));
		assertEquals("", Viewer.Status.getText());
	} // HoverLightsALinkedNode

	@Test
	void ShowLinksPutsTheUrlOnTheStatusLine() throws Exception
	{
		AlrMenuTree Tree = Tree("ShowLinks", "1");

		Move(4);
		assertEquals(Tree.GetUrl(6), Viewer.Status.getText());
		assertTrue(RowShows(4, HIGHLIGHT));

		// Moving below the last row leaves the tree.
		Move(6);
		assertFalse(RowShows(4, HIGHLIGHT));
		assertEquals("", Viewer.Status.getText());
	} // ShowLinksPutsTheUrlOnTheStatusLine

	@Test
	void CopyrightStripLightsAndOpensTheMakersPage() throws Exception
	{
		Tree();

		Mouse(MouseEvent.MOUSE_MOVED, 100, 195, MouseEvent.NOBUTTON);
		assertTrue(Shows(HIGHLIGHT, 0, 185, 200, 15));
		Move(0);
		assertFalse(Shows(HIGHLIGHT, 0, 185, 200, 15));

		Click(100, 195);
		assertTrue(Printed().matches("status: \\R" + "showDocument: http://www\\.vendor\\.example/ _blank\\R"));
	} // CopyrightStripLightsAndOpensTheMakersPage

	@Test
	void DragAndDropCallsThePage() throws Exception
	{
		AlrMenuTree Tree = Tree("DoDrag", "1");
		int Cursor = Tree.getCursor().getType();

		Drag(2);
		assertEquals(java.awt.Cursor.MOVE_CURSOR, Tree.getCursor().getType());
		Drag(4);
		assertTrue(RowShows(4, DRAG));
		Mouse(MouseEvent.MOUSE_RELEASED, 60, Y(4), MouseEvent.BUTTON1);

		assertTrue(Printed().matches("eval: DragDrop\\(3,6\\)\\R" + "status: \\R"));
		assertEquals(Cursor, Tree.getCursor().getType());
		assertFalse(RowShows(4, DRAG));
	} // DragAndDropCallsThePage

	@Test
	void DragRules() throws Exception
	{
		AlrMenuTree Tree = Tree("DoDrag", "1");

		// A drag starts only on a CanDrag node; the light moves from one CanDrop node to the next.
		Drag(0);
		assertNotEquals(java.awt.Cursor.MOVE_CURSOR, Tree.getCursor().getType());
		Drag(2);
		Drag(3);
		assertTrue(RowShows(3, DRAG));
		Drag(4);
		assertFalse(RowShows(3, DRAG));
		assertTrue(RowShows(4, DRAG));

		// A drop on a node that is no drop target calls nothing, and ends the drag.
		Mouse(MouseEvent.MOUSE_RELEASED, 60, Y(0), MouseEvent.BUTTON1);
		Drag(4);
		Mouse(MouseEvent.MOUSE_RELEASED, 60, Y(4), MouseEvent.BUTTON1);
		assertTrue(Printed().matches("status: \\R"));

		// Dragging and dropping above the applet drops nothing, even just above a drop target, and
		// ends the drag.
		Tree.SetCanDrop(0, true);
		Drag(2);
		Mouse(MouseEvent.MOUSE_DRAGGED, 60, -3 * RowHeight, MouseEvent.NOBUTTON);
		Mouse(MouseEvent.MOUSE_RELEASED, 60, -5, MouseEvent.BUTTON1);
		assertTrue(Printed().matches("status: \\R"));
		assertNotEquals(java.awt.Cursor.MOVE_CURSOR, Tree.getCursor().getType());

		// With dragging off, a drag does nothing.
		Tree.SetDoDrag(false);
		assertFalse(Tree.GetDoDrag());
		Drag(2);
		Drag(4);
		Mouse(MouseEvent.MOUSE_RELEASED, 60, Y(4), MouseEvent.BUTTON1);
		assertEquals("", Printed());
		assertFalse(RowShows(4, DRAG));
	} // DragRules

	@Test
	void PageScriptMovesAroundTheTree() throws Exception
	{
		AlrMenuTree Tree = Tree();

		Tree.SelectNode(6);
		assertEquals(6, Tree.GetSelectedNode());
		assertTrue(Printed().matches(LAST_CHOSEN));

		Tree.MakeVisible(5);
		assertFalse(Tree.GetIsHidden(5));
		assertEquals(7, Tree.GetNodeCount());
		assertEquals(4, Tree.FindTopNode(5));
		assertEquals(4, Tree.FindParentNode(5));
		assertTrue(RowShows(2, 0x4080C0));
	} // PageScriptMovesAroundTheTree

	@Test
	void NavigationRules() throws Exception
	{
		AlrMenuTree Tree = Tree();

		// MakeVisible closes every other folder and opens the ancestors.
		Click(60, Y(3));
		Tree.MakeVisible(2);
		assertFalse(Tree.GetIsHidden(1) || Tree.GetIsHidden(2) || Tree.GetIsHidden(3));
		assertTrue(Tree.GetIsHidden(5));
		assertEquals(2, Tree.GetIcon(0));
		assertEquals(2, Tree.GetIcon(1));
		assertEquals(1, Tree.GetIcon(4));

		assertEquals(1, Tree.FindParentNode(2));
		assertEquals(0, Tree.FindParentNode(3));
		assertEquals(0, Tree.FindParentNode(4));
		assertEquals(0, Tree.FindParentNode(99));
		assertEquals(0, Tree.FindTopNode(2));
		assertEquals(6, Tree.FindTopNode(6));
		assertEquals(0, Tree.FindTopNode(-1));

		// Bad indexes are ignored.
		Tree.SelectNode(99);
		Tree.MakeVisible(-1);
		assertEquals("", Printed());
		assertEquals(-1, Tree.GetSelectedNode());
	} // NavigationRules

	@Test
	void PageScriptReadsAndEditsANode() throws Exception
	{
		AlrMenuTree Tree = Tree();

		Tree.SetDesc(6, "Final");
		Tree.SetUrl(6, "http://host.example/f");
		Tree.SetTarget(6, "top");
		Tree.SetJavaScript(6, "f()");
		Tree.SetToolTip(6, "t");
		Tree.SetExtra(6, "e");
		Tree.SetCanDrag(6, true);
		Tree.SetCanDrop(6, false);
		Tree.SetNodeTextColor(6, 0x00FFFF);
		Tree.SetNodeFontStyle(6, 2);
		assertEquals("Final", Tree.GetDesc(6));
		assertEquals("http://host.example/f", Tree.GetUrl(6));
		assertEquals("top", Tree.GetTarget(6));
		assertEquals("f()", Tree.GetJavaScript(6));
		assertEquals("t", Tree.GetToolTip(6));
		assertEquals("e", Tree.GetExtra(6));
		assertTrue(Tree.GetCanDrag(6));
		assertFalse(Tree.GetCanDrop(6));
		assertEquals(0x00FFFF, Tree.GetNodeTextColor(6));
		assertEquals(2, Tree.GetNodeFontStyle(6));
		assertTrue(RowShows(4, 0x00FFFF));
		assertEquals(0, Tree.GetIcon(6));
		assertFalse(Tree.GetIsFolder(6));
		assertEquals(3, Tree.GetLevel(2));
		assertTrue(Tree.GetIsHidden(2));

		Click(60, Y(4));
		assertTrue(Printed().matches("eval: f\\(\\)\\R" + "showDocument: http://host\\.example/f\\?R=\\d+ top\\R"));

		// Bad indexes are ignored.
		Tree.SetDesc(7, "X");
		Tree.SetExtra(-1, "X");
		Tree.SetNodeTextColor(7, 0);
		assertEquals("", Tree.GetDesc(7));
		assertEquals("", Tree.GetExtra(-1));
		assertEquals(0, Tree.GetLevel(7));
		assertFalse(Tree.GetIsFolder(-1));
		assertEquals(7, Tree.GetNodeCount());
	} // PageScriptReadsAndEditsANode

	@Test
	void ExtraRecursiveOverASubtree() throws Exception
	{
		AlrMenuTree Tree = Tree();

		assertEquals("'r','i','d','l'", Tree.GetExtraRecursive(0, true));
		assertEquals("i,d", Tree.GetExtraRecursive(1, false));
		assertEquals("", Tree.GetExtraRecursive(6, false));
		assertEquals("''", Tree.GetExtraRecursive(6, true));
		assertEquals("", Tree.GetExtraRecursive(7, true));
	} // ExtraRecursiveOverASubtree

	@Test
	void PageScriptChangesTheTree() throws Exception
	{
		AlrMenuTree Tree = Tree();
		Tree.SelectNode(6);

		Tree.InsertNode(4, "Level=1;Desc=New");
		assertEquals(8, Tree.GetNodeCount());
		assertEquals("New", Tree.GetDesc(4));
		assertEquals("Other", Tree.GetDesc(5));

		assertEquals(7, Tree.AddChildNode(5, "Desc=Added;"));
		assertEquals("Added", Tree.GetDesc(7));
		assertEquals(2, Tree.GetLevel(7));

		Tree.DeleteNode(0);
		assertEquals(5, Tree.GetNodeCount());
		assertEquals("New", Tree.GetDesc(0));
		assertTrue(RowShows(0, 0x000000) && !RowShows(4, 0x000000));
		// The selection stays with its node as nodes come and go before it.
		assertEquals("Last", Tree.GetDesc(Tree.GetSelectedNode()));
	} // PageScriptChangesTheTree

	@Test
	void ChildAndDeleteRules() throws Exception
	{
		AlrMenuTree Tree = Tree();

		// Under a closed folder the new child is hidden; under a leaf it makes an open folder.
		assertEquals(6, Tree.AddChildNode(4, "Desc=C2"));
		assertTrue(Tree.GetIsHidden(6));
		assertEquals(8, Tree.AddChildNode(7, "Desc=C3"));
		assertFalse(Tree.GetIsHidden(8));
		assertTrue(Tree.GetIsFolder(7));
		assertEquals(1, Tree.GetIcon(7));
		assertEquals(0, Tree.AddChildNode(9, "Desc=C4"));
		assertEquals(0, Tree.AddChildNode(0, "Desc=C5;Colour=1"));
		assertEquals(9, Tree.GetNodeCount());

		// Deleting takes the subtree; a parent left without children is a leaf again.
		Tree.DeleteNode(1);
		assertEquals(7, Tree.GetNodeCount());
		assertEquals("Leaf", Tree.GetDesc(1));
		Tree.DeleteNode(1);
		assertFalse(Tree.GetIsFolder(0));
		Tree.DeleteNode(6);
		assertEquals(6, Tree.GetNodeCount());

		// Deleting the selected node leaves none selected.
		Tree.SelectNode(4);
		Tree.DeleteNode(4);
		assertEquals(-1, Tree.GetSelectedNode());
	} // ChildAndDeleteRules
} // AlrMenuTreeTest

// end of file
