/*
 * Builds and draws a snapshot of a linked list. update follows getFirst and getNext from the
 * viewed object, stopping at a null node, a node seen before or the size limit, and stores each
 * node as NodeData with an LLNodeLocation in an LLStructData. configure measures a single
 * PresentationElement and a label area for the expression, then lays out the current and previous
 * snapshots; animatedSlot interpolates a node between its two slots while an animation runs.
 * paintMainView draws arrows between neighbors, the loop arrows of a cyclic list, the nodes and
 * the expression label. LLNodeLocation, setCollection, findNode and animatedSlot are package-level
 * helpers that SimpleLinkedHashView also uses, so it depends on their rules.
 */
package solsavo.viewer.presentation;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JPanel;

import solsavo.viewer.Colors;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows a linked list as a row of nodes joined by arrows. A subclass tells
 * how to get from the viewed object to the first node, from a node to the
 * next (and previous) one, and what values a node holds.
 */
public abstract class SimpleLinkedListView extends AnimatingLinkedView
{
   /** flag: the nodes also link back to their predecessors */
   public static final int DOUBLE = 1;
   /** flag: the last node links to the first */
   public static final int LAST_TO_FIRST = 4;
   /** flag: the first node links back to the last */
   public static final int FIRST_TO_LAST = 8;

   /**
    * Label types 0, 1 and 2, as getLabelTypeLabel shows.
    */
   private static final int LABEL_TYPES = 3;

   /**
    * Bit set of DOUBLE, LAST_TO_FIRST and FIRST_TO_LAST.
    */
   private int listFlags;
   /**
    * 0, 1 or 2 as in the constructor; any other value gives no titles, since update only tests for
    * 1 and 2.
    */
   private int labelType;
   /**
    * Shared by all nodes; null until configure runs, and paintMainView does nothing until then.
    */
   private PresentationElement pe;
   /**
    * Space between the label and the first node and between nodes: twice the square space.
    */
   private int gap;
   // layouts (NodeData -> slot) of the shown structure data, by StructureData
   private Map layouts = new IdentityHashMap();
   /**
    * Area of the expression label, set by configure; nodes are placed after it, to the right or
    * below when vertical.
    */
   private Rectangle labelRect;

   /**
    * Shared by all instances of all list views, so changeSizeLimit changes it for every one of
    * them.
    */
   private static int sizeLimit = 200;

   /**
    * @param flags      DOUBLE, LAST_TO_FIRST, FIRST_TO_LAST.
    * @param labels     how nodes are titled: 0 not, 1 by position, 2 by
    *                   position after a header node.
    * @param valueCount values shown in each node.
    */
   public SimpleLinkedListView(int flags, int labels, int valueCount)
   {
      super(valueCount, REVERSIBLE);
      this.listFlags = flags;
      this.labelType = labels;
   }

   /** Returns the number of ways to title the nodes. */
   public static int getNumLabelTypes()
   {
      return LABEL_TYPES;
   }

   /** Returns an example of the titles given by label type <tt>i</tt>. */
   public static String getLabelTypeLabel(int i)
   {
      // Any value but 1 and 2 shows untitled nodes.
      switch (i) {
      case 1:
         return "0, 1, 2, \u2026";
      case 2:
         return "-, 0, 1, \u2026";
      default:
         return "-";
      }
   }

   // ---------------------------------------------------------- the structure

   /** The first node of the list held by <tt>thisObject</tt>. */
   public abstract Value getFirst(Value thisObject, DebugContext context) throws ViewerException;

   /** The node after <tt>currentNode</tt>. */
   public abstract Value getNext(Value thisObject, Value currentNode, DebugContext context)
      throws ViewerException;

   /** The node before <tt>currentNode</tt>, or null if the nodes do not link back. */
   public abstract Value getPrevious(Value thisObject, Value currentNode, DebugContext context)
      throws ViewerException;

   /** Value <tt>index</tt> of <tt>node</tt>. */
   public abstract Value getNodeValue(Value thisObject, Value node, int index, DebugContext context)
      throws ViewerException;

