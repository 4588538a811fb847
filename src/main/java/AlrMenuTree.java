/*
 * Draws a collapsible menu tree inside a web page applet and lets page script read and edit it.
 * The tree is built from numbered Node and Icon parameters. All nodes sit in one flat array in
 * display order: each node's Level is its depth, and an extra empty node always follows the last
 * real one. Most methods therefore walk forward or backward comparing Levels instead of following
 * links. init only parses and measures. paint rebuilds the row-to-node map and redraws the whole
 * tree into an off-screen image. The mouse handlers recolor single rows in that image and copy it
 * to the screen. Clicks toggle folders, run a node's script and open its link, and a drag ends by
 * calling the page's DragDrop function.
 */
import java.applet.Applet;
import java.awt.Color;
import java.awt.Cursor;
import java.awt.Event;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Image;
import java.net.URL;

import netscape.javascript.JSObject;

//////////////////////////////////////////////////////////////////////////////
//  AlrMenuTree.
//////////////////////////////////////////////////////////////////////////////

public class AlrMenuTree extends Applet
{
  //********************************************************************
  //  Constants
  //********************************************************************

  private int INITIAL_NODES = 256;        //  Initial node array maximum
  /**
   * Both starting sizes only set the first allocation; VerifyNodes and VerifyIcons double the
   * arrays whenever an index at or beyond the current length is needed.
   */
  private int INITIAL_ICONS = 32;         //  Initial icon array maximum

  //********************************************************************
  //  Data structures
  //********************************************************************

  //  This is the structure of a single node:
  private class AlrNode
  {
    /**
     * The descendants of a node are the nodes right after it with a greater Level, up to the first
     * node whose Level is equal or smaller, so the whole tree lives in the flat Nodes array in
     * display order.
     */
    public int Level;                     //  1..n
    /**
     * Folders have this switched between ClosedIcon and OpenIcon whenever they open or close; a
     * leaf keeps whatever ParseNodeItem set.
     */
    public int CurrIcon;                  //  Index of current icon
    public int ClosedIcon;                //  ContractedIcon index
    public int OpenIcon;                  //  ExpandedIcon index
    public String Desc;                   //  String used to display the node
    public String Url;                    //  Absolute URL to be opened
    public String Target;                 //  URL Frame name
    public String JavaScript;             //  JavaScript code to run
    public String ToolTip;                //  Status bar text to display
    public String Extra;                  //  For application-defined use
    /**
     * On a child node this means its parent is collapsed; a folder's own open or closed state is
     * read from the flag of the node right after it, its first child.
     */
    public boolean IsHidden;              //  T: node is not visible when it's parent is closed
    /**
     * Never parsed from a parameter; recomputed from the array as true exactly when the next node
     * has a greater Level.
     */
    public boolean IsFolder;              //  T: node can be opened or closed
    public boolean CanDrag;               //  T: node can be dragged
    public boolean CanDrop;               //  T: node can be a drop target
    /**
     * TextColor and NodeFont are left null by the constructor; ParseNode fills them with the
     * applet defaults before reading any item.
     */
    public Color TextColor;               //  Color with which to draw the descripcion
    public Font NodeFont;                 //  Font with which the description is created

    /**
     * The defaults describe a visible level-1 leaf with empty strings, which is also what the end
     * marker after the last real node looks like; its Level of 1 is what stops forward scans and
     * makes the last real node's IsFolder test compare against 1.
     */
    AlrNode()
    {
      Level = 1;
      CurrIcon = 0;
      ClosedIcon = 0;
      // Defaults the open icon to index 1; init and InsertNode reset it to 0 when that index is
      // not among the loaded icons.
      OpenIcon = 1;
      Desc = "";
      Url = "";
      Target = "";
      JavaScript = "";
      ToolTip = "";
      Extra = "";
      IsHidden = false;
      IsFolder = false;
      CanDrag = false;
      CanDrop = false;
    }
  };

  //********************************************************************
  //  Member data
  //********************************************************************

  private AlrNode Nodes[];                //  Menu nodes, either leaves or folders

  /**
   * Filled by getImage, which returns without waiting for the image data; the applet is passed as
   * the observer to drawImage, so images that arrive later cause repaints.
   */
  private Image Icons[];                  //  Node icons

  /**
   * Rebuilt on every paint and valid only for rows 0 to ShownCount-1; the mouse handlers use it to
   * turn a row under the cursor into a node index.
   */
  private int RowToNode[];                //  RowToNode[row] == node index

  private Color TextColor = Color.black;  //  Default text color
  private Color BackColor = Color.white;  //  Background color
  private Color SelectionColor = Color.yellow;  //  Color used to draw selected node description
  private Color HighlightColor = Color.green;  //  Color used to highlight the node under the mouse cursor
  private Color DragColor = Color.red;    //  Color used to highlight a possible drop target

  /**
   * Copied into each node's Target by ParseNode before the node's own items are read, so a Target
   * item overrides it.
   */
  private String DefaultTarget = "_top";  //  Default Url Target, can be overriden at individual
                                          //  Node level
  private int SelectedNode = -1;          //  The one currently drawn in highlight color (-1 = none selected)
  /**
   * A node index, not a row; init runs its script and opens its link once the nodes and icons are
   * set up.
   */
  private int InitiallySelected = -1;     //  Node selected when the applet starts (-1 = none)

  /**
   * Shared by the hover highlight and the drag-target highlight; paint resets it because a full
   * redraw wipes any highlight.
   */
  private int HighlightedRow = -1;        //  Row currently highlighted by mouse cursor
                                          //  (-1 = none)
  private int DragRow = -1;               //  The row of the dragged node (-1 = not dragging)

  /**
   * Counts real nodes only; Nodes[NodeCount] always holds an extra empty node, so Nodes.length
   * must stay greater than NodeCount.
   */
  private int NodeCount = 0;              //  Number of nodes in Nodes

  /**
   * Set in init to the font height plus 4; YToRow divides by it and all row positions are
   * multiples of it.
   */
  private int RowHeight;                  //  Number of pixels between consecutive lines of text
  private int IndentSize;                 //  Number of pixels for each level of indentation
  private Font TreeFont;
  private int TreeFontDescent;
  /**
   * Off-screen buffer of AppletWidth by TreeHeight; whole redraws and single-row recoloring both
   * draw here, then the image is copied to the screen.
   */
  private Image TreeImage;                //  Used both for drawing the initial tree and for modif's
  private Graphics TreeGraphics;          //  Used both for drawing the initial tree and for modif's
  /**
   * Holds the strip below the tree, filled once in init; later only the text is redrawn in a
   * different color.
   */
  private Image CoImage;                  //  Copyright info image
  private Graphics CoGraphics;            //  Copyright info graphics
  private int CoHeight;                   //  Height of the copyright text
  private int AppletWidth;
  private int AppletHeight;
  private int TreeHeight;                 //  Number of pixels for the TreeImage
  /**
   * Derived from RowHeight by integer division, e.g. RowHeight 16 gives 4, 8 and 12; RowHeight 18
   * gives the same values because QR2 and QR3 are multiples of the rounded QR1.
   */
  private int QR1, QR2, QR3;              //  1/4, 1/2 and 3/4 of RowHeight (avoids some multiplications)
  /**
   * Rows at or beyond this count are empty space, and every mouse handler ignores them.
   */
  private int ShownCount = 0;             //  Number of currently visible nodes, determined on paint()

  private boolean ShowLinks = false;      //  T: show target URLs on status bar when highlighted
  private boolean ShowToolTip = false;    //  T: show ToolTip text on status bar when highlighted
  /**
   * When on, opening a folder closes every other open folder at the same Level.
   */
  private boolean AutoClose = false;      //  T: automatically close other branches of same level
  private boolean DoDrag = false;         //  T: allow dragging of menu items

  /**
   * Set in init before the initially selected node's script runs; if getWindow throws, it stays
   * null and each later eval call ends in its surrounding catch.
   */
  private JSObject CurrWin;               //  Reference to current Window
                                          //  for use with JavaScript.
  private boolean CoHighlighted = false;  //  T: copyright notice is highlighted
  /**
   * Drawn centered in the bottom strip; its pixel width in the strip's font determines CoTextX.
   */
  private String Copyright = "© 1999-2001 by Example Vendor";
  private int CoTextX;                    //  Offset from left edge where copyright string should be drawn
  private int CoFontDescent;              //  Descent in pixels of copyright string

  /**
   * Font face, size and style also build each node's font in ParseNodeItem and SetNodeFontStyle,
   * so a node can change only the style, never the face or size.
   */
  private String FontName = "Arial";      //  Text font
  private int FontSize = 10;              //  Text size in points
  private int FontStyle = 0;              //  Text style (0=normal, 1=bold, 2=italic)

  /**
   * Relative Url items and Icon parameters are resolved against this.
   */
  private URL DocumentBase;               //  The URL at which this applet is executing

  /**
   * InsertNode uses it to clamp icon indexes, since the icon array may be longer than the number
   * of icons actually loaded.
   */
  private int IconCount;                  //  Number of icons loaded

  /**
   * Filled when a drag starts and put back by mouseUp.
   */
  private Cursor SaveCursor;              //  For dragging

