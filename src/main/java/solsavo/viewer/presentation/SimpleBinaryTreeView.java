/*
 * Reads a binary tree from the debugged program and draws it as rounded nodes with two link cells,
 * joined by arrows from each link cell to the child it points to. update() walks the tree
 * depth-first from the root, left before right, and builds a BTStructData: the nodes grouped by
 * depth, a left/right child table, node colors and, when getArrayData gives one, the array the
 * tree is stored in. number() then gives each node its in-order position. configure() must run
 * before painting: it measures the boxes, places the array row, the expression label and the nodes
 * of the current and previous snapshot, and stores them in pe, arrayCells, labelRect, gap and
 * layouts. paintMainView() reads those fields to draw the array, the arrows, the nodes and the
 * label.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.Icon;
import javax.swing.JPanel;
import javax.swing.JToggleButton;

import solsavo.viewer.Colors;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

/**
 * Shows a binary tree level by level, with arrows from the left and right
 * link cells of a node to its children. A tree kept in an array (a heap) is
 * shown with the array above it. A subclass tells how to get the root, the
 * children and the values of a node.
 */
public abstract class SimpleBinaryTreeView extends AnimatingLinkedView
{
   /** Settings with the compact layout switch. */
   public static class BTVSettings extends Settings
   {
      /**
       * When true, layout() places each parent over its children through place() instead of giving
       * every node its own in-order column.
       */
      public boolean showCompact;
   }

   /** The array a tree is stored in. */
   public static class ArrayData
   {
      /** 0 object array, 1 primitive array, 2 not an array */
      public int type;
      public String fieldName;
      public Value fieldValue;
      /** true if there are more elements than shown */
      public boolean continued;
      /**
       * configure() makes one cell per entry; paintMainView() shows an ellipsis in the last cell
       * instead of its text when continued is set.
       */
      public ArrayElementData[] elementData;
   }

   /** One element of the array a tree is stored in. */
   public static class ArrayElementData
   {
      public String text;
      public Value value;
      public Value key;

      public ArrayElementData(String text, Value value, Value key)
      {
         this.text = text;
         this.value = value;
         this.key = key;
      }
   }

   /** The nodes of a tree, level by level. */
   static class BTStructData extends StructureData
   {
      /**
       * Index i holds the nodes at depth i, in the order read() visited them.
       */
      List nodesByLevel = new ArrayList();
      /**
       * Nodes per depth, filled at the end of update(); rowDimension() reports its length, the
       * number of depths.
       */
      int[] levels = new int[0];
      Map colors = new IdentityHashMap();
      /**
       * Maps each NodeData, by identity, to a two-slot array {left, right}; a slot is null when
       * that child is missing, was already read, or was cut off by the size limit.
       */
      Map children = new IdentityHashMap();
      NodeData root;
      ArrayData arrayData;
      boolean truncated;

      public Iterator getNodeIterator()
      {
         return new NodeDataIterator(this);
      }

      public Object rowDimension()
      {
         return Integer.valueOf(levels.length);
      }

      public boolean sizeLimitExceeded()
      {
         return truncated;
      }
   }

   /** Set when a setting changed the layout. */
   boolean layoutChanged;

   /** Told when a tree setting changed. */
   ViewerInitData treeSettingsListener;

   /**
    * Replaced on every configure(); while it is null paintMainView() draws nothing.
    */
   private PresentationElement pe;
   /**
    * Keyed by StructureData identity, each value maps NodeData to its slot; cleared and refilled
    * for the current and previous snapshot on every configure().
    */
   private Map layouts = new IdentityHashMap();
   private Rectangle labelRect;
   private Rectangle[] arrayCells = new Rectangle[0];
   /**
    * Set to the pointer-square size: nodes in one row are gap/2 apart and rows are 2*gap apart.
    */
   private int gap;

   /**
    * Upper bound on nodes read per update; read() stops counting at this value.
    */
   private static int sizeLimit = 500;

   public SimpleBinaryTreeView(int valueCount)
   {
      super(valueCount, ROUND);
      // The unselected icon shows a wide tree and the selected one a narrow tree, matching the
      // compact switch.
      JToggleButton compactToggle = new JToggleButton(new TreeIcon(true));
      compactToggle.setSelectedIcon(new TreeIcon(false));
      compactToggle.addActionListener(new CompactToggleListener(this, compactToggle));
      addExtraButton(compactToggle);
   }

   // the icon of the compact switch: a small tree, wide or narrow
   private static class TreeIcon implements Icon
   {
      private boolean wide;

      TreeIcon(boolean wide)
      {
         this.wide = wide;
      }