   /** The text shown for value <tt>index</tt> of <tt>node</tt>. */
   public String getNodeValueText(Value thisObject, Value node, Value value, int index, DebugContext context)
      throws ViewerException
   {
      return value.toString(context);
   }

   /** The field holding the first node, or null. */
   public String getFirstNodeField()
   {
      return null;
   }

   public int getSizeLimit()
   {
      return sizeLimit;
   }

   public void changeSizeLimit()
   {
      // Offers the current limit as the default; only a positive answer is taken, and the stored
      // data is then asked to update so the new limit applies at once.
      int newLimit = getNewSizeLimit(String.valueOf(sizeLimit), sizeLimit * 4, 10);
      if (newLimit > 0)
      {
         sizeLimit = newLimit;
         if (initData != null)
            initData.update();
      }
   }

   /**
    * The place of a node: its row (the list or label it hangs from) and its
    * position in the row.
    */
   static class LLNodeLocation implements NodeLocation, Locatable
   {
      /**
       * Always 0 in this view; the hash view uses the bucket index.
       */
      int row;
      int position;
      String label;
      /**
       * Compared by equals, hashCode and isMoved; position and label are not.
       */
      String description;

      LLNodeLocation(int row, int position, String label, String description)
      {
         this.row = row;
         this.position = position;
         this.label = label;
         this.description = description;
      }

      public int getRow()
      {
         return row;
      }

      public String getRowId()
      {
         return String.valueOf(row);
      }

      public String getLabel()
      {
         return label;
      }

      public String getEntryDescription()
      {
         return description;
      }

      public Object getScope()
      {
         return Integer.valueOf(row);
      }

      public boolean isMoved(NodeLocation prev)
      {
         // True when the description changed, that is the position in the row, or bucket and
         // position in the hash view; a previous location of another type never counts as moved.
         return prev instanceof LLNodeLocation && !((LLNodeLocation) prev).description.equals(description);
      }

      public boolean isRepositioned(NodeLocation prev)
      {
         // True only when the row changed, e.g. an entry that moved to another bucket.
         return prev instanceof LLNodeLocation && ((LLNodeLocation) prev).row != row;
      }

      public boolean equals(Object o)
      {
         // Equal locations have the same row and description; position and label are ignored,
         // which matches hashCode.
         return o instanceof LLNodeLocation && ((LLNodeLocation) o).row == row
            && ((LLNodeLocation) o).description.equals(description);
      }

      public int hashCode()
      {
         return row * 7919 + description.hashCode();
      }
   }

   /** The nodes of a list, per row (wrapper). */
   static class LLStructData extends StructureData
   {
      /**
       * A single row: element 0 lists the nodes in list order.
       */
      List[] wrapperNodes;
      boolean truncated;
      /**
       * Set when the walk reached a node it had already recorded, so the list loops back.
       */
      boolean cyclic;

      public Iterator getNodeIterator()
      {
         return new SimpleLinkedListIterator(this);
      }

      public Object rowDimension()
      {
         // The number of nodes in the row.
         return Integer.valueOf(wrapperNodes.length == 0 ? 0 : wrapperNodes[0].size());
      }

      public boolean sizeLimitExceeded()
      {
         return truncated;
      }
   }