  //********************************************************************
  //  Functions
  //********************************************************************

  //--------------------------------------------------------------------
  //  YToRow - Y coordinate to tree row (0..N)
  //--------------------------------------------------------------------

  private int YToRow(int y)
  {
    // Floor division, e.g. RowHeight 16 and y 40 give row 2 and y -5 gives row -1; rows below the
    // last node come out at or above ShownCount, and a drag or release above the applet below 0.
    return  Math.floorDiv(y, RowHeight);

  } // YToRow

  //--------------------------------------------------------------------
  //  ParseNodeItem - Parse attribute specification
  //--------------------------------------------------------------------

  private boolean ParseNodeItem(AlrNode Node, String It)
  {
    String Name, Argument;
    int p;

    // Items have the form name=value, and only the first '=' splits them, so 'Url=a.cgi?x=1' gives
    // name 'url' and argument 'a.cgi?x=1'.
    p = It.indexOf('=');              //  Find equal sign in item
    if (p >= 0)                       //  If found
    {
      // Names are matched without regard to case and with spaces trimmed; arguments are trimmed
      // but keep their case.
      Name = It.substring(0, p).trim().toLowerCase();  //  Everything up to it is item name
      Argument = It.substring(p + 1).trim();    //  Everything after it is argument
    }
    else                              //  If not an argument
    {
      Name = It.trim().toLowerCase();   //  It is just a name with no argument
      Argument = "";                //  Empty argument
    }

    // Any name not in this chain reaches the final else and returns false, which rejects the whole
    // node; a non-numeric argument to a numeric item throws NumberFormatException out of this
    // method instead.
    if (Name.equals("icon"))          //  If item name is Icon
    {
      // A single Icon item sets the closed, open and current icon together, so the node shows the
      // same image in both states.
      Node.ClosedIcon = Integer.parseInt(Argument);
      Node.OpenIcon = Node.ClosedIcon;
      Node.CurrIcon = Node.ClosedIcon;
    }
    else if (Name.equals("closedicon"))   //  If item name is ClosedIcon
    {
      Node.ClosedIcon = Integer.parseInt(Argument);
      // The current icon follows the closed one; init later recomputes CurrIcon for folders from
      // the first child's Hidden flag.
      Node.CurrIcon = Node.ClosedIcon;
    }
    else if (Name.equals("openicon"))     //  If item name is OpenIcon
    {
      Node.OpenIcon = Integer.parseInt(Argument);
    }
    else if (Name.equals("level"))        //  If item name is Level
    {
      Node.Level = Integer.parseInt(Argument);
    }
    else if (Name.equals("url"))          //  If item name is Url
    {
      try {
        Node.Url = new URL(DocumentBase, Argument).toString();
      } catch (Exception e) {
        Node.Url = "";
      }
    }
    else if (Name.equals("target"))       //  If item name is Target
    {
      Node.Target = Argument;
    }
    else if (Name.equals("javascript"))   //  If item name is JavaScript
    {
      Node.JavaScript = Argument;
    }
    else if (Name.equals("tooltip"))    //  If item name is ToolTip
    {
      Node.ToolTip = Argument;
    }
    else if (Name.equals("extra"))      //  If item name is Extra
    {
      Node.Extra = Argument;
    }
    else if (Name.equals("hidden"))     //  If item name is Hidden
    {
      // For Hidden, CanDrag and CanDrop, only '0' or 'false' in any case turns the flag off; any
      // other value, including a bare name with no '=', turns it on.
      Argument = Argument.toLowerCase();  //  An empty argument (no equal sign) means on
      if (Argument.equals("0") || Argument.equals("false"))
      {
        Node.IsHidden = false;        //  Hidden is off
      }
      else
      {
        Node.IsHidden = true;
      }
    }
    else if (Name.equals("candrag"))  //  If item name is CanDrag
    {
      Argument = Argument.toLowerCase();  //  An empty argument (no equal sign) means on
      if (Argument.equals("0") || Argument.equals("false"))
      {
        Node.CanDrag = false;         //  Dragging is disabled
      }
      else
      {
        Node.CanDrag = true;
      }
    }
    else if (Name.equals("candrop"))  //  If item name is CanDrop
    {
      Argument = Argument.toLowerCase();  //  An empty argument (no equal sign) means on
      if (Argument.equals("0") || Argument.equals("false"))
      {
        Node.CanDrop = false;         //  Dropping is disabled
      }
      else
      {
        Node.CanDrop = true;
      }
    }
    else if (Name.equals("desc"))     //  If item name is Desc
    {
      Node.Desc = Argument;
    }
    else if (Name.equals("textcolor"))    //  If item name is TextColor (needs hexa encoding)
    {
      // The argument is a hexadecimal RGB value, e.g. 'FF0000' gives 0xFF0000, which the Color
      // constructor reads as red.
      Node.TextColor = new Color(Integer.parseInt(Argument, 16));
    }
    else if (Name.equals("fontstyle"))    //  If item name is FontStyle (needs hexa encoding)
    {
      // The style is read as hexadecimal, so '3' combines the bold and italic bits; face and size
      // come from the applet-wide settings as they stand when the node is parsed.
      Node.NodeFont = new Font(FontName, Integer.parseInt(Argument, 16), FontSize);
    }
    else return false;

    return true;            //  The item was successfully parsed

  } // ParseNodeItem

  //--------------------------------------------------------------------
  //  ParseNode - Parse node specification
  //--------------------------------------------------------------------

  private boolean ParseNode(AlrNode Node, String St)
  {
    String Item;
    int p;

    // Defaults are set before any item is read so that items in St override them; items are parsed
    // left to right, so a later item with the same name wins.
    Node.TextColor = TextColor;         //  Default text color
    Node.NodeFont = TreeFont;           //  Default node font
    Node.Target = DefaultTarget;        //  Default target frame

    while (St.length() > 0)             //  While there's something to process
      {
        // Example: 'Desc=Home;Url=a.html;' yields 'Desc=Home' and then 'Url=a.html', and the
        // trailing semicolon leaves St empty, which ends the loop; two semicolons in a row yield
        // an empty item whose empty name fails the node.
        p = St.indexOf(';');      //  An attribute specification ends with a semi
        if (p >= 0)             //  If an attribute-ending semi was found
        {
          Item = St.substring(0, p);    //  Get what's before the semi
          St = St.substring(p + 1); //  Keep what's after the semi
        }
        else              //  If there's no more attribute-ending semi
        {
          Item = St;          //  Take the whole string as last item
          St = "";            //  The string is empty now
        }
        // Parsing stops at the first bad item, leaving the node partly filled.
        if (!ParseNodeItem(Node, Item)) return false;
      }                       //  If there was an illegal item return false

    return true;          //  If parsing ended OK return true

  } // ParseNode

  //--------------------------------------------------------------------
  //  FormatUrlRefresh - Make a Url that can be refreshed
  //--------------------------------------------------------------------

  private String FormatUrlRefresh(String Url)
  {
    // Appends a parameter holding the current time so each request gets a distinct URL, e.g.
    // 'a.html' becomes 'a.html?R=' plus the milliseconds, while 'a.html?x=1' becomes
    // 'a.html?x=1&R=' plus the milliseconds; a fragment such as '#b' stays at the end.
    int p = Url.indexOf('#') < 0 ? Url.length() : Url.indexOf('#');
    String Fragment = Url.substring(p);   //  Any fragment, kept for the end
    Url = Url.substring(0, p);
    if (Url.indexOf('?') == -1)
    {
      Url += "?R=";           //  How to initiate an URL's first argument
    }
    else
    {
      Url += "&R=";           //  How to keep adding arguments to an URL
    }

    return Url + System.currentTimeMillis() + Fragment;   //  Get the system time in milliseconds

  } // FormatUrlRefresh

  //--------------------------------------------------------------------
  //  ToggleOpenClose - Open or Close Node
  //--------------------------------------------------------------------

  private void ToggleOpenClose(int Node)
  {
    int Level, n;

    // Flips the Hidden flag of direct children only, scanning forward until the subtree ends.
    // Example: with Levels [1,2,3,2,1], toggling node 0 flips nodes 1 and 3, leaves node 2 alone
    // and stops at node 4. Deeper nodes keep their flags, so an inner folder reappears in its
    // earlier open or closed state.
    Level = Nodes[Node].Level;      //  Keep initial node
    for (n = Node + 1; n < NodeCount; n++)  //  Traverse nodes after Node
    {
      if (Nodes[n].Level <= Level) return; //  If branch ended before another of the same level, bail out
      if (Nodes[n].Level == Level + 1)  //  If it's a direct child
      {
        Nodes[n].IsHidden = !Nodes[n].IsHidden; //  Toggle the hidden status of the node
      }
    }

  } // ToggleOpenClose

  //--------------------------------------------------------------------
  //  HiddenChildIsCurrent - Do we have a hidden child with the current SelectedNode
  //--------------------------------------------------------------------

