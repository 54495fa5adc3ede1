/*
 * Builds and draws a snapshot of a hash table. update asks the subclass for the bucket count, each
 * bucket and each chain of entries, and records each entry it reaches as NodeData in an
 * LHStructData. configure then measures one PresentationElement shared by all entries, sizes a
 * cell per bucket and lays out the current and previous snapshots. paintMainView draws the bucket
 * cells, the arrows along each chain and the entries. Slots are kept per snapshot in layouts, and
 * getNodeRect moves an entry between its old and new slot during an animation, so configure has to
 * run after update and before painting.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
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

import javax.swing.JPanel;

import solsavo.viewer.PaintUtil;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

/**
 * Shows a hash table: its bucket array, and from each bucket the chain of
 * entries hanging from it. A subclass tells how many buckets there are, how
 * to get a bucket, its first entry and the next entry of a chain.
 */
public abstract class SimpleLinkedHashView extends AnimatingLinkedView
{
   /**
    * True if entries link onward; then update asks getNextNode for each entry and gives it one
    * link cell, else each chain stops after its first entry.
    */
   private boolean hasNext;
   /**
    * True if a bucket holds a wrapper passed to getFirstNode; false if the bucket value is itself
    * the first entry.
    */
   private boolean wrappers;
   /**
    * Measures shared by every entry; null until configure first runs, and paintMainView draws
    * nothing while it is null.
    */
   private PresentationElement pe;
   /**
    * Space between a bucket cell and its chain and between entries; configure sets it to twice the
    * square space.
    */
   private int gap;
   /**
    * Keyed by snapshot identity: each StructureData maps to its own IdentityHashMap from NodeData
    * to slot; configure clears it and refills it for the current and previous snapshot only.
    */
   private Map layouts = new IdentityHashMap();
   /**
    * One cell per shown bucket, in bucket order; empty until configure runs, so layout and
    * paintMainView place and draw no buckets before then.
    */
   private Rectangle[] bucketCells = new Rectangle[0];
   /**
    * Font height of the expression label; configure reserves it above the bucket cells and
    * getValueRect uses it as the label height.
    */
   private int labelHeight;

   /**
    * Shared by all instances; it caps both the number of buckets read and the total number of
    * entries read.
    */
   private static int sizeLimit = 500;

   /**
    * @param valueCount values shown in each entry.
    * @param hasNext    whether entries of a bucket are chained.
    * @param wrappers   whether a bucket holds a wrapper whose first entry
    *                   getFirstNode finds (else the bucket is the first entry).
    */
   public SimpleLinkedHashView(int valueCount, boolean hasNext, boolean wrappers)
   {
      super(valueCount, REVERSIBLE);
      this.hasNext = hasNext;
      this.wrappers = wrappers;
   }

   /** The number of buckets. */
   public abstract int getElementCount(Value thisObject, DebugContext context) throws ViewerException;

   /** Bucket <tt>elementPosition</tt>. */
   public abstract Value getElement(Value thisObject, int elementPosition, DebugContext context)
      throws ViewerException;

   /** The first entry of the bucket wrapper <tt>nodeArray</tt>. */
   public abstract Value getFirstNode(Value thisObject, Value nodeArray, DebugContext context)
      throws ViewerException;

   /** The entry after <tt>node</tt> in its chain. */
   public abstract Value getNextNode(Value thisObject, Value node, DebugContext context)
      throws ViewerException;

   /** Value <tt>index</tt> of entry <tt>nodeValue</tt>. */
   public abstract Value getNodeValue(Value thisObject, Value nodeValue, int index, DebugContext context)
      throws ViewerException;

   /** The text shown for value <tt>index</tt> of an entry. */
   public String getNodeValueText(Value thisObject, Value nodeValue, Value nodeInfo, int index,
                                  DebugContext context) throws ViewerException
   {
      return nodeInfo.toString(context);
   }

   /** The field holding the bucket array, or null. */
   public String getNodeArrayField()
   {
      return null;
   }

   public int getSizeLimit()
   {
      return sizeLimit;
   }