   /**
    * Walks the list once from getFirst. With 250 distinct nodes and a limit of 200, nodes 0 to 199
    * are kept and truncated is set; a list whose last node points back at the first stops at the
    * revisit with cyclic set.
    */
   protected StructureData update(Value value, ViewerUpdateData updateData, DebugContext context)
      throws ViewerException
   {
      setError(null);
      LLStructData data = new LLStructData();
      List nodes = new ArrayList();
      int valueCount = getValueCount();
      Value node = value == null || value.isNull() ? null : getFirst(value, context);
      // Keyed by native object identity, so reaching a recorded node again ends the walk.
      Map seen = new IdentityHashMap();
      int limit = getSizeLimit();
      while (node != null && !node.isNull())
      {
         Object nativeValue = node.getNativeValue();
         // The revisit test comes before the limit test, so a cycle is reported as cyclic even
         // when the row is full.
         if (seen.containsKey(nativeValue))
         {
            data.cyclic = true;
            break;
         }
         if (nodes.size() >= limit)
         {
            data.truncated = true;
            break;
         }
         seen.put(nativeValue, node);
         List values = new ArrayList(valueCount);
         List texts = new ArrayList(valueCount);
         List nulls = new ArrayList(valueCount);
         for (int i = 0; i < valueCount; i++)
         {
            Value v = getNodeValue(value, node, i, context);
            values.add(v);
            boolean isNull = v == null || v.isNull();
            nulls.add(Boolean.valueOf(isNull));
            texts.add(isNull ? null : getNodeValueText(value, node, v, i, context));
         }
         Value next = getNext(value, node, context);
         // Link 0 records whether next is null; link 1, only with DOUBLE, whether previous is
         // null; paintMainView reads them with linkIsNull.
         List links = new ArrayList(2);
         links.add(Boolean.valueOf(next == null || next.isNull()));
         if ((listFlags & DOUBLE) != 0)
         {
            Value prev = getPrevious(value, node, context);
            links.add(Boolean.valueOf(prev == null || prev.isNull()));
         }
         int position = nodes.size();
         // Label type 2 treats node 0 as a header: positions 0, 1, 2 are titled none, 0, 1.
         String title = labelType == 1 ? String.valueOf(position)
            : labelType == 2 && position > 0 ? String.valueOf(position - 1) : null;
         // Row 0 and the position as description, so a node counts as moved when its index
         // changes.
         NodeData nd = new NodeData(node, values, texts, nulls, links,
                                    new LLNodeLocation(0, position, title, String.valueOf(position)));
         nodes.add(nd);
         // Keyed by the native object, the same key animatedSlot uses with nodeToNodeData to find
         // the node in the previous snapshot.
         data.addNode(nativeValue, nd);
         node = next;
      }
      data.wrapperNodes = new List[] { nodes };
      return data;
   }

   protected void setCollectionState(StructureData data, boolean isOld)
   {
      setCollection(data, isOld);
   }

   /** Lets the debuggee collect the nodes of old data, and keeps it from collecting those of new data. */
   static void setCollection(StructureData data, boolean isOld)
   {
      // Null data is ignored.
      if (data == null)
         return;
      for (Iterator it = data.getNodeIterator(); it.hasNext();)
      {
         Value v = ((NodeData) it.next()).getNode();
         if (isOld)
            v.enableCollection();
         else
            v.disableCollection();
      }
   }

   // ---------------------------------------------------------- layout

   protected PresentationElement getPe(NodeData nodeData)
   {
      return pe;
   }