  private boolean HiddenChildIsCurrent(int Node)
  {
    int Level, n;

    // Reports whether the selection lies in a collapsed part of this subtree, so paint can color
    // the visible ancestor instead. The first child that is or contains SelectedNode decides the
    // answer: hidden gives true, visible gives false. Example: Levels [1,2,3] with node 2
    // selected, node 1 visible and node 2 hidden: for node 0 the visible node 1 contains the
    // selection, so the result is false; for node 1 the hidden node 2 is the selection, so the
    // result is true and node 1 is drawn selected.
    Level = Nodes[Node].Level;      //  Keep initial node, we're interested in finding if it's got a chosen child
    for (n = Node + 1; n < NodeCount; n++)   //  Traverse nodes after Node
    {
      if (Nodes[n].Level <= Level) return false;  //  If branch ended before another of the same level, bail out
      if (Nodes[n].IsHidden)      //  If it's a hidden child...
      {
        if (n == SelectedNode) return true;   //  If the current SelectedNode is this hidden child, bail out with true
        if (ChildIsCurrent(n)) return true;    //  If hidden child is an ancestor of SelectedNode, bail out with true
        //  Continue the loop to keep looking at other hidden child
      }
      else              //  If it's not a hidden child
      {
        if (n == SelectedNode) return false;    //  If the current SelectedNode is this normal child, bail out false
        if (ChildIsCurrent(n)) return false;    //  If normal child is an ancestor of SelectedNode, bail out with false
      }
    }
    return false;

  } // HiddenChildIsCurrent

  //--------------------------------------------------------------------
  //  ChildIsCurrent - Is the current SelectedNode a descendant of Node
  //--------------------------------------------------------------------

  private boolean ChildIsCurrent(int Node)
  {
    int Level, n;

    // Scans only the subtree of Node, which ends at the first node whose Level is not greater; the
    // answer is false when SelectedNode is -1.
    Level = Nodes[Node].Level;
    for (n = Node + 1; n < NodeCount; n++)   //  Traverse nodes after Node
    {
      if (Nodes[n].Level <= Level) return false;  //  Branch ended without finding SelectedNode
      if (n == SelectedNode) return true;
    }
    return false;

  } // ChildIsCurrent

  //--------------------------------------------------------------------
  //  VerifyNodes - Make Nodes[] long enough to grow beyond given size
  //--------------------------------------------------------------------

  private void VerifyNodes(int Size)
  {
    // Doubles until index Size fits, e.g. length 256 with Size 256 becomes 512. Existing node
    // references are copied, so indexes stay the same, and the new slots stay null until filled.
    while (Nodes.length <= Size)           //  While array is too short
    {
      AlrNode SavedNodes[] = new AlrNode[Nodes.length * 2]; //  Create bigger temporary array
      for (int i = 0; i < Nodes.length; i++)  //  Copy current array
      {
        SavedNodes[i] = Nodes[i];
      }
      Nodes = SavedNodes;             //  Replace current array with new one
    }

  } // VerifyNodes

  //--------------------------------------------------------------------
  //  VerifyIcons - Make Icons[] long enough to grow beyond given size
  //--------------------------------------------------------------------

  private void VerifyIcons(int Size)
  {
    // Same doubling as VerifyNodes; icon slots between loaded icons and the new length stay null.
    while (Icons.length <= Size)           //  While array is too short
    {
      Image SavedIcons[] = new Image[Icons.length * 2]; //  Create bigger temporary array
      for (int i = 0; i < Icons.length; i++)  //  Copy current array
      {
        SavedIcons[i] = Icons[i];
      }
      Icons = SavedIcons;             //  Replace current array with new one
    }

  } // VerifyIcons

//********************************************************************
//
//  Public (visible to html) functions
//
//********************************************************************

  //--------------------------------------------------------------------
  //  init - Initializes applet class
  //--------------------------------------------------------------------

  public void init()
  {
    String St;
    int n;

    // Must be set before the node loop because Url items are resolved against it.
    DocumentBase = getDocumentBase();     //  Get applet document base

    //--------------------------------------------------------------------
    St = getParameter("FontName");      //  Text font
    if (St != null)
    {
      FontName = St;
    }

    St = getParameter("FontSize");      //  Text size in points
    if (St != null)
    {
      // Numeric parameters use Integer.parseInt, which throws on a non-numeric value; no handler
      // here catches it.
      FontSize = Integer.parseInt(St);
    }

    St = getParameter("FontStyle");     //  Text style (0=normal, 1=bold, 2=italic)
    if (St != null)
    {
      FontStyle = Integer.parseInt(St);
    }

    St = getParameter("TextColor");     //  Default text color
    if (St != null)
    {
      // Color parameters are hexadecimal RGB strings, read the same way as a node's TextColor
      // item.
      TextColor = new Color(Integer.parseInt(St, 16));
    }

    St = getParameter("BackColor");     //  Background color
    if (St != null)
    {
      BackColor = new Color(Integer.parseInt(St, 16));
    }

    St = getParameter("SelectionColor");  //  Selected node color
    if (St != null)
    {
      SelectionColor = new Color(Integer.parseInt(St, 16));
    }

    St = getParameter("HighlightColor");  //  Color of the node under the mouse cursor
    if (St != null)
    {
      HighlightColor = new Color(Integer.parseInt(St, 16));
    }

    St = getParameter("DragColor");     //  Color of a possible drop target
    if (St != null)
    {
      DragColor = new Color(Integer.parseInt(St, 16));
    }

    St = getParameter("DefaultTarget"); //  Default Url Target, can be overridden at individual
    if (St != null)               //  Node level
    {
      DefaultTarget = St;
    }

    St = getParameter("InitiallySelected"); //  The node we want to show as initially selected
    if (St != null)               //  If specified, user can override with mouse click
    {
      // Takes a node index as it appears in the Node parameters, not a visible row number.
      InitiallySelected = Integer.parseInt(St);
    }

    St = getParameter("ShowLinks");     //  T: show target URLs on status bar when highlighted
    if (St != null)
    {
      // Flag parameters are integers; any non-zero value turns the flag on.
      ShowLinks = (Integer.parseInt(St) != 0);
    }

    St = getParameter("ShowToolTip");     //  T: show ToolTips on status bar when highlighted
    if (St != null)               //  If no ToolTip for node, no text is shown
    {
      ShowToolTip = (Integer.parseInt(St) != 0);
    }

    St = getParameter("AutoClose");     //  T: automatically close other branches of same level
    if (St != null)
    {
      AutoClose = (Integer.parseInt(St) != 0);
    }

    St = getParameter("DoDrag");      //  T: allow dragging of menu items
    if (St != null)
    {
      DoDrag = (Integer.parseInt(St) != 0);
    }

    // TreeFont must exist before the node loop, since ParseNode copies it into each node as the
    // default font.
    TreeFont = new Font(FontName, FontStyle, FontSize);
    // The bottom strip always uses plain size 10 in the chosen face, whatever the style and size
    // parameters say.
    Font CoFont = new Font(FontName, Font.PLAIN, 10);

    //--------------------------------------------------------------------

    Nodes = new AlrNode[INITIAL_NODES];   //  We start with 256, may get more with VerifyNodes()
    // Each pass first makes sure slot NodeCount exists and puts an empty node there, then looks
    // for parameter Node<NodeCount>. When that parameter is missing, the empty node stays behind
    // as the end marker. Parameters must run Node0, Node1, and so on; the first gap ends the list.
    while (true)
    {
      VerifyNodes(NodeCount);       //  Make sure array is long enough
      Nodes[NodeCount] = new AlrNode();     //  Fill next unfilled element

      St = getParameter("Node" + Integer.toString(NodeCount));
      if (St == null) break;        //  Parameter doesn't exist, get out of loop

      if (!ParseNode(Nodes[NodeCount], St))
      {
        showStatus("Invalid Node specification: " + St);
        System.exit(1);
      }

      NodeCount++;                //  Ready for next node

    } // while

    if (NodeCount == 0)             //  If array ended up zero-length
    {
      showStatus("No nodes defined");
      System.exit(1);
    }

    //--------------------------------------------------------------------
    AppletWidth = size().width;     //  Determine width and height of applet window
    AppletHeight = size().height;

    // Gives four spare pixels per row, so icons start at Y+1 and the text baseline sits descent+1
    // above the row bottom; e.g. font height 12 and descent 3 give RowHeight 16 with baseline at
    // Y+12.
    RowHeight = getFontMetrics(TreeFont).getHeight() + 4;
    TreeFontDescent = getFontMetrics(TreeFont).getDescent();

    CoHeight = getFontMetrics(CoFont).getHeight() + 4;
    CoFontDescent = getFontMetrics(CoFont).getDescent();

    int CoFontWidth = getFontMetrics(CoFont).stringWidth(Copyright);
    // Centers the text, e.g. applet width 200 and text width 120 give an offset of 100-60 = 40.
    CoTextX = AppletWidth / 2 - CoFontWidth / 2;

    // Everything above TreeHeight is tree and everything below is the strip; the mouse handlers
    // split on this value.
    TreeHeight = AppletHeight - CoHeight;
    // One level of indent equals one row height, so text drawn at X+RowHeight leaves a square
    // column for the icon and the connector lines fall in the column to its left.
    IndentSize = RowHeight;         //  Indent one I.e. icon width for each level
    QR1 = RowHeight / 4;            //  1/4 row height
    QR2 = QR1 * 2;                  //  1/2 row height
    QR3 = QR1 * 3;                  //  3/4 row height

    //--------------------------------------------------------------------
    n = 0;
    // As with nodes, icon parameters must run Icon0, Icon1, and so on with no gap; VerifyIcons
    // grows the array before each store.
    Icons = new Image[INITIAL_ICONS];     //  We start with 32, may get more with VerifyIcons()
    while (true)
    {
      St = getParameter("Icon" + Integer.toString(n));  //  All icons are named Icon 0, 1, 2, ..
      if (St == null) break;        //  Parameter doesn't exist, get out of loop
      VerifyIcons(n);             //  Make sure array is long enough
      Icons[n] = getImage(DocumentBase, St);
      n++;
    } // while

    // n now counts the loaded icons, which is the limit used to clamp each node's icon indexes
    // below.
    IconCount = n;                //  Remember for the sake of nodes' defaults

    //--------------------------------------------------------------------
    for (int i = 0; i < NodeCount; i++)
    {
      // Reading Nodes[i+1] is valid for the last real node because the end marker sits there; that
      // marker's Level of 1 decides whether the last node counts as a folder.
      Nodes[i].IsFolder = Nodes[i + 1].Level > Nodes[i].Level; //  Is subsequent node has higher level?
      // Icon indexes outside the loaded range fall back to icon 0, e.g. ClosedIcon 5 with three
      // icons loaded becomes 0.
      if (Nodes[i].ClosedIcon < 0 || Nodes[i].ClosedIcon >= n)  //  Apply some defaults to possible
      {                       //  invalid ContractedIcon values
        Nodes[i].ClosedIcon = 0;
      }
      if (Nodes[i].OpenIcon < 0 || Nodes[i].OpenIcon >= n)  //  Apply some defaults to possible
      {                       //  invalid ExpandedIcon values
        Nodes[i].OpenIcon = 0;
      }
      if (Nodes[i].CurrIcon < 0 || Nodes[i].CurrIcon >= n)  //  A leaf keeps its current icon, so
      {                       //  it is checked too
        Nodes[i].CurrIcon = 0;
      }
      if (Nodes[i].IsFolder)          //  If node has children
      {
        // A folder's state is read from its first child's flag, so Hidden on the first child
        // decides whether the folder starts closed.
        if (Nodes[i + 1].IsHidden)      //  If children are hidden
        {
          Nodes[i].CurrIcon = Nodes[i].ClosedIcon;  //  Folder with invisible children, icon is closed
        }
        else
        {
          Nodes[i].CurrIcon = Nodes[i].OpenIcon;    //  Folder with visible children, icon is open
        }
      }
    } // for

    //--------------------------------------------------------------------
    try {
      // Uses the netscape JSObject bridge to reach the page's window; failures are ignored so the
      // tree still draws and links still open without scripting.
      CurrWin = JSObject.getWindow(this);
    } catch (Exception e) {/***/}

    if (InitiallySelected >= 0)
    {
      //************************************************************
      //  Execute initial JavaScript, if any.
      //************************************************************

      if (Nodes[InitiallySelected].JavaScript.length() > 0)
      {
        // As with a click, SelectedNode changes only when the node has a script or a link, and any
        // exception from eval or showDocument is swallowed.
        try {
          SelectedNode = InitiallySelected;
          CurrWin.eval(Nodes[InitiallySelected].JavaScript);
        } catch (Exception e) {/***/}
      }

      //   Get initial Target URL, if any, get applet's context
      //   and have it show the document in the given target.

      if (Nodes[InitiallySelected].Url.length() > 0)
      {
        try {
          SelectedNode = InitiallySelected;
          // The link gets the time parameter from FormatUrlRefresh and opens in the node's Target
          // frame, which defaults to DefaultTarget.
          getAppletContext().showDocument(new URL(FormatUrlRefresh(Nodes[InitiallySelected].Url)),
              Nodes[InitiallySelected].Target);
        } catch (Exception e) {/***/}
      }
    }
    // The buffers are created after all measuring because their sizes depend on AppletWidth,
    // TreeHeight and CoHeight.
    TreeImage = createImage(AppletWidth, TreeHeight);
    TreeGraphics = TreeImage.getGraphics();

    TreeGraphics.setFont(TreeFont);

    // The strip is painted once here; later only the text is drawn again over itself in another
    // color by mouseMove and ExitCo.
    CoImage = createImage(AppletWidth, CoHeight);
    CoGraphics = CoImage.getGraphics();
    CoGraphics.setFont(CoFont);
    CoGraphics.setColor(BackColor);
    CoGraphics.fillRect(0, 0, AppletWidth, CoHeight);
    CoGraphics.setColor(TextColor);
    CoGraphics.drawString(Copyright, CoTextX, CoHeight - CoFontDescent - 1);
  } // init