      public int getIconWidth()
      {
         return 16;
      }

      public int getIconHeight()
      {
         return 16;
      }

      public void paintIcon(Component c, Graphics g, int x, int y)
      {
         // Horizontal offset of the child squares: with d 6 the children sit at x..x+4 and
         // x+12..x+16 around the root at x+6..x+10.
         int d = wide ? 6 : 3;
         g.setColor(Color.BLACK);
         g.drawLine(x + 8, y + 4, x + 8 - d, y + 12);
         g.drawLine(x + 8, y + 4, x + 8 + d, y + 12);
         g.fillRect(x + 6, y + 2, 4, 4);
         g.fillRect(x + 6 - d, y + 10, 4, 4);
         g.fillRect(x + 6 + d, y + 10, 4, 4);
      }
   }

   // ---------------------------------------------------------- the structure

   /** The root node of the tree held by <tt>root</tt> (the viewed object). */
   public abstract Value getRoot(Value root, DebugContext context) throws ViewerException;

   public abstract Value getLeft(Value root, Value node, DebugContext context) throws ViewerException;

   public abstract Value getRight(Value root, Value node, DebugContext context) throws ViewerException;

   public abstract Value getNodeValue(Value root, Value node, int index, DebugContext context)
      throws ViewerException;

   public String getNodeValueText(Value root, Value node, Value value, int index, DebugContext context)
      throws ViewerException
   {
      return value.toString(context);
   }

   /** The sentinel that stands for a missing child, or null. */
   public Value getDummyNode(Value root, DebugContext context) throws ViewerException
   {
      return null;
   }

   /** The background color (RGB) of <tt>node</tt>, or null for the default. */
   public Integer getNodeColor(Value root, Value node, Value[] values, DebugContext context)
      throws ViewerException
   {
      return null;
   }

   /** The field holding the root node, or null. */
   public String getRootNodeField()
   {
      return null;
   }

   /** The array the tree is stored in, or null. */
   public ArrayData getArrayData(Value root, ViewerUpdateData data, DebugContext context)
      throws ViewerException
   {
      return null;
   }

   public int getSizeLimit()
   {
      return sizeLimit;
   }

   /** The settings of this view. */
   public Settings getCurrentSettings()
   {
      return getSettings();
   }

   private boolean isCompact()
   {
      Settings s = getCurrentSettings();
      return s instanceof BTVSettings && ((BTVSettings) s).showCompact;
   }

   @Override
   public void build(ViewerInitData data, Element params)
   {
      super.build(data, params);
      treeSettingsListener = data;
   }

   private static boolean isNone(Value v, Value dummy)
   {
      // A child counts as absent when the reference is null, the target is null, or it is the same
      // object as the sentinel (the && is evaluated before the ||).
      return v == null || v.isNull() || dummy != null && v.isSame(dummy);
   }

   protected StructureData update(Value value, ViewerUpdateData updateData, DebugContext context)
      throws ViewerException
   {
      setError(null);
      BTStructData data = new BTStructData();
      // A null viewed object yields an empty structure: no root, no levels, no array data.
      if (value == null || value.isNull())
         return data;
      data.arrayData = getArrayData(value, updateData, context);
      Value dummy = getDummyNode(value, context);
      Value root = getRoot(value, context);
      if (!isNone(root, dummy))
      {
         // A one-element array so every recursive read() call adds to the same running total.
         int[] count = { 0 };
         // The identity map of native values makes a node that is reached twice, through a cycle
         // or a shared child, be read only once.
         data.root = read(data, value, root, dummy, 0, "", new IdentityHashMap(), count, context);
      }
      int[] inorder = { 0 };
      // Safe with a null root: number() returns at once and the levels array stays empty.
      number(data, data.root, inorder);
      data.levels = new int[data.nodesByLevel.size()];
      for (int i = 0; i < data.levels.length; i++)
         data.levels[i] = ((List) data.nodesByLevel.get(i)).size();
      return data;
   }