   /** The buckets of the table; each bucket is a list of the NodeData of its chain. */
   static class LHStructData extends StructureData
   {
      /**
       * Holds a single element, the list of buckets, one list per bucket index.
       */
      List[] wrapperBuckets;
      /**
       * Entries read so far across all buckets; update compares it with the size limit.
       */
      int entries;
      /**
       * Set when buckets or entries were cut off at the size limit.
       */
      boolean truncated;

      public Iterator getNodeIterator()
      {
         return new SimpleLinkedHashIterator(this);
      }

      public Object rowDimension()
      {
         // The number of buckets, or 0 if the array holds no bucket list.
         return Integer.valueOf(wrapperBuckets.length == 0 ? 0 : wrapperBuckets[0].size());
      }

      public boolean sizeLimitExceeded()
      {
         return truncated;
      }
   }

   protected StructureData update(Value value, ViewerUpdateData updateData, DebugContext context)
      throws ViewerException
   {
      setError(null);
      LHStructData data = new LHStructData();
      List buckets = new ArrayList();
      // A null value or a null Value gives zero buckets, so the snapshot is an empty table.
      int count = value == null || value.isNull() ? 0 : getElementCount(value, context);
      int limit = getSizeLimit();
      // With a limit of 500 and 800 buckets, only buckets 0 to 499 are read and truncated is set.
      if (count > limit)
      {
         data.truncated = true;
         count = limit;
      }
      int valueCount = getValueCount();
      // Native objects already recorded, shared by all buckets, so an entry reached a second time,
      // whether by a cycle or from another bucket, ends that chain instead of being shown twice.
      Map seen = new IdentityHashMap();
      for (int b = 0; b < count; b++)
      {
         List chain = new ArrayList();
         buckets.add(chain);
         Value element = getElement(value, b, context);
         Value node = element == null || element.isNull() ? null
            : wrappers ? getFirstNode(value, element, context) : element;
         while (node != null && !node.isNull() && !seen.containsKey(node.getNativeValue()))
         {
            // Once the total reaches the limit this chain stops; later buckets are still added but
            // each stops at its first entry, so the row of buckets keeps its length.
            if (data.entries >= limit)
            {
               data.truncated = true;
               break;
            }
            seen.put(node.getNativeValue(), node);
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
            Value next = hasNext ? getNextNode(value, node, context) : null;
            // One link cell when chained, holding whether the next entry is null; none otherwise,
            // matching the link count configure passes to the PresentationElement.
            List links = new ArrayList(1);
            if (hasNext)
               links.add(Boolean.valueOf(next == null || next.isNull()));
            // Row is the bucket and position the index in its chain; the description, such as 3:1
            // for the second entry of bucket 3, is what LLNodeLocation compares for equality and
            // moves.
            NodeData nd = new NodeData(node, values, texts, nulls, links,
               new SimpleLinkedListView.LLNodeLocation(b, chain.size(), null, b + ":" + chain.size()));
            chain.add(nd);
            data.addNode(node.getNativeValue(), nd);
            data.entries++;
            node = next;
         }
      }
      data.wrapperBuckets = new List[] { buckets };
      return data;
   }

   /**
    * Delegates to SimpleLinkedListView.setCollection, which walks the node iterator of the
    * snapshot.
    */
   protected void setCollectionState(StructureData data, boolean isOld)
   {
      SimpleLinkedListView.setCollection(data, isOld);
   }

   protected PresentationElement getPe(NodeData nodeData)
   {
      return pe;
   }