  //--------------------------------------------------------------------
  //  paint - Main repainting function
  //--------------------------------------------------------------------

  public void paint(Graphics GM)
  {
    int n, Level, Row, Y, X;

    // A full redraw erases any hover or drop highlight, so the tracking row is cleared to match.
    HighlightedRow = -1;                //  Nothing highlighted (yet!)

    // Sized to the whole node array so every node could occupy a row.
    RowToNode = new int[Nodes.length];

    TreeGraphics.setColor(BackColor);
    TreeGraphics.fillRect(0, 0, AppletWidth, TreeHeight);
    TreeGraphics.setColor(TextColor);

    //  Create the RowToNode array, based on the information in the Nodes array
    ShownCount = 0;                 //  We don't think there are any rows yet
    // A hidden node skips itself and all following nodes at its Level or deeper, up to the first
    // shallower node. Example: Levels [1,2,2,1] with nodes 1 and 2 hidden gives rows [0,3] and
    // ShownCount 2.
    for (n = 0; n < NodeCount; n++)           //  Traverse the Nodes array
    {
      if (Nodes[n].IsHidden)          //  If node is hidden due to a collapsed parent
      {
        Level = Nodes[n].Level;       //  Keep level while hidden nodes persist
        while (Nodes[n].Level >= Level && n < NodeCount) n++;  //  Process any children
        n--;                //  The for will increment it again
      }
      else                //  If node is not hidden
      {
        RowToNode[ShownCount] = n;      //  Map row to array index
        ShownCount++;             //  One more row to show
      }
    }

    //  Draw the tree based on the initial RowToNode array
    for (Row = 0; Row < ShownCount; Row++)        //  For number of rows
    {
      // Example: RowHeight 16 and Level 2 give X = 32, so the icon sits at 32 and the text at 48,
      // leaving the column from 16 to 32 for lines and the box.
      X = Nodes[RowToNode[Row]].Level * IndentSize;
      Y = Row * RowHeight;
      // Draws at the image's own size; the image must be loaded for it to appear, and a later load
      // triggers a repaint through the observer.
      TreeGraphics.drawImage(Icons[Nodes[RowToNode[Row]].CurrIcon], X, Y + 1, this);

      // Selection color marks the selected node, and also a visible node whose collapsed part
      // contains the selection, so the selection stays visible when its branch is closed.
      if (RowToNode[Row] != SelectedNode && !HiddenChildIsCurrent(RowToNode[Row]))
      {
        TreeGraphics.setColor(Nodes[RowToNode[Row]].TextColor);
      }
      else
      {
        TreeGraphics.setColor(SelectionColor);
      }
      TreeGraphics.setFont(Nodes[RowToNode[Row]].NodeFont);    //  Set node specific font
      // The baseline is RowHeight-TreeFontDescent-1 below the row top, matching the coordinates
      // ExitTree and the mouse handlers use to redraw the text.
      TreeGraphics.drawString(Nodes[RowToNode[Row]].Desc, X + RowHeight, Y + RowHeight - TreeFontDescent - 1);
      TreeGraphics.setColor(TextColor);
      if (Nodes[RowToNode[Row]].IsFolder)   //  If this is a folder (leaf is not, root is or isn't depending on number of children)
      {
        // The expand box is QR2 square and centered in the column left of the icon; with RowHeight
        // 16 and X 32 it spans 20 to 28 across and Y+4 to Y+12 down.
        TreeGraphics.drawRect(X - QR3, Y + QR1, QR2, QR2);        //  Draw inner box
        // The horizontal minus bar, inset 2 pixels from each side of the box, is always drawn.
        TreeGraphics.drawLine(X - QR3 + 2, Y + QR2, X - QR1 - 2, Y + QR2);
        // A vertical bar turns the minus into a plus when the folder's first child is hidden.
        if (Nodes[RowToNode[Row] + 1].IsHidden)     //  If children below are invisible, draw vertical line for closed
        {
          TreeGraphics.drawLine(X - QR2, Y + QR1 + 2, X - QR2, Y + QR3 - 2);
        }
        // A short line joins the box's right edge to the icon.
        TreeGraphics.drawLine(X - QR1, Y + QR2, X, Y + QR2);
        //  Look below, while rows are deeper or equal-leveled, for the next row of the same level
        for (n = Row + 1; n < ShownCount && Nodes[RowToNode[Row]].Level <= Nodes[RowToNode[n]].Level; n++)
        {
          // Joins this folder to the next visible row at the same Level by a vertical line from
          // the box bottom down to that row's box top; the loop stops at the first shallower row,
          // so no line crosses into another branch.
          if (Nodes[RowToNode[Row]].Level == Nodes[RowToNode[n]].Level)   //  If equal-leveled
          {
            TreeGraphics.drawLine(X - QR2, Row * RowHeight + QR3, X - QR2, n * RowHeight + QR1);
            break;
          }
        }
        // Adds the short line from the row top to the box top, joining the line coming from above;
        // the first row has nothing above it.
        if (Row != 0)               //  If element is not root (draw emanating line to parent)
        {
          TreeGraphics.drawLine(X - QR2, Y, X - QR2, Y + QR1);
        }
      }
      else              //  If a leaf
      {
        // A leaf between rows followed by a same-Level row gets a full-height vertical line; the
        // first and last rows are excluded by the range checks.
        if (Row > 0 && Row < ShownCount - 1 && Nodes[RowToNode[Row + 1]].Level == Nodes[RowToNode[Row]].Level)    //  If is leaf and followed by a same level row
        {
          TreeGraphics.drawLine(X - QR2, Y, X - QR2, Y + RowHeight);
        }
        else if (Row == 0)
        {
          // A first-row leaf gets a line from its middle down to the box top of the next row,
          // unless it is the only node.
          if (NodeCount > 1)    //  If root is also leaf and is not only node
          {
            TreeGraphics.drawLine(X - QR2, Y + QR2, X - QR2, Y + QR1 + RowHeight);
          }
        }
        else              //  If not the first row
        {
          // Any other leaf gets a line from the row top to its middle, ending the vertical line at
          // an elbow.
          TreeGraphics.drawLine(X - QR2, Y, X - QR2, Y + QR2);
        }
        // The horizontal stub to the icon is left out only when the tree has a single node.
        if (NodeCount > 1)            //  If not only node (in this case is also leaf and root)
        {
          TreeGraphics.drawLine(X - QR2, Y + QR2, X, Y + QR2);
        }
      }

    } // for Row

    // The tree and the strip are copied together; mouseDown and the scripting methods call paint
    // directly with getGraphics() to force this immediately.
    GM.drawImage(TreeImage, 0, 0, this);
    GM.drawImage(CoImage, 0, TreeHeight, this);

  } // paint