   /** Measures the nodes and places them for the current and previous data. */
   protected void configure(boolean ready, JPanel panel, State state)
   {
      if (panel == null || state == null || state.getCurrentData() == null)
         return;
      Graphics g = panel.getGraphics();
      if (g == null)
         return;
      g.setFont(scaleFont(panel.getFont()));
      FontMetrics fm = g.getFontMetrics();
      pe = new PresentationElement();
      // Two link cells with DOUBLE, for next and previous, one otherwise, matching the links built
      // by update.
      pe.configure(g, null, (listFlags & DOUBLE) != 0 ? 2 : 1, getValueCount(),
                   state.getCurrentData().getFieldsData(), null, 0, 0,
                   (showVertical() ? PresentationElement.VERTICAL : 0)
                   | (showRound() ? PresentationElement.ROUND : 0)
                   | (valuesAreObjects() ? PresentationElement.OBJECTS : 0)
                   | (showSimple() ? PresentationElement.SIMPLE : 0)
                   | (showEmbedded() ? PresentationElement.EMBEDDED : 0),
                   getElementChars());
      gap = pe.getSquareSpace() * 2;
      // The expression width plus room before the first node.
      int labelWidth = fm.stringWidth(expression) + pe.getSquareSpace() + pe.getMargin();
      int top = pe.getFieldsAreaHeight() + pe.getMargin();
      // Vertical: the label is a text line at least one node wide, with nodes below; horizontal:
      // it is one node high, with nodes to its right.
      labelRect = showVertical()
         ? new Rectangle(pe.getMargin(), top, Math.max(labelWidth, pe.getElementWidth()), fm.getHeight())
         : new Rectangle(pe.getMargin(), top, labelWidth, pe.getElementHeight());
      layouts.clear();
      // Height starts at 0; layout grows both sides.
      Dimension size = new Dimension(pe.getFieldsWidth(), 0);
      layout(state.getCurrentData(), size);
      // The previous snapshot gets slots for the animation but a throwaway size, so only the
      // current one sizes the panel.
      if (state.getPreviousData() != null)
         layout(state.getPreviousData(), new Dimension());
      // The Graphics came from getGraphics, so it is released here.
      g.dispose();
      size.width += pe.getMargin();
      // Extra square space is left below the last node or the label.
      size.height += pe.getMargin() + pe.getSquareSpace();
      if (!size.equals(panel.getPreferredSize()))
      {
         panel.setPreferredSize(size);
         panel.revalidate();
      }
   }

   // places the nodes of one row after the label, growing size to hold them
   private void layout(StructureData data, Dimension size)
   {
      // Stored under this snapshot before filling, for animatedSlot to look up.
      Map slots = new IdentityHashMap();
      layouts.put(data, slots);
      List nodes = ((LLStructData) data).wrapperNodes[0];
      int n = nodes.size();
      int w = pe.getElementWidth();
      int h = pe.getElementHeight();
      for (int i = 0; i < n; i++)
      {
         // A reversed row places node 0 last on screen while the list keeps list order.
         int k = showReversed() ? n - 1 - i : i;
         Rectangle r;
         if (showVertical())
            r = new Rectangle(labelRect.x, labelRect.y + labelRect.height + gap + k * (h + gap), w, h);
         else
            r = new Rectangle(labelRect.x + labelRect.width + gap + k * (w + gap), labelRect.y, w, h);
         slots.put(nodes.get(i), r);
         // The size includes a trailing gap after the furthest node.
         size.width = Math.max(size.width, r.x + r.width + gap);
         size.height = Math.max(size.height, r.y + r.height + gap);
      }
      size.width = Math.max(size.width, labelRect.x + labelRect.width);
      size.height = Math.max(size.height, labelRect.y + labelRect.height);
   }

   /**
    * Returns the slot of <tt>node</tt>, moved towards its previous slot
    * while an animation is running.
    */
   static Rectangle animatedSlot(Map layouts, NodeData node, State state)
   {
      // A node without a slot in the current snapshot gets an empty rectangle at the origin.
      Map cur = (Map) layouts.get(state.getCurrentData());
      Rectangle r = cur == null ? null : (Rectangle) cur.get(node);
      if (r == null)
         r = new Rectangle();
      // Without an animation, previous data or a previous location, the current slot is used as
      // is.
      if (state.getAnimationStep() <= 0 || state.getPreviousData() == null || node.getPreviousLocation() == null)
         return r;
      // The old NodeData is found by native object, since update builds new NodeData for each
      // snapshot.
      NodeData prev = state.getPreviousData().nodeToNodeData(node.getNode().getNativeValue());
      Map old = (Map) layouts.get(state.getPreviousData());
      Rectangle p = old == null || prev == null ? null : (Rectangle) old.get(prev);
      if (p == null)
         return r;
      // t is the fraction of steps done, with max keeping the divisor at least 1; current x 100,
      // old x 40 and step 1 of 4 give t 0.25 and x 85. The size stays that of the current slot.
      double t = (double) state.getAnimationStep() / Math.max(1, state.getNumAnimationSteps());
      return new Rectangle((int) Math.round(r.x + (p.x - r.x) * t), (int) Math.round(r.y + (p.y - r.y) * t),
                           r.width, r.height);
   }