   protected void configure(boolean ready, JPanel panel, State state)
   {
      // Needs a panel with a Graphics; without one the previous layout stays in place.
      if (panel == null || state == null || state.getCurrentData() == null)
         return;
      Graphics g = panel.getGraphics();
      if (g == null)
         return;
      g.setFont(scaleFont(panel.getFont()));
      FontMetrics fm = g.getFontMetrics();
      pe = new PresentationElement();
      pe.configure(g, null, hasNext ? 1 : 0, getValueCount(), state.getCurrentData().getFieldsData(), null,
                   0, 0,
                   (showVertical() ? PresentationElement.VERTICAL : 0)
                   | (showRound() ? PresentationElement.ROUND : 0)
                   | (valuesAreObjects() ? PresentationElement.OBJECTS : 0)
                   | (showSimple() ? PresentationElement.SIMPLE : 0)
                   | (showEmbedded() ? PresentationElement.EMBEDDED : 0),
                   getElementChars());
      gap = pe.getSquareSpace() * 2;
      labelHeight = fm.getHeight();
      LHStructData data = (LHStructData) state.getCurrentData();
      List buckets = data.wrapperBuckets[0];
      // The height of a drawn entry box becomes the height of each bucket cell.
      Rectangle box = pe.getNodeRect(new Rectangle(0, 0, pe.getElementWidth(), pe.getElementHeight()));
      // Pixel width of the largest bucket index, e.g. the text 15 for 16 buckets; the max keeps it
      // at the width of 0 for an empty table instead of -1.
      int digits = fm.stringWidth(String.valueOf(Math.max(0, buckets.size() - 1)));
      // The cell holds the index text and a square of the square space plus edges; paintMainView
      // splits it back into these two parts.
      int cellW = digits + pe.getSquareSpace() + 3 * pe.getEdge();
      int cellH = box.height;
      // Cells start below the fields area and the expression label.
      int top = pe.getFieldsAreaHeight() + pe.getMargin() + labelHeight;
      int left = pe.getMargin();
      bucketCells = new Rectangle[buckets.size()];
      for (int b = 0; b < bucketCells.length; b++)
      {
         // When reversed, bucket 0 takes the last place.
         int k = showReversed() ? bucketCells.length - 1 - b : b;
         // Vertical: buckets run across, each step wide enough for a cell or an entry plus gap,
         // since chains hang below; horizontal: buckets run down, each step at least one entry
         // high, since chains run to the right.
         bucketCells[b] = showVertical()
            ? new Rectangle(left + k * Math.max(cellW, pe.getElementWidth() + gap), top, cellW, cellH)
            : new Rectangle(left, top + k * Math.max(cellH, pe.getElementHeight()), cellW, cellH);
      }
      pe.setArrayCells(bucketCells);
      layouts.clear();
      // The panel starts as wide as the fields or the expression label and as high as the area
      // above the cells; layout grows it.
      Dimension size = new Dimension(Math.max(pe.getFieldsWidth(), fm.stringWidth(expression) + left), top);
      layout(data, size);
      // The previous snapshot gets slots against the current bucket cells for the animation, but
      // with a throwaway size, so only the current snapshot decides the panel size.
      if (state.getPreviousData() != null)
         layout(state.getPreviousData(), new Dimension());
      // The Graphics came from getGraphics, so it is released here.
      g.dispose();
      size.width += pe.getMargin();
      size.height += pe.getMargin();
      // Only a changed size triggers revalidate, avoiding a layout pass on each configure.
      if (!size.equals(panel.getPreferredSize()))
      {
         panel.setPreferredSize(size);
         panel.revalidate();
      }
   }

   // each chain starts beside (or below) its bucket cell
   private void layout(StructureData data, Dimension size)
   {
      // Stored before filling, so this map is the one getNodeRect reads for the snapshot.
      Map slots = new IdentityHashMap();
      layouts.put(data, slots);
      List buckets = ((LHStructData) data).wrapperBuckets[0];
      int w = pe.getElementWidth();
      int h = pe.getElementHeight();
      // Buckets beyond the cell count, as in a previous snapshot with more buckets, get no slots.
      for (int b = 0; b < buckets.size() && b < bucketCells.length; b++)
      {
         List chain = (List) buckets.get(b);
         Rectangle cell = bucketCells[b];
         for (int i = 0; i < chain.size(); i++)
         {
            // Horizontal: the entry bottom lines up with the cell bottom, e.g. cell y 100 and
            // height 20 with entry height 30 gives y 90, and entry i sits i*(w+gap) after the
            // first.
            Rectangle r = showVertical()
               ? new Rectangle(cell.x, cell.y + cell.height + gap + i * (h + gap), w, h)
               : new Rectangle(cell.x + cell.width + gap + i * (w + gap),
                               cell.y - (h - cell.height), w, h);
            slots.put(chain.get(i), r);
            size.width = Math.max(size.width, r.x + r.width);
            size.height = Math.max(size.height, r.y + r.height);
         }
         size.width = Math.max(size.width, cell.x + cell.width);
         size.height = Math.max(size.height, cell.y + cell.height);
      }
   }