  //--------------------------------------------------------------------
  //  ExitTree - Restores node if needed, outside of TreeImage boundaries
  //--------------------------------------------------------------------

  private void ExitTree()
  {
    int X, Y;

    // Redraws only the text of the highlighted row, using the same position as paint; drawing the
    // same string over itself recolors it without clearing the row.
    if (HighlightedRow != -1)//highlighted row in TreeImage
    {//restore the previously highlighted node to its normal color

      // Same coordinates as paint: indent plus one RowHeight for the icon column, and the baseline
      // of that row.
      X = Nodes[RowToNode[HighlightedRow]].Level * IndentSize + RowHeight;  //  A RowHeight for the icon
      Y = (HighlightedRow + 1) * RowHeight - TreeFontDescent - 1; //  Baseline for the text
      if (RowToNode[HighlightedRow] == SelectedNode || HiddenChildIsCurrent(RowToNode[HighlightedRow]))    //  If it's or hides the currently selected
      {
        TreeGraphics.setColor(SelectionColor);      //  Draw in selected color
      }
      else                //  If not the currently selected
      {
        TreeGraphics.setColor(Nodes[RowToNode[HighlightedRow]].TextColor);    //  Draw the way it was
      }
      TreeGraphics.setFont(Nodes[RowToNode[HighlightedRow]].NodeFont);    //  Set node specific font
      TreeGraphics.drawString(Nodes[RowToNode[HighlightedRow]].Desc, X, Y);
      TreeGraphics.setColor(TextColor);
      // The whole tree image is copied even though only one row changed.
      Graphics G = getGraphics();   //  Released below once drawn
      G.drawImage(TreeImage, 0, 0, this); //paint TreeImage on screen
      G.dispose();

      HighlightedRow = -1;            //  No row is highlighted
    }

    // The status bar is cleared even when no row was highlighted.
    showStatus("");                //  Erase link from status bar

  } // ExitTree

  //--------------------------------------------------------------------
  //  ExitCo - Restores copyright line, outside of CoImage boundaries
  //--------------------------------------------------------------------

  private void ExitCo()
  {
    // The strip text is redrawn only if it was highlighted, keeping mouse moves over the tree from
    // copying the strip each time.
    if (CoHighlighted)
    {
      CoGraphics.setColor(TextColor);
      CoGraphics.drawString(Copyright, CoTextX, CoHeight - CoFontDescent - 1);
      Graphics G = getGraphics();   //  Released below once drawn
      G.drawImage(CoImage, 0, TreeHeight, this);
      G.dispose();

      CoHighlighted = false;
    }

  } // ExitCo

//********************************************************************
//
//  Event handling methods
//
//********************************************************************

  //--------------------------------------------------------------------
  //  mouseDown -
  //--------------------------------------------------------------------

  public boolean mouseDown(Event evt, int X, int Y)
  {
    int Row, ClickedNode;

    boolean nowOpen;
    int level;

    // Computed before the strip test; the strip branch returns before using it.
    Row = YToRow(Y);            //  Convert Y coordinate to row number

    //************************************************************
    //  Clicked on copyright information.
    //************************************************************

    if (Y > TreeHeight)
    {
      try {
        // Any click in the bottom strip opens a fixed page in a new browser window and does
        // nothing else.
        getAppletContext().showDocument(new URL("http://www.vendor.example/"), "_blank");
      } catch (Exception e) {/***/}
      return true;
    }

    //************************************************************
    //  Clicked below final node.
    //************************************************************

    if (Row >= ShownCount) return true;


    //************************************************************
    //  If clicked row is a folder, expand or contract it.
    //************************************************************

    ClickedNode = RowToNode[Row];
    // A folder click toggles the folder first and then falls through to the script and link
    // handling below, so a folder can also carry a script or a link.
    if (Nodes[ClickedNode].IsFolder)
    {
      // The first child's Hidden flag decides direction: hidden means the folder is being opened.
      if (Nodes[ClickedNode + 1].IsHidden)//expand node
      {
        Nodes[ClickedNode].CurrIcon = Nodes[ClickedNode].OpenIcon;
        nowOpen = true;
      }
      else                //  If contracting it
      {
        Nodes[ClickedNode].CurrIcon = Nodes[ClickedNode].ClosedIcon;
        nowOpen = false;
      }
      level = Nodes[ClickedNode].Level;
      // Auto-close runs only when opening, and before this folder's own toggle, so the folder that
      // was clicked is never closed by it.
      if (nowOpen && AutoClose)       //  If we're supposed to autocontract
      {
        for (int i = 0; i < NodeCount; i++)     //  Traverse nodes looking for folders at same level to contract
        {
          // An open folder is one whose first child is visible. Example: with AutoClose on, node 0
          // open and node 2 closed at the same Level, clicking node 2 first closes node 0 and then
          // opens node 2.
          if (i != ClickedNode &&
              Nodes[i].IsFolder &&
              Nodes[i].Level == level &&
              !Nodes[i + 1].IsHidden)
          {
            Nodes[i].CurrIcon = Nodes[i].ClosedIcon;
            ToggleOpenClose(i);
          }
        }
      }
      // Direct children are flipped; deeper nodes keep their flags, so inner folders reopen in
      // their previous state.
      ToggleOpenClose(ClickedNode);
    }

    //************************************************************
    //  Execute JavaScript, if any.
    //************************************************************

    ClickedNode = RowToNode[Row];
    // RowToNode has not changed since the last paint, so the same node is read again here.
    if (Nodes[ClickedNode].JavaScript.length() > 0)
    {
      try {
        // SelectedNode is set only when the node has a script or a link, so clicking a bare folder
        // leaves the selection where it was.
        SelectedNode = ClickedNode;
        CurrWin.eval(Nodes[ClickedNode].JavaScript);
      } catch (Exception e) {/***/}
    }

    //************************************************************
    //  Get Target URL, if any, get applet's context
    //  and have it show the document in the given target.
    //************************************************************

    if (Nodes[ClickedNode].Url.length() > 0)
    {
      try {
        SelectedNode = ClickedNode;
        getAppletContext().showDocument(new URL(FormatUrlRefresh(Nodes[ClickedNode].Url)),
            Nodes[ClickedNode].Target);
      } catch (Exception e) {/***/}
    }
    // The repaint rebuilds RowToNode and ShownCount to match the toggled flags and new selection.
    paint(getGraphics());

    return true;

  } // mouseDown

  //--------------------------------------------------------------------
  //  mouseDrag -
  //--------------------------------------------------------------------