   protected Rectangle getNodeRect(NodeData nodeData, State state)
   {
      return animatedSlot(layouts, nodeData, state);
   }

   protected Point2D.Double getLinkTarget(int index, NodeData nodeData, State state)
   {
      Rectangle box = pe.getNodeRect(getNodeRect(nodeData, state));
      // The arrow ends on the side facing the node before: top or left normally, bottom or right
      // when the row is reversed.
      if (showVertical())
         return new Point2D.Double(box.getCenterX(), showReversed() ? box.getMaxY() : box.y);
      return new Point2D.Double(showReversed() ? box.getMaxX() : box.x, box.getCenterY());
   }

   protected Rectangle getValueRect(int index, Rectangle2D labelSize, State state)
   {
      // Vertical: the whole label rectangle.
      if (showVertical())
         return new Rectangle(labelRect.x, labelRect.y, labelRect.width, labelRect.height);
      Rectangle box = pe.getNodeRect(labelRect);
      // Horizontal: the label width less the room before the first node, which leaves the
      // expression width, with the height of a node box.
      return new Rectangle(labelRect.x, box.y, labelRect.width - pe.getSquareSpace() - pe.getMargin(), box.height);
   }

   protected NodeData findNodeData(NodeLocation loc, StructureData currentData)
   {
      return findNode(loc, currentData);
   }

   /** The node of <tt>data</tt> at <tt>loc</tt>, or null. */
   static NodeData findNode(NodeLocation loc, StructureData data)
   {
      // A linear scan using loc.equals; the first match is returned, so row and description decide
      // for an LLNodeLocation.
      if (loc == null || data == null)
         return null;
      for (Iterator it = data.getNodeIterator(); it.hasNext();)
      {
         NodeData nd = (NodeData) it.next();
         if (loc.equals(nd.getLocation()))
            return nd;
      }
      return null;
   }

   public Dimension getMainSize()
   {
      return null;
   }

   // ---------------------------------------------------------- painting

   protected void paintMainView(Graphics graphics, JPanel panel, State state)
   {
      if (pe == null || state == null || state.getCurrentData() == null)
         return;
      Graphics2D g = (Graphics2D) graphics;
      PaintUtil.prepareGraphics(g);
      g.setFont(scaleFont(panel.getFont()));
      LLStructData data = (LLStructData) state.getCurrentData();
      List nodes = data.wrapperNodes[0];
      // While animating, nodes new to this snapshot get no arrows from or to them.
      boolean animating = state.getAnimationStep() > 0;
      g.setColor(Color.BLACK);
      for (int i = 0; i < nodes.size(); i++)
      {
         NodeData nd = (NodeData) nodes.get(i);
         if (animating && nd.getPreviousLocation() == null)
            continue;
         Rectangle slot = getNodeRect(nd, state);
         if (i + 1 < nodes.size())
         {
            NodeData next = (NodeData) nodes.get(i + 1);
            if (!(animating && next.getPreviousLocation() == null))
            {
               Rectangle nextSlot = getNodeRect(next, state);
               // The forward arrow goes from link cell 0 of this node to the next node.
               paintLink(g, pe.getLinkSource(slot, 0), pe.getNodeRect(nextSlot), true);
               // The back arrow starts at link cell 1 of the next node and is drawn only when that
               // node's previous link is set.
               if ((listFlags & DOUBLE) != 0 && !next.linkIsNull(1))
                  paintLink(g, pe.getLinkSource(nextSlot, 1), pe.getNodeRect(slot), false);
            }
         }
      }
      // Loop arrows need at least two nodes and a walk that ended on a revisit.
      if (nodes.size() > 1 && data.cyclic)
      {
         NodeData first = (NodeData) nodes.get(0);
         NodeData last = (NodeData) nodes.get(nodes.size() - 1);
         // Last to first is drawn only if the last node's next link is set.
         if ((listFlags & LAST_TO_FIRST) != 0 && !last.linkIsNull(0))
            paintLoop(g, pe.getLinkSource(getNodeRect(last, state), 0), pe.getNodeRect(getNodeRect(first, state)));
         // First to last needs DOUBLE too, since only then does a node have link cell 1.
         if ((listFlags & FIRST_TO_LAST) != 0 && (listFlags & DOUBLE) != 0 && !first.linkIsNull(1))
            paintLoop(g, pe.getLinkSource(getNodeRect(first, state), 1), pe.getNodeRect(getNodeRect(last, state)));
      }
      // Nodes are painted over the arrows.
      paintNodes(state, g, Color.BLACK);
      List targets = new ArrayList(1);
      // The expression label points at the first node, or at nothing for an empty list.
      targets.add(nodes.isEmpty() ? null : nodes.get(0));
      paintValueLabels(state, g, new String[] { expression }, targets, null, labelRect.y, pe);
   }