   // reads the subtree of node; children[nd] = { left, right }
   private NodeData read(BTStructData data, Value root, Value node, Value dummy, int depth, String path,
                         Map seen, int[] count, DebugContext context) throws ViewerException
   {
      // A node seen before gives a null child: its parent's link is still flagged as non-null, but
      // no arrow is drawn because the kids slot is null.
      if (seen.containsKey(node.getNativeValue()))
         return null;
      // Checked before counting, so with a limit of 500 the 501st node is skipped and truncated is
      // set.
      if (count[0] >= getSizeLimit())
      {
         data.truncated = true;
         return null;
      }
      count[0]++;
      seen.put(node.getNativeValue(), node);
      int valueCount = getValueCount();
      List values = new ArrayList(valueCount);
      List texts = new ArrayList(valueCount);
      List nulls = new ArrayList(valueCount);
      for (int i = 0; i < valueCount; i++)
      {
         Value v = getNodeValue(root, node, i, context);
         values.add(v);
         boolean isNull = v == null || v.isNull();
         nulls.add(Boolean.valueOf(isNull));
         // Text is only asked for non-null values; a null value keeps a null text and is drawn
         // with the null mark.
         texts.add(isNull ? null : getNodeValueText(root, node, v, i, context));
      }
      Value left = getLeft(root, node, context);
      Value right = getRight(root, node, context);
      List links = new ArrayList(2);
      // Null flags for the two link cells, left first, as getLinkSource() numbers them 0 and 1.
      links.add(Boolean.valueOf(isNone(left, dummy)));
      links.add(Boolean.valueOf(isNone(right, dummy)));
      // The path records the turns from the root: "" for the root, "01" for the right child of its
      // left child.
      NodeData nd = new NodeData(node, values, texts, nulls, links,
                                 new SimpleLinkedListView.LLNodeLocation(0, 0, null, path));
      // Depth grows by one per call, so this adds at most one list.
      while (data.nodesByLevel.size() <= depth)
         data.nodesByLevel.add(new ArrayList());
      ((List) data.nodesByLevel.get(depth)).add(nd);
      data.addNode(node.getNativeValue(), nd);
      Integer color = getNodeColor(root, node, (Value[]) values.toArray(new Value[valueCount]), context);
      if (color != null)
         data.colors.put(nd, new Color(color.intValue()));
      // The children entry is stored before recursing, so number() and painting find an entry for
      // every node that read() returned.
      NodeData[] kids = new NodeData[2];
      data.children.put(nd, kids);
      if (!isNone(left, dummy))
         kids[0] = read(data, root, left, dummy, depth + 1, path + "0", seen, count, context);
      if (!isNone(right, dummy))
         kids[1] = read(data, root, right, dummy, depth + 1, path + "1", seen, count, context);
      return nd;
   }

   // numbers the nodes in order: the number is a node's position
   private void number(BTStructData data, NodeData nd, int[] next)
   {
      if (nd == null)
         return;
      // In-order numbering: left subtree, then the node, then the right subtree; a root with only
      // a left leaf gives the leaf 0 and the root 1.
      NodeData[] kids = (NodeData[]) data.children.get(nd);
      number(data, kids[0], next);
      ((SimpleLinkedListView.LLNodeLocation) nd.getLocation()).position = next[0]++;
      number(data, kids[1], next);
   }

   protected void setCollectionState(StructureData data, boolean isOld)
   {
      SimpleLinkedListView.setCollection(data, isOld);
   }

   protected Color getNodeBackground(NodeData node)
   {
      // Colors come from the current snapshot only; any node without one falls back to the default
      // background.
      if (state != null && state.getCurrentData() instanceof BTStructData)
      {
         Color c = (Color) ((BTStructData) state.getCurrentData()).colors.get(node);
         if (c != null)
            return c;
      }
      return super.getNodeBackground(node);
   }

   // ---------------------------------------------------------- layout

   protected PresentationElement getPe(NodeData nodeData)
   {
      return pe;
   }