  public boolean mouseDrag(Event evt, int X, int Y)
  {
    int X1, Y1, Row;

    // While dragging is off, drag events do nothing, and mouseUp has nothing to finish because
    // DragRow never leaves -1.
    if (!DoDrag) return true;         //  If dragging disabled

    // Rows past the last node and the strip both give a row at or beyond ShownCount, and a drag
    // above the applet a negative row; both are ignored below.
    Row = YToRow(Y);            //  Convert Y coordinate to row number

    //************************************************************
    //  Clicked below final node.
    //************************************************************

    if (Row < 0 || Row >= ShownCount) return true;

    //************************************************************
    //  We're not dragging yet...
    //************************************************************

    if (DragRow == -1)
    {
      //************************************************************
      //  If node can be dragged...
      //************************************************************

      if (Nodes[RowToNode[Row]].CanDrag)
      {
        // A drag starts on the first drag event that lands on a CanDrag row; until then each event
        // checks again, and DragRow keeps the starting row for mouseUp.
        DragRow = Row;
        // The current cursor is stored so mouseUp can put it back after showing the move cursor.
        SaveCursor = getCursor();
        setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
      }
    }

    //************************************************************
    //  We're doing a dragging...
    //************************************************************

    else
    {
      //************************************************************
      //  Previous potential drop is different from current one, erase previous highlight
      //************************************************************

      if (HighlightedRow != -1 && HighlightedRow != Row)//highlighted row in TreeImage
      {//restore the previously highlighted node to its normal color

        // The previous drop target is recolored to its normal or selection color before a new row
        // is highlighted.
        X1 = Nodes[RowToNode[HighlightedRow]].Level * IndentSize + RowHeight; //  A RowHeight for the icon
        Y1 = (HighlightedRow + 1) * RowHeight - TreeFontDescent - 1; //  Baseline for the text
        if (RowToNode[HighlightedRow] == SelectedNode || HiddenChildIsCurrent(RowToNode[HighlightedRow]))  //  If it's or hides the currently selected
        {
          TreeGraphics.setColor(SelectionColor);      //  Draw in selected color
        }
        else              //  If not the currently selected
        {
          TreeGraphics.setColor(Nodes[RowToNode[HighlightedRow]].TextColor);    //  Draw the way it was
        }
        TreeGraphics.setFont(Nodes[RowToNode[HighlightedRow]].NodeFont);    //  Set node specific font
        TreeGraphics.drawString(Nodes[RowToNode[HighlightedRow]].Desc, X1, Y1);
        TreeGraphics.setColor(TextColor);
        getGraphics().drawImage(TreeImage, 0, 0, this); //paint TreeImage on screen

        HighlightedRow = -1;          //  No row is highlighted
      }

      //************************************************************
      //  Highlight new potential drop target
      //************************************************************

      if (HighlightedRow == -1 && Nodes[RowToNode[Row]].CanDrop)
      {
        // A CanDrop row is drawn in DragColor; the starting row itself can light up here, but
        // mouseUp does not treat a drop on it as a drop.
        X1 = Nodes[RowToNode[Row]].Level * IndentSize + RowHeight;  //  A RowHeight for the icon
        Y1 = (Row + 1) * RowHeight - TreeFontDescent - 1; //  Baseline for the text
        TreeGraphics.setColor(DragColor);
        TreeGraphics.setFont(Nodes[RowToNode[Row]].NodeFont);    //  Set node specific font
        TreeGraphics.drawString(Nodes[RowToNode[Row]].Desc, X1, Y1);
        TreeGraphics.setColor(TextColor);
        getGraphics().drawImage(TreeImage, 0, 0, this); //paint TreeImage on screen

        // Remembering the row keeps the same target from being redrawn on every drag event.
        HighlightedRow = Row;         //  Keep track of who's already highlighted
      }
    }

    return true;
  } // mouseDrag

  //--------------------------------------------------------------------
  //  mouseUp -
  //--------------------------------------------------------------------

  public boolean mouseUp(Event evt, int X, int Y)
  {
    int Row;

    // The row is computed for the drop test; a release with no drag under way changes nothing.
    Row = YToRow(Y);            //  Convert Y coordinate to row number

    // Dragging state is cleared below whether or not the drop lands on a valid target.
    if (DragRow != -1)
    {

      //************************************************************
      //  Drop on a valid droping spot...
      //************************************************************

      if (Row >= 0 && Row < ShownCount && Nodes[RowToNode[Row]].CanDrop && Row != DragRow)
      {

        //************************************************************
        //  Dropped on drop target, call the page's DragDrop() function
        //************************************************************

        try {
          // Passes node indexes, not rows, e.g. 'DragDrop(3,7)'. The page must define a DragDrop
          // function, and any failure from eval is swallowed.
          CurrWin.eval("DragDrop(" + Long.toString(RowToNode[DragRow]) + "," + Long.toString(RowToNode[Row]) + ")");
        } catch (Exception e) {/***/}
      }

      //************************************************************
      //  Restore mouse cursor anyway and reset DragRow
      //************************************************************

      DragRow = -1;
      // The cursor comes back and DragRow is cleared even when the drop lands outside any target.
      setCursor(SaveCursor);

      // Clears the drop-target highlight and the status bar.
      ExitTree();
    }

    // Always reports the event as handled; click actions are done in mouseDown, not here.
    return true;
  } // mouseUp

  //--------------------------------------------------------------------
  //  mouseMove -
  //--------------------------------------------------------------------

  public boolean mouseMove(Event evt, int X, int Y)
  {
    //************************************************************
    //  Translate mouse position into row (absolute and relative)
    //************************************************************

    int X1, Y1, Row;
    // Row is used only when the cursor is above the strip.
    Row = YToRow(Y);            //  Convert Y coordinate to row number

    //************************************************************
    //  Highlight copyright text when the mouse enters it
    //************************************************************

    if (Y > TreeHeight)
    {
      // The strip is recolored once on entry; further moves inside it only repeat the ExitTree
      // call.
      if (!CoHighlighted)
      {
        CoGraphics.setColor(HighlightColor);
        CoGraphics.drawString(Copyright, CoTextX, CoHeight - CoFontDescent - 1);
        Graphics G = getGraphics();   //  Released below once drawn
        G.drawImage(CoImage, 0, TreeHeight, this);
        G.dispose();

        CoHighlighted = true;
      }
      // Entering the strip ends any tree highlight and clears the status bar.
      ExitTree();
    }

    //************************************************************
    //  Mouse cursor above copyright line, erase highlight from it
    //************************************************************

    else
    {
      // Moving anywhere above the strip ends the strip highlight.
      ExitCo();

      //************************************************************
      //  Not really inside the tree, get out of tree
      //************************************************************

      if (Row >= ShownCount)
      {
        // Empty space below the last row behaves like leaving the tree.
        ExitTree();

      }
      else
      {
//************************************************************
//  We're really inside the tree!
//************************************************************

        //************************************************************
        //  Already highlighted row in TreeImage
        //************************************************************

        if (HighlightedRow != -1 && HighlightedRow != Row)
        {//restore the previously highlighted node to its normal color

          // Moving to a new row first restores the old one, with the same coordinates and colors
          // as ExitTree.
          X1 = Nodes[RowToNode[HighlightedRow]].Level * IndentSize + RowHeight; //  A RowHeight for the icon
          Y1 = (HighlightedRow + 1) * RowHeight - TreeFontDescent - 1; //  Baseline for the text
          if (RowToNode[HighlightedRow] == SelectedNode || HiddenChildIsCurrent(RowToNode[HighlightedRow]))  //  If it's or hides the currently selected
          {
            TreeGraphics.setColor(SelectionColor);      //  Draw in selected color
          }
          else            //  If not the currently selected
          {
            TreeGraphics.setColor(Nodes[RowToNode[HighlightedRow]].TextColor);    //  Draw the way it was
          }
          TreeGraphics.setFont(Nodes[RowToNode[HighlightedRow]].NodeFont);  //  Set node specific font
          TreeGraphics.drawString(Nodes[RowToNode[HighlightedRow]].Desc, X1, Y1);
          TreeGraphics.setColor(TextColor);
          Graphics G = getGraphics();   //  Released below once drawn
          G.drawImage(TreeImage, 0, 0, this); //paint TreeImage on screen
          G.dispose();

          HighlightedRow = -1;          //  No row is highlighted
        }


        //************************************************************
        //  Mouse cursor over folder or text leaf
        //************************************************************

        if (HighlightedRow == -1 &&
            (!"".equals(Nodes[RowToNode[Row]].Url) ||
             !"".equals(Nodes[RowToNode[Row]].JavaScript)))
        {

          // Only nodes with a link or a script get the hover color; other rows still update the
          // status bar below.
          X1 = Nodes[RowToNode[Row]].Level * IndentSize + RowHeight;  //  A RowHeight for the icon
          Y1 = (Row + 1) * RowHeight - TreeFontDescent - 1;   //  Baseline for the text
          TreeGraphics.setColor(HighlightColor);
          TreeGraphics.setFont(Nodes[RowToNode[Row]].NodeFont);    //  Set node specific font
          TreeGraphics.drawString(Nodes[RowToNode[Row]].Desc, X1, Y1);
          TreeGraphics.setColor(TextColor);
          Graphics G = getGraphics();   //  Released below once drawn
          G.drawImage(TreeImage, 0, 0, this); //paint TreeImage on screen
          G.dispose();

          HighlightedRow = Row;         //  Keep track of who's already highlighted
        }

        // If both ShowLinks and ShowToolTip are on, the tooltip is written last and replaces the
        // link; an empty value clears the status bar.
        if (ShowLinks)            //  If user want to show links
        {
          showStatus(Nodes[RowToNode[Row]].Url);
        }

        if (ShowToolTip)          //  If user want to show ToolTips
        {
          showStatus(Nodes[RowToNode[Row]].ToolTip);
        }

      }
    }

    return true;

  } // mouseMove