   /**
    * Slot of the entry in the current snapshot, moved toward its old slot while animating.
    */
   protected Rectangle getNodeRect(NodeData nodeData, State state)
   {
      return SimpleLinkedListView.animatedSlot(layouts, nodeData, state);
   }

   protected Point2D.Double getLinkTarget(int index, NodeData nodeData, State state)
   {
      // Ignores index: arrows end at the top middle of the entry box when vertical, at the left
      // middle otherwise.
      Rectangle box = pe.getNodeRect(getNodeRect(nodeData, state));
      return showVertical() ? new Point2D.Double(box.getCenterX(), box.y)
         : new Point2D.Double(box.x, box.getCenterY());
   }

   protected Rectangle getValueRect(int index, Rectangle2D labelSize, State state)
   {
      // The expression label sits at the top left, above the bucket cells.
      return new Rectangle(pe.getMargin(), pe.getFieldsAreaHeight() + pe.getMargin(),
                           (int) labelSize.getWidth(), labelHeight);
   }

   protected NodeData findNodeData(NodeLocation loc, StructureData currentData)
   {
      return SimpleLinkedListView.findNode(loc, currentData);
   }

   protected void paintMainView(Graphics graphics, JPanel panel, State state)
   {
      if (pe == null || state == null || state.getCurrentData() == null)
         return;
      Graphics2D g = (Graphics2D) graphics;
      PaintUtil.prepareGraphics(g);
      g.setFont(scaleFont(panel.getFont()));
      FontMetrics fm = g.getFontMetrics();
      g.setColor(Color.BLACK);
      g.drawString(expression, pe.getMargin(), pe.getFieldsAreaHeight() + pe.getMargin() + fm.getAscent());
      List buckets = ((LHStructData) state.getCurrentData()).wrapperBuckets[0];
      // While animating, entries new to this snapshot have no previous location and get no
      // incoming arrow here.
      boolean animating = state.getAnimationStep() > 0;
      for (int b = 0; b < buckets.size() && b < bucketCells.length; b++)
      {
         List chain = (List) buckets.get(b);
         Rectangle cell = bucketCells[b];
         // Undoes the width split from configure: digits 14, square space 10 and edge 2 give a
         // cell 30 wide, a label 16 wide and a square 14 wide.
         int labelW = cell.width - pe.getSquareSpace() - 2 * pe.getEdge();
         // The label is centered vertically in the cell.
         Rectangle label = new Rectangle(cell.x, cell.y + (cell.height - fm.getHeight()) / 2, labelW, fm.getHeight());
         Rectangle square = new Rectangle(cell.x + labelW, cell.y, cell.width - labelW, cell.height);
         // Passes whether the bucket has entries along with its index text.
         paintHashArray(pe, g, cell, !chain.isEmpty(), false, String.valueOf(b), label, square);
         g.setColor(Color.BLACK);
         for (int i = 0; i < chain.size(); i++)
         {
            NodeData nd = (NodeData) chain.get(i);
            if (animating && nd.getPreviousLocation() == null)
               continue;
            // The first arrow starts in the middle of the bucket square, later ones at the link
            // cell of the entry before.
            Point2D.Double from = i == 0 ? new Point2D.Double(square.getCenterX(), square.getCenterY())
               : pe.getLinkSource(getNodeRect((NodeData) chain.get(i - 1), state), 0);
            Point2D.Double to = getLinkTarget(0, nd, state);
            PaintUtil.drawArrow(g, from.x, from.y, to.x, to.y, pe.getEdge(), pe.getArrowHeadWidth());
         }
      }
      // Entries are painted after the arrows, on top of them.
      paintNodes(state, g, Color.BLACK);
   }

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

   /** A hash table view needs the structure found by GenericLinkedView; it does not offer itself. */
   public int getPriority(solsavo.viewer.ViewerPriorityData priorityData)
   {
      return Integer.MIN_VALUE;
   }
}