   protected void configure(boolean ready, JPanel panel, State state)
   {
      layoutChanged = false;
      if (panel == null || state == null || state.getCurrentData() == null)
         return;
      Graphics g = panel.getGraphics();
      if (g == null)
         return;
      g.setFont(scaleFont(panel.getFont()));
      FontMetrics fm = g.getFontMetrics();
      pe = new PresentationElement();
      // Two links, no link labels, no index label or markers; ARRAY and VERTICAL are not set, so
      // each node is a horizontal box with a title line above it.
      pe.configure(g, null, 2, getValueCount(), state.getCurrentData().getFieldsData(), null, 0, 0,
                   (showRound() ? PresentationElement.ROUND : 0)
                   | (valuesAreObjects() ? PresentationElement.OBJECTS : 0)
                   | (showSimple() ? PresentationElement.SIMPLE : 0)
                   | (showEmbedded() ? PresentationElement.EMBEDDED : 0),
                   getElementChars());
      gap = pe.getSquareSpace();
      // Everything below starts under the row of displayed fields.
      int top = pe.getFieldsAreaHeight() + pe.getMargin();
      BTStructData data = (BTStructData) state.getCurrentData();
      // the array a heap is stored in, as a row of cells
      int cellW = pe.getElementWidth() / Math.max(1, getValueCount());
      int n = data.arrayData == null || data.arrayData.elementData == null ? 0 : data.arrayData.elementData.length;
      arrayCells = new Rectangle[n];
      for (int i = 0; i < n; i++)
         arrayCells[i] = new Rectangle(pe.getMargin() + i * cellW, top, cellW, fm.getHeight() + 2 * pe.getEdge());
      if (n > 0)
         top += arrayCells[0].height + fm.getHeight() + pe.getMargin();
      labelRect = new Rectangle(pe.getMargin(), top, fm.stringWidth(expression) + pe.getSquareSpace(), fm.getHeight());
      top += labelRect.height + pe.getSquareSpace();
      layouts.clear();
      // Starts at least as wide as the fields row and the array row and as tall as the header;
      // layout() only enlarges it.
      Dimension size = new Dimension(Math.max(pe.getFieldsWidth(), n * cellW + 2 * pe.getMargin()), top);
      layout(data, top, size);
      // The previous snapshot gets slots for animation but a throwaway size, so it does not change
      // the panel's preferred size.
      if (state.getPreviousData() != null)
         layout(state.getPreviousData(), top, new Dimension());
      g.dispose();
      size.width += pe.getMargin();
      size.height += pe.getMargin();
      // Setting the size only when it differs avoids revalidating the panel on every configure.
      if (!size.equals(panel.getPreferredSize()))
      {
         panel.setPreferredSize(size);
         panel.revalidate();
      }
   }

   // places the nodes: by in-order column, or (compact) each parent over its children
   private void layout(StructureData sd, int top, Dimension size)
   {
      BTStructData data = (BTStructData) sd;
      Map slots = new IdentityHashMap();
      layouts.put(data, slots);
      if (data.root == null)
         return;
      int w = pe.getElementWidth();
      int h = pe.getElementHeight();
      // Moves the tree right when the label is wider than half a node, so the label's arrow to the
      // root fits: label 80 and w 60 give margin + 50.
      int left = pe.getMargin() + Math.max(0, labelRect.width - w / 2);
      if (isCompact())
         place(data, data.root, 0, left, top, slots, size);
      else
      {
         for (Iterator it = data.getNodeIterator(); it.hasNext();)
         {
            NodeData nd = (NodeData) it.next();
            int col = ((SimpleLinkedListView.LLNodeLocation) nd.getLocation()).position;
            // Depth is taken as the length of the location's entry description.
            int depth = nd.getLocation().getEntryDescription().length();
            // With w 60 and gap 16, column 3 lies at left + 3 * 68 = left + 204, and depth 2 lies
            // 2 * (h + 32) below top.
            Rectangle r = new Rectangle(left + col * (w + gap / 2), top + depth * (h + 2 * gap), w, h);
            slots.put(nd, r);
            size.width = Math.max(size.width, r.x + r.width);
            size.height = Math.max(size.height, r.y + r.height);
         }
      }
   }

   // places the subtree of nd from x on; returns the x after it
   private int place(BTStructData data, NodeData nd, int depth, int x, int top, Map slots, Dimension size)
   {
      int w = pe.getElementWidth();
      int h = pe.getElementHeight();
      NodeData[] kids = (NodeData[]) data.children.get(nd);
      int start = x;
      int end = x;
      int[] centers = new int[2];
      for (int i = 0; i < 2; i++)
      {
         if (kids[i] == null)
            continue;
         // Children are placed left to right from x, each followed by gap/2, so siblings never
         // overlap.
         end = place(data, kids[i], depth + 1, end, top, slots, size);
         centers[i] = (int) ((Rectangle) slots.get(kids[i])).getCenterX();
         end += gap / 2;
      }
      int center;
      // Two children center the parent between them; a lone left child puts it half a node to the
      // right; a lone right child puts it half a node to the left, but never before start.
      if (kids[0] != null && kids[1] != null)
         center = (centers[0] + centers[1]) / 2;
      else if (kids[0] != null)
         center = centers[0] + w / 2;
      else if (kids[1] != null)
         center = Math.max(start + w / 2, centers[1] - w / 2);
      else
         center = start + w / 2;
      Rectangle r = new Rectangle(center - w / 2, top + depth * (h + 2 * gap), w, h);
      slots.put(nd, r);
      size.width = Math.max(size.width, r.x + r.width);
      size.height = Math.max(size.height, r.y + r.height);
      // Returns the right end of the subtree: a leaf at x 10 with w 60 returns 70. With gap 16,
      // two such leaves return 70 and 138, centers 40 and 108, so the parent lands at 44 and the
      // call returns max(146 - 8, 104) = 138.
      return Math.max(end - gap / 2, r.x + r.width);
   }