  //--------------------------------------------------------------------
  //  mouseExit -
  //--------------------------------------------------------------------

  public boolean mouseExit(Event evt, int X, int Y)
  {
    // Leaving the applet ends both kinds of highlight; neither call draws anything when nothing is
    // highlighted.
    ExitTree();
    ExitCo();

    return true;

  } // mouseExit

  //--------------------------------------------------------------------
  //  destroy -
  //--------------------------------------------------------------------

  public void destroy()
  {
    // Releases the two off-screen graphics contexts created in init.
    TreeGraphics.dispose();
    CoGraphics.dispose();

  } // destroy

////////////////////////////////////////////////////////////////////////
//
//  Interfase con JavaScript
//
//-------------------------------------------------------------------------------------------------

  public void SelectNode(int Node)
  {
    // Behaves like a click on the node without toggling a folder; the node need not be visible,
    // and out-of-range indexes are ignored.
    if (Node < 0 || Node >= NodeCount) return;    //  Check for valid Node
    //************************************************************
    //  Execute JavaScript, if any.
    //************************************************************

    if (Nodes[Node].JavaScript.length() > 0)
    {
      try {
        SelectedNode = Node;
        CurrWin.eval(Nodes[Node].JavaScript);
      } catch (Exception e) {/***/}
    }

    //************************************************************
    //  Get Target URL, if any, get applet's context
    //  and have it show the document in the given target.
    //************************************************************

    if (Nodes[Node].Url.length() > 0)
    {
      try {
        SelectedNode = Node;
        getAppletContext().showDocument(new URL(FormatUrlRefresh(Nodes[Node].Url)),
            Nodes[Node].Target);
      } catch (Exception e) {/***/}
    }
    // The repaint shows the new selection color; SelectedNode is unchanged when the node has
    // neither script nor link.
    paint(getGraphics());

  } // SelectNode

//-------------------------------------------------------------------------------------------------

  public void MakeVisible(int Node)
  {
    int n;

    // Out-of-range indexes are ignored with no repaint.
    if (Node < 0 || Node >= NodeCount) return;

    // First collapses the whole tree: every node deeper than Level 1 is hidden and every folder
    // shows its closed icon.
    for (n = 0; n < NodeCount; n++)
    {
      Nodes[n].IsHidden = Nodes[n].Level > 1;
      if (Nodes[n].IsFolder) Nodes[n].CurrIcon = Nodes[n].ClosedIcon;
    }

    n = Node;               //  Keep initial node
    int Level = Nodes[n].Level;
    // Walks backward to each ancestor in turn and opens it; after the collapse every child is
    // hidden, so the flip in ToggleOpenClose unhides it. Example: Levels [1,2,3] and
    // MakeVisible(2): node 1 opens and shows node 2, then node 0 opens and shows node 1, and the
    // loop ends at Level 1.
    while (Level > 1)
    {
      n--;
      if (Nodes[n].Level < Level)
      {
        Nodes[n].CurrIcon = Nodes[n].OpenIcon;
        ToggleOpenClose(n);
        // The ancestor's Level becomes the new bound, so the next match is its own parent.
        Level = Nodes[n].Level;//get next higher parent
      }
    } // while

    paint(getGraphics());
  } // MakeVisible

//-------------------------------------------------------------------------------------------------

  public int GetNodeCount()
  {
    return NodeCount;
  }

//-------------------------------------------------------------------------------------------------

  public int FindTopNode(int Node)
  {
    // Walks back to the nearest Level-1 node, e.g. Levels [1,2,3] and node 2 give 0; invalid input
    // also returns 0, the same as node 0.
    if (Node < 0 || Node >= NodeCount) return 0;
    while (Node > 0 && Nodes[Node].Level > 1) Node--;
    return Node;
  } // FindTopNode

//-------------------------------------------------------------------------------------------------

  public int GetSelectedNode()
  {
    return SelectedNode;
  }

//-------------------------------------------------------------------------------------------------

  public int FindParentNode(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return 0;
    int Level = Nodes[Node].Level;
    // Top-level nodes and invalid indexes both return 0, so 0 cannot tell them apart from a real
    // parent at index 0.
    if (Level <= 1) return 0;
    // Stops at the first earlier node with a smaller Level, e.g. Levels [1,2,2,3] and node 3 give
    // node 2.
    for (; Node > 0 && Nodes[Node].Level >= Level; Node--);
    return Node;
  } // FindParentNode

//.................................................................................................

  public String GetDesc(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return "";   //  Check for valid Node
    return Nodes[Node].Desc;  //  String used to display the node
  }

//.................................................................................................

  public void SetDesc(int Node, String Desc)
  {
    if (Node < 0 || Node >= NodeCount) return;   //  Check for valid Node
    Nodes[Node].Desc = Desc;  //  String used to display the node
    // Setters that change what is drawn repaint at once; the others below only store the value.
    paint(getGraphics());
  }

//.................................................................................................

  public String GetUrl(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return "";   //  Check for valid Node
    return Nodes[Node].Url;  //  URL to be opened
  }

//.................................................................................................

  public void SetUrl(int Node, String Url)
  {
    if (Node < 0 || Node >= NodeCount) return;   //  Check for valid Node
    // The value is stored as given, without being resolved against DocumentBase as Url items are
    // in ParseNodeItem.
    Nodes[Node].Url = Url;  //  URL to be opened
  }

//.................................................................................................

  public String GetTarget(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return "";   //  Check for valid Node
    return Nodes[Node].Target;  //  URL Frame name
  }

//.................................................................................................

  public void SetTarget(int Node, String Target)
  {
    if (Node < 0 || Node >= NodeCount) return;   //  Check for valid Node
    Nodes[Node].Target = Target;  //  URL Frame name
  }

//.................................................................................................

  public String GetJavaScript(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return "";   //  Check for valid Node
    return Nodes[Node].JavaScript;  //  JavaScript code to run
  }

//.................................................................................................

  public void SetJavaScript(int Node, String JavaScript)
  {
    if (Node < 0 || Node >= NodeCount) return;   //  Check for valid Node
    Nodes[Node].JavaScript = JavaScript;  //  JavaScript code to run
  }

//.................................................................................................

  public String GetToolTip(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return "";   //  Check for valid Node
    return Nodes[Node].ToolTip;  //  Status bar text to display
  }

//.................................................................................................

  public void SetToolTip(int Node, String ToolTip)
  {
    if (Node < 0 || Node >= NodeCount) return;   //  Check for valid Node
    Nodes[Node].ToolTip = ToolTip;  //  Status bar text to display
  }

//.................................................................................................

  public String GetExtra(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return "";   //  Check for valid Node
    return Nodes[Node].Extra;  //  For application-defined use
  }

//.................................................................................................

  public void SetExtra(int Node, String Extra)
  {
    if (Node < 0 || Node >= NodeCount) return;   //  Check for valid Node
    Nodes[Node].Extra = Extra;  //  For application-defined use
  }

//.................................................................................................

  public String GetExtraRecursive(int Node, boolean AddQuotes)
  {
    String St = "";
    if (Node < 0 || Node >= NodeCount) return St;   //  Check for valid Node
    // Collects the Extra of the node and every descendant in array order, joined by commas, e.g.
    // 'a','b','c' with quoting or a,b,c without; an invalid index gives an empty string.
    St = PutSQLQuotes(Nodes[Node].Extra, AddQuotes);
    int Level = Nodes[Node].Level;
    // The subtree ends at the first node whose Level is not greater than the starting node's
    // Level, or at NodeCount.
    for (Node++; Node < NodeCount && Nodes[Node].Level > Level; Node++)
    {   //  Traverse nodes after Node
      St += "," + PutSQLQuotes(Nodes[Node].Extra, AddQuotes);
    }
    return St;
  }

  //--------------------------------------------------------------------
  //  PutSQLQuotes - Put SQL quotes around the string
  //--------------------------------------------------------------------

  private String PutSQLQuotes(String St, boolean AddQuotes)
  {
    // Wraps the text in single quotes exactly as given.
    if (AddQuotes) return "'" + St + "'";
    else return St;
  }

//.................................................................................................

  public int GetIcon(int Node)
  {
    // Returns the index of the icon now shown, which for a folder depends on whether it is open.
    if (Node < 0 || Node >= NodeCount) return 0;   //  Check for valid Node
    return Nodes[Node].CurrIcon; //  Index of current icon
  }

//.................................................................................................

  public void SetDoDrag(boolean DoDrag)
  {
    // Applies from the next drag event; a drag already under way is still finished by mouseUp,
    // which checks only DragRow.
    this.DoDrag = DoDrag;        //  T: allow dragging of menu items
  }

//.................................................................................................