   // an arrow from a link cell to the nearer side of the target box
   private void paintLink(Graphics2D g, Point2D.Double from, Rectangle to, boolean forward)
   {
      double x, y;
      if (showVertical())
      {
         // Forward arrows end a quarter width left of center and back arrows a quarter right, so
         // the two arrows of a double link do not overlap; both enter the nearer edge.
         x = to.getCenterX() + (forward ? -1 : 1) * to.width / 4.0;
         y = from.y < to.y ? to.y : to.getMaxY();
      }
      else
      {
         // E.g. box y 20 and height 40: forward arrows end at y 30, back arrows at y 50; x is the
         // left edge when the arrow comes from the left, else the right edge.
         y = to.getCenterY() + (forward ? -1 : 1) * to.height / 4.0;
         x = from.x < to.x ? to.x : to.getMaxX();
      }
      PaintUtil.drawArrow(g, from.x, from.y, x, y, pe.getEdge(), pe.getArrowHeadWidth());
   }

   // an arrow that goes around the row back to the other end
   private void paintLoop(Graphics2D g, Point2D.Double from, Rectangle to)
   {
      double off = pe.getSquareSpace();
      GeneralPath path = new GeneralPath();
      path.moveTo((float) from.x, (float) from.y);
      double ex, ey;
      if (showVertical())
      {
         // Vertical: out to a column 1.5 square spaces right of both ends, along it to the
         // target's middle, then in to its right edge.
         double side = Math.max(from.x, to.getMaxX()) + off * 1.5;
         ex = to.getMaxX();
         ey = to.getCenterY();
         path.lineTo((float) side, (float) from.y);
         path.lineTo((float) side, (float) ey);
      }
      else
      {
         // Horizontal: down below both ends by 1.5 square spaces, across to the target's middle,
         // then up to its bottom edge.
         double below = Math.max(from.y, to.getMaxY()) + off * 1.5;
         ex = to.getCenterX();
         ey = to.getMaxY();
         path.lineTo((float) from.x, (float) below);
         path.lineTo((float) ex, (float) below);
      }
      // The line is drawn with the edge width and the old stroke restored; the last segment is an
      // arrow from the path's end point.
      Stroke s = g.getStroke();
      g.setStroke(new BasicStroke(pe.getEdge()));
      g.draw(path);
      g.setStroke(s);
      Point2D last = path.getCurrentPoint();
      PaintUtil.drawArrow(g, last.getX(), last.getY(), ex, ey, pe.getEdge(), pe.getArrowHeadWidth());
   }

   // ---------------------------------------------------------- settings

   public Settings createGlobalSettings()
   {
      return new Settings();
   }

   public Settings getSettingsCopy(Settings perClassSettings)
   {
      return perClassSettings.getCopy();
   }

   public String getViewName()
   {
      return getClass().getName();
   }

   /** A list view needs the structure found by GenericLinkedView; it does not offer itself. */
   public int getPriority(solsavo.viewer.ViewerPriorityData priorityData)
   {
      return Integer.MIN_VALUE;
   }
}