   protected Rectangle getNodeRect(NodeData nodeData, State state)
   {
      return SimpleLinkedListView.animatedSlot(layouts, nodeData, state);
   }

   protected Point2D.Double getLinkTarget(int index, NodeData nodeData, State state)
   {
      // Arrows end at the top middle of the child's box, below its title line.
      Rectangle box = pe.getNodeRect(getNodeRect(nodeData, state));
      return new Point2D.Double(box.getCenterX(), box.y);
   }

   protected Rectangle getValueRect(int index, Rectangle2D labelSize, State state)
   {
      // Each value label uses the same rectangle, whatever its index.
      return new Rectangle(labelRect);
   }

   protected boolean updateLimitNotice()
   {
      return true;
   }

   protected NodeData findNodeData(NodeLocation loc, StructureData currentData)
   {
      return SimpleLinkedListView.findNode(loc, currentData);
   }

   // ---------------------------------------------------------- painting

   protected void paintMainView(Graphics graphics, JPanel panel, State state)
   {
      if (pe == null || state == null || state.getCurrentData() == null)
         return;
      Graphics2D g = (Graphics2D) graphics;
      PaintUtil.prepareGraphics(g);
      g.setFont(scaleFont(panel.getFont()));
      FontMetrics fm = g.getFontMetrics();
      BTStructData data = (BTStructData) state.getCurrentData();
      if (data.arrayData != null && data.arrayData.elementData != null)
      {
         for (int i = 0; i < arrayCells.length; i++)
         {
            Rectangle c = arrayCells[i];
            // Object arrays (type 0) use the object color, others the plain background.
            g.setColor(data.arrayData.type == 0 ? Colors.getObjCol() : Colors.getBgCol());
            g.fillRect(c.x, c.y, c.width, c.height);
            g.setColor(Color.BLACK);
            PaintUtil.drawRect(g, c.x, c.y, c.width, c.height, pe.getThinEdge());
            String text = data.arrayData.elementData[i].text;
            if (i == arrayCells.length - 1 && data.arrayData.continued)
               text = "\u2026";
            if (text != null)
            {
               // Texts wider than the cell minus 4 pixels are shortened to fit.
               if (fm.stringWidth(text) > c.width - 4)
                  text = solsavo.viewer.Util.chopText(text, g, c.width - 4);
               g.drawString(text, c.x + (c.width - fm.stringWidth(text)) / 2, c.y + pe.getEdge() + fm.getAscent());
            }
            g.setColor(Color.GRAY);
            String index = String.valueOf(i);
            g.drawString(index, c.x + (c.width - fm.stringWidth(index)) / 2, c.y + c.height + fm.getAscent());
         }
      }
      // During an animation step, nodes and children with no previous location are skipped, so no
      // arrows point at nodes that have just appeared.
      boolean animating = state.getAnimationStep() > 0;
      g.setColor(Color.BLACK);
      for (Iterator it = data.getNodeIterator(); it.hasNext();)
      {
         NodeData nd = (NodeData) it.next();
         if (animating && nd.getPreviousLocation() == null)
            continue;
         NodeData[] kids = (NodeData[]) data.children.get(nd);
         for (int i = 0; i < 2; i++)
         {
            if (kids[i] == null || animating && kids[i].getPreviousLocation() == null)
               continue;
            // Link i is 0 for the left cell and 1 for the right cell.
            Point2D.Double from = pe.getLinkSource(getNodeRect(nd, state), i);
            Point2D.Double to = getLinkTarget(0, kids[i], state);
            PaintUtil.drawArrow(g, from.x, from.y, to.x, to.y, pe.getEdge(), pe.getArrowHeadWidth());
         }
      }
      paintNodes(state, g, Color.BLACK);
      List targets = new ArrayList(1);
      targets.add(data.root);
      // The expression label points only at the root, or at nothing when the tree is empty.
      paintValueLabels(state, g, new String[] { expression }, targets, null, labelRect.y, pe);
   }

   // ---------------------------------------------------------- settings

   public Settings createGlobalSettings()
   {
      return new BTVSettings();
   }

   public Settings getSettingsCopy(Settings perClassSettings)
   {
      return perClassSettings.getCopy();
   }

   public String getViewName()
   {
      return getClass().getName();
   }

   /** A tree view needs the structure found by GenericLinkedView; it does not offer itself. */
   public int getPriority(solsavo.viewer.ViewerPriorityData priorityData)
   {
      // The lowest int priority, so this view is never picked on its own.
      return Integer.MIN_VALUE;
   }
}