  public boolean GetDoDrag()
  {
    return DoDrag;        //  T: allow dragging of menu items
  }

//.................................................................................................

  public boolean GetIsFolder(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return false;   //  Check for valid Node
    return Nodes[Node].IsFolder;
  }

//.................................................................................................

  public boolean GetCanDrag(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return false;   //  Check for valid Node
    return Nodes[Node].CanDrag;
  }

//.................................................................................................

  public boolean GetCanDrop(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return false;   //  Check for valid Node
    return Nodes[Node].CanDrop;
  }

  public int GetLevel(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return 0;   //  Check for valid Node
    return Nodes[Node].Level;
  }

//.................................................................................................

  public int GetNodeTextColor(int Node)  // RGB value without alpha
  {
    if (Node < 0 || Node >= NodeCount) return 0;   //  Check for valid Node
    // getRGB puts alpha in the top byte, so masking leaves plain RGB, e.g. opaque red gives
    // 0xFF0000 instead of 0xFFFF0000.
    return Nodes[Node].TextColor.getRGB() & 0xFFFFFF;
  }

//.................................................................................................

  public boolean GetIsHidden(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return false;   //  Check for valid Node
    return Nodes[Node].IsHidden;
  }

//.................................................................................................

  public int GetNodeFontStyle(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return 0;   //  Check for valid Node
    // Returns the Font style bits: 0 plain, 1 bold, 2 italic, 3 both.
    return Nodes[Node].NodeFont.getStyle();
  }

//.................................................................................................

  public void InsertNode(int Node, String St)
  {
    //************************************************************
    //  Check for valid Node
    //************************************************************
    AlrNode TempNode;

    // An index equal to NodeCount is allowed and appends after the last node.
    if (Node < 0 || Node > NodeCount)
    {
      return;                   //  A node can be inserted in the position just after the last one
    }
    TempNode = new AlrNode();       //  Empty new node
    // A spec that fails to parse inserts nothing, though the flags below are still recomputed and
    // the tree repainted.
    if (ParseNode(TempNode, St))      //  Successfully parsed
    {
      // Shifting from the top writes into Nodes[NodeCount], the end-marker slot, which exists
      // because Nodes.length is always greater than NodeCount.
      for (int n = NodeCount; n > Node; n--)    //  Loop starts one after last
      {
        Nodes[n] = Nodes[n - 1];      //  Offset nodes upwards (except first in row)
      }
      Nodes[Node] = TempNode;         //  Insert new node in the slot left free
      NodeCount++;              //  One more node
      if (SelectedNode >= Node) SelectedNode++;   //  The selection moves up with its node
      // After the count grows, the array must again hold a slot past the last node for the new end
      // marker.
      VerifyNodes(NodeCount);   //  Grow the array if needed
      // A fresh end marker keeps the IsFolder test below and forward scans working.
      Nodes[NodeCount] = new AlrNode(); //  Empty node after the last one
    }

    //************************************************************
    //  Recompute IsFolder and CurrIcon for each node
    //************************************************************

    for (int n = 0; n < NodeCount; n++)
    {
      // Insertion can change which nodes have deeper successors, so every IsFolder flag is
      // recomputed.
      Nodes[n].IsFolder = Nodes[n + 1].Level > Nodes[n].Level; //  Is subsequent node has higher level?

      // Icon indexes are clamped against the icons loaded in init, as init does for the original
      // nodes.
      if (Nodes[n].ClosedIcon < 0 || Nodes[n].ClosedIcon >= IconCount)  //  Apply some defaults to possible
      {                           //  invalid ContractedIcon values
        Nodes[n].ClosedIcon = 0;
      }
      if (Nodes[n].OpenIcon < 0 || Nodes[n].OpenIcon >= IconCount)  //  Apply some defaults to possible
      {                           //  invalid ExpandedIcon values
        Nodes[n].OpenIcon = 0;
      }
      if (Nodes[n].CurrIcon < 0 || Nodes[n].CurrIcon >= IconCount)  //  A leaf keeps its current icon, so
      {                           //  it is checked too
        Nodes[n].CurrIcon = 0;
      }
      if (Nodes[n].IsFolder)        //  If node has children
      {
        if (Nodes[n + 1].IsHidden)
        {   //  If children are hidden
          Nodes[n].CurrIcon = Nodes[n].ClosedIcon;    //  Folder with invisible children, icon is closed
        }
        else
        {
          Nodes[n].CurrIcon = Nodes[n].OpenIcon;    //  Folder with visible children, icon is open
        }
      }
    } // for

    paint(getGraphics());
  } // InsertNode

//.................................................................................................

  public int AddChildNode(int Node, String St)
  {
    //************************************************************
    //  Check for valid Node
    //************************************************************

    if (Node < 0 || Node >= NodeCount) return 0;

    //************************************************************
    //  Position child will occupate (first subsequent node equal or lower level)
    //************************************************************

    int Level = Nodes[Node].Level;
    int Child;
    // The child goes after the whole existing subtree, so it becomes the last child, or the first
    // if the node had none.
    for (Child = Node + 1; Child < NodeCount && Nodes[Child].Level > Level; Child++);

    //************************************************************
    //  Hide the child if the parent folder is closed
    //************************************************************

    boolean IsHidden = Nodes[Node].IsFolder && Nodes[Node + 1].IsHidden;

    // Level and Hidden are appended after St, so they override any Level or Hidden in St; a
    // semicolon is added only where St does not end in one. The child is hidden when the parent is
    // a closed folder; a leaf parent gets a visible child and thereby becomes an open folder.
    int OldCount = NodeCount;
    InsertNode(Child, St + (St.endsWith(";") ? "" : ";") + " Level=" + (Level + 1) + "; Hidden=" + IsHidden);

    // Returns the new child's index, or 0 for an invalid parent or a spec that fails to parse.
    return NodeCount > OldCount ? Child : 0;
  } // AddChildNode

//.................................................................................................

  public void DeleteNode(int Node)
  {
    if (Node < 0 || Node >= NodeCount) return; //  Check for valid Node

    //************************************************************
    //  Compute number of deleted nodes
    //************************************************************

    int Level = Nodes[Node].Level;
    int n = Node + 1;
    int Count = 1;                //  We count the Node being deleted
    // Counts the node plus its descendants, e.g. Levels [1,2,2,1] and node 0 give Count 3.
    while (n < NodeCount && Nodes[n].Level > Level)
    {
      n++;
      Count++;
    }

    //************************************************************
    //  Shift nodes left into Node's place
    //************************************************************

    n = Node;
    // Nodes after the removed subtree move down by Count; in the example, node 3 moves to index 0
    // and NodeCount becomes 1.
    for (int m = Node + Count; m < NodeCount; n++, m++)
    {
      Nodes[n] = Nodes[m];
    }
    // The slot at the new NodeCount is then replaced by a fresh end marker, so the stale reference
    // left there by the shift is not read.
    NodeCount -= Count;
    if (SelectedNode >= Node + Count) SelectedNode -= Count;  //  The selection moves down with its node
    else if (SelectedNode >= Node) SelectedNode = -1;         //  The selected node was deleted

    //************************************************************
    //  Allocate new (empty) node in final position in the array
    //************************************************************

    Nodes[NodeCount] = new AlrNode(); //  Empty node after the last one

    //************************************************************
    //  Recompute IsFolder
    //************************************************************

    for (int i = 0; i < NodeCount; i++)
    {
      // Removing a subtree can turn its former parent into a leaf, so IsFolder is recomputed for
      // every node.
      Nodes[i].IsFolder = Nodes[i + 1].Level > Nodes[i].Level; //  Is subsequent node has higher level?
    }
    paint(getGraphics());
  } // DeleteNode

//.................................................................................................

  public void SetNodeFontStyle(int Node, int FontStyle)
  {
    if (Node < 0 || Node >= NodeCount) return; //  Check for valid Node

    // Only the style changes; face and size come from the applet-wide settings.
    Nodes[Node].NodeFont = new Font(FontName, FontStyle, FontSize);
    paint(getGraphics());
  }

//.................................................................................................

  public void SetNodeTextColor(int Node, int Color)
  {
    if (Node < 0 || Node >= NodeCount) return; //  Check for valid Node

    // Takes a plain RGB integer such as 0x00FF00, the same form GetNodeTextColor returns.
    Nodes[Node].TextColor = new Color(Color);
    paint(getGraphics());
  }

//.................................................................................................

  public void SetCanDrag(int Node, boolean CanDrag)
  {
    if (Node < 0 || Node >= NodeCount) return; //  Check for valid Node

    // No repaint, since drag flags do not change the drawing; the new value applies from the next
    // drag event.
    Nodes[Node].CanDrag = CanDrag;
  }

//.................................................................................................

  public void SetCanDrop(int Node, boolean CanDrop)
  {
    if (Node < 0 || Node >= NodeCount) return; //  Check for valid Node

    Nodes[Node].CanDrop = CanDrop;
  }

} // AlrMenuTree class

//////////////////////////////////////////////////////////////////////////////
