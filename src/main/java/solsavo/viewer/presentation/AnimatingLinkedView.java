/*
 * Maintains and paints an animated view of a linked structure read from a debugged value, with
 * subclasses supplying the layout and the data extraction. Each non-animation update builds new
 * StructureData, matches its nodes to the previous snapshot by native value, and wraps both in a
 * fresh State. When any node matched and animation is on, the State starts a countdown that later
 * update calls of type 1 decrement. Painting and mouse hit-testing read the State passed to them,
 * and a click changes the selection that updateSelectionView turns into the value and expression
 * shown in the selection view.
 */
package solsavo.viewer.presentation;

import java.awt.AlphaComposite;
import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Composite;
import java.awt.Dimension;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Rectangle;
import java.awt.Stroke;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;

import solsavo.viewer.Colors;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.Util;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

public abstract class AnimatingLinkedView extends PresentationView
{
   /**
    * Number of value slots per node; it sizes the per-node arrays built while painting and
    * hit-testing, and the object color table.
    */
   private int valueCount;
   private JPanel panel;

   public AnimatingLinkedView(int valueCount)
   {
      // Every constructor passes bits 1 and 4 to the superclass, ORed with any caller style, and
      // the same second argument 1.
      super(1 | 4, 1);

      this.valueCount = valueCount;
   }

   public AnimatingLinkedView(int valueCount, int style)
   {
      super(1 | 4 | style, 1);

      this.valueCount = valueCount;
   }

   public AnimatingLinkedView(int valueCount, boolean canBeSelected, boolean canBeReset)
   {
      super(1 | 4, 1, canBeSelected, canBeReset);

      this.valueCount = valueCount;
   }

   public AnimatingLinkedView(int valueCount, int style, boolean canBeSelected, boolean canBeReset)
   {
      super(1 | 4 | style, 1, canBeSelected, canBeReset);

      this.valueCount = valueCount;
   }

   private static Color redColor;
   private static Color greenColor;
   private static Color blueColor;
   private static Color changedColor;
   private static Color movedChangedColor;

   private static Composite dimComposite;

   /**
    * Lazily creates the shared static colors and a 60% alpha source-over composite; the redColor
    * check makes repeated calls do nothing.
    */
   static void createToolBar()
   {
      if (redColor != null)
         return;

      redColor = new Color(200, 0, 0);
      greenColor = new Color(0, 160, 0);
      blueColor = Color.BLUE;
      changedColor = Color.RED;
      movedChangedColor = Color.MAGENTA;

      dimComposite = AlphaComposite.getInstance(AlphaComposite.SRC_OVER, 0.6f);
   }

   /**
    * Returns the shared dim composite, which stays null until createToolBar has run.
    */
   protected static Composite createAnimateBar()
   {
      return dimComposite;
   }

   /**
    * One color per value slot, filled by ensureObjectColors; paintFields and paintArray read entry
    * 0, so it must be filled first and valueCount must be at least one.
    */
   private Color[] objectColors;

   /**
    * True on an exact match; otherwise the expression must start with the table prefix, and the
    * text after its last backtick, trimmed, must equal fullName. For example, prefix followed by
    * "a`b`  foo" matches "foo", because the part after the last backtick is "  foo". A backtick at
    * position 0 rejects the match, and with no backtick at all, lastIndexOf gives -1 so the whole
    * expression is trimmed and compared.
    */
   public static boolean matchesLocal(String nativeExpression, String fullName)
   {
      if (nativeExpression == null)
         return false;
      if (nativeExpression.equals(fullName))
         return true;
      if (!nativeExpression.startsWith(strings[12]))
         return false;
      int index = nativeExpression.lastIndexOf('`');
      if (index == 0)
         return false;
      return nativeExpression.substring(index + 1).trim().equals(fullName);
   }

   /**
    * Builds the table only on first use; later calls keep the existing colors even if valueCount
    * would give a different result.
    */
   void ensureObjectColors()
   {
      if (objectColors != null)
         return;
      objectColors = new Color[valueCount];
      for (int i = 0; i < valueCount; i++)
         objectColors[i] = Colors.getObjCol(i);
   }

   protected int getValueCount()
   {
      return valueCount;
   }

   /**
    * Subclasses read the debugged value into a fresh StructureData snapshot; update then links it
    * to the previous snapshot and fills in its display fields.
    */
   protected abstract StructureData update(Value value, ViewerUpdateData updateData, DebugContext context)
      throws ViewerException;

   /**
    * Called with isOld true for the snapshot that drops out of the State and for both snapshots in
    * destroy, and with false for the newest one; dataOld may be null.
    */
   protected abstract void setCollectionState(StructureData data, boolean isOld);

   protected abstract void configure(boolean ready, JPanel panel, State state);

   protected abstract void paintMainView(Graphics g, JPanel panel, State state);

   protected abstract PresentationElement getPe(NodeData nodeData);

   protected abstract Rectangle getNodeRect(NodeData nodeData, State state);

   protected abstract Point2D.Double getLinkTarget(int index, NodeData nodeData, State state);

   protected Point2D.Double getLVLinkSource(int index, State state)
   {
      return null;
   }

   protected abstract Rectangle getValueRect(int index, Rectangle2D labelSize, State state);

   protected abstract NodeData findNodeData(NodeLocation loc, StructureData currentData);

   /**
    * Returns the background color for the node.
    */
   protected Color getNodeBackground(NodeData node)
   {
      return Colors.getBgCol();
   }

   protected boolean updateLimitNotice()
   {
      return showVertical();
   }

   public String getNodeType() throws ViewerException
   {
      return null;
   }

   String expression;

   /**
    * Stores the init data for later selection updates and resolves the expression with a fallback
    * chain: the given expression, then the name, then the empty string, so later string building
    * never sees null.
    */
   @Override
   public void build(ViewerInitData initData2, Element params)
   {
      super.build(initData2, params);
      this.initData2 = initData2;
      expression = initData2.getExpression();
      if (expression == null)
         expression = initData2.getName();
      if (expression == null)
         expression = "";
   }

   /**
    * Moves the view forward by one step, where an update of type 1 is an animation tick and every
    * other type reads a new snapshot.
    */
   public void update(ViewerValueData data, ViewerUpdateData updateData, DebugContext debugContext)
   throws ViewerException
   {
      // A real update arriving mid-animation stops the pending ticks before the new snapshot
      // replaces the one being animated.
      if (state != null && state.animationStep > 0 && updateData.getUpdateType() != 1)
      {
         updateData.killAnimations();
      }

      // An animation step only advances the current state.
      if (updateData.getUpdateType() == 1)
      {
         // The tick copies the State rather than editing it, so a State already passed to painting
         // code keeps its values; the view is ready again once the countdown reaches zero.
         State newState = new State(state);
         newState.animationStep--;
         state = newState;
         ready = state.animationStep == 0;

         return;
      }

      Value value = data.getValue();

      // Display fields are collected after the subclass builds the snapshot because they are
      // resolved against its nodes.
      StructureData dataNew = update(value, updateData, debugContext);
      collectDisplayFields(value, data.getDeclaredType(), debugContext, dataNew);
      updateSelectionView(dataNew, debugContext, updateData.isReset());

      // Three generations are involved: the old current snapshot becomes the new previous one, and
      // the old previous one (dataOld) is handed to setCollectionState as old.
      StructureData dataOld = state == null ? null : state.previousData;
      StructureData dataPrevious = state == null ? null : state.currentData;

      // Only link previous nodes if we are not resetting the display.
      boolean foundPreviousNode = false;
      if (dataPrevious != null && !updateData.isReset())
         foundPreviousNode = linkPreviousNodes(dataNew, dataPrevious);

      State newState = new State();
      newState.previousData = dataPrevious;
      newState.currentData = dataNew;

      setCollectionState(dataNew, false);
      setCollectionState(dataOld, true);

      // Animation starts only when at least one node matched a previous node. Steps run at 60 per
      // second of delay: a 500 ms delay gives 500 * 60 / 1000 = 30 steps. When the row dimension
      // changes, an initial delay of a quarter of the delay, but at least 250 ms, comes first (500
      // ms gives 250, 2000 ms gives 500).
      if (foundPreviousNode && !updateData.isReset() && animate())
      {
         int delay = getAnimateDelay();
         updateData.setDelay(delay);
         if (!dataNew.rowDimension().equals(dataPrevious.rowDimension()))
            updateData.setInitialDelay(Math.max(delay / 4, 250));
         int numSteps = delay * 60 / 1000;

         updateData.setAnimationSteps(numSteps);
         newState.numAnimationSteps = numSteps;
         newState.animationStep = numSteps;
      }

      state = newState;

      // The notice is built from table parts around getSizeLimit(); passing null clears any
      // earlier notice.
      if (dataNew.sizeLimitExceeded())
         sizeLimitExceeded(strings[7] + getSizeLimit() + strings[9] + strings[11] + strings[10] + strings[8]);
      else
         sizeLimitExceeded(null);

      ready = true;
   }

   /**
    * Snapshot pair plus animation countdown used for one frame; the enclosing class builds a fresh
    * State and assigns it rather than editing the one already in the field.
    */
   protected final class State
   {
      private StructureData currentData;
      private StructureData previousData;
      /**
       * Counts down from numAnimationSteps to zero; any value above zero means an animation is
       * running, which hides new nodes and blocks selection clicks.
       */
      private int animationStep;
      private int numAnimationSteps;

      public State()
      {
      }

      /**
       * A null original leaves every field at its default, which is what the first tick after
       * construction with no state would copy.
       */
      public State(State orig)
      {
         if (orig == null)
            return;
         currentData = orig.currentData;
         previousData = orig.previousData;
         animationStep = orig.animationStep;
         numAnimationSteps = orig.numAnimationSteps;
      }

      public StructureData getCurrentData()
      {
         return currentData;
      }

      public StructureData getPreviousData()
      {
         return previousData;
      }

      public int getAnimationStep()
      {
         return animationStep;
      }

      public int getNumAnimationSteps()
      {
         return numAnimationSteps;
      }
   }

   /**
    * Looks up each new node's native value in the previous snapshot and hands the result, possibly
    * null, to setPrevious. The return ORs every setPrevious result, so it is true if any node
    * reported a link, and every node is visited even after the first hit.
    */
   private boolean linkPreviousNodes(StructureData dataNew, StructureData dataPrevious)
   {
      boolean foundPreviousNode = false;
      Iterator<NodeData> iterator = dataNew.getNodeIterator();
      while (iterator.hasNext())
      {
         NodeData node = iterator.next();
         Object nativeValue = node.getNode().getNativeValue();
         NodeData previous = dataPrevious.nodeToNodeData(nativeValue);
         foundPreviousNode |= node.setPrevious(previous);
      }
      return foundPreviousNode;
   }

   ViewerInitData initData2;
   /**
    * Starts as an empty selection, so hit-testing and painting never meet a null selection.
    */
   private SelectionData selection = new SelectionData(SelectionType.NONE, null, 0);
   /**
    * lastSelection and lastNativeValue remember what was last sent to the selection view, so an
    * unchanged selection is not pushed again.
    */
   private SelectionData lastSelection;
   private Object lastNativeValue;
   /**
    * selectedValue and selectedFieldExpression are written together while holding valueLock, so a
    * reader holding the same lock sees a matching pair.
    */
   Value selectedValue;
   String selectedFieldExpression;
   Object valueLock = new Object();

   // ******************** Gui Methods
   // ********************************

   @Override
   public void configure()
   {
      configure(true, panel, state);
   }

   /**
    * Create the entire gui.
    */
   @Override
   public JPanel createGui()
   {
      // The panel stays non-opaque so whatever lies behind it shows through; the drag source lets
      // values be dragged out of the view.
      panel = new AnimatingViewPanel(this, null);
      panel.addMouseListener(new AnimatingMouseListener(this));
      panel.setOpaque(false);

      ValueDragger.createValueDragger(panel, initData2, new AnimatingDragSource(this));

      return panel;
   }

   // ******************** Update Methods
   // ********************************

   /**
    * Update the current state of the gui.
    */
   @Override
   public void updateGui()
   {
      super.updateGui();

      // Before createGui has run there is no panel, so only the superclass update happens.
      if (panel == null)
         return;

      configure(ready, panel, state);
      panel.repaint();
   }

   private boolean ready;
   /**
    * Starts empty rather than null, so the first update finds no previous snapshot and does not
    * animate.
    */
   State state = new State();

   public void destroy()
   {
      if (state != null)
      {
         setCollectionState(state.previousData, true);
         setCollectionState(state.currentData, true);
      }
   }

   /**
    * Turns a mouse position into a selection: a node item, a whole node (container), or a display
    * field, in that order of priority. Clicks are ignored while animating because nodes are not
    * yet at their final places. getItemContainingPoint returns -2 for a miss and -1 for the node
    * body; any other value is a value-slot index.
    */
   void updateSelection(MouseEvent event, State state)
   {
      final PresentationElement pe;

      pe = getPe(null);

      if (pe == null)
         return;

      if (state.getAnimationStep() > 0)
         return;

      SelectionType type = SelectionType.NONE;
      NodeLocation nodeLoc = null;
      int index = 0;

      int x = event.getX();
      int y = event.getY();
      NodeData nodeData = findNodeAt(x, y, state);
      if (nodeData != null)
      {
         boolean[] valueNulls = new boolean[getValueCount()];
         for (int i = 0; i < valueNulls.length; i++)
            valueNulls[i] = nodeData.isNull(i);

         Rectangle nodeRect = getNodeRect(nodeData, state);
         int nodeIndex = getPe(nodeData).getItemContainingPoint(nodeRect, valueNulls, x, y);
         if (nodeIndex != -2)
         {
            nodeLoc = nodeData.getLocation();

            if (nodeIndex == -1)
               type = SelectionType.CONTAINER;
            else
            {
               type = SelectionType.VALUE;
               index = nodeIndex;
            }
         }
      }
      if (type == SelectionType.NONE)
      {
         int fieldIndex = getPe(null).getFieldContainingPoint(x, y);
         if (fieldIndex >= 0)
         {
            type = SelectionType.FIELD;
            index = fieldIndex;
         }
      }

      SelectionData newSelection = new SelectionData(type, nodeLoc, index);
      // The view is asked to refresh only when the selection really changed, so repeated clicks on
      // the same item cost nothing.
      if (!newSelection.equals(selection))
      {
         selection = newSelection;
         if (initData2 != null)
            initData2.update();
      }
   }

   // ******************** Select Methods
   // ********************************

  private NodeData findNodeAt(int x, int y, State state)
   {
      Iterator<NodeData> iterator = state.currentData.getNodeIterator();
      while (iterator.hasNext())
      {
         NodeData nodeData = iterator.next();
         Rectangle rect = getNodeRect(nodeData, state);
         if (rect.contains(x, y))
            return nodeData;
      }
      return null;
   }

   /**
    * Paint the nodes and the arrows from the display fields.
    */
   protected void paintNodes(State state, Graphics2D g, Color previousArrowColor)
   {
      // While animating, nodes with no previous location are new and stay hidden until the
      // animation ends.
      boolean animating = state.getAnimationStep() > 0;
      StructureData data = state.currentData;
      Iterator<NodeData> nodes = data.getNodeIterator();
      while (nodes.hasNext())
      {
         NodeData node = nodes.next();
         if (animating && node.getPreviousLocation() == null)
            continue;

         boolean addSelection =
            selection.getType() == SelectionType.CONTAINER
               && node.getLocation().equals(selection.getNodeLocation());

         boolean[] valueSelected = new boolean[valueCount];
         boolean[] valueNulls = new boolean[valueCount];
         String[] valueTexts = new String[valueCount];
         Color[] valueColors = new Color[valueCount];

         // Value color rules: a new node is green; a moved node is magenta where the value changed
         // and blue otherwise; a changed value in a node that did not move is red; anything else
         // is black.
         ChangeType changeType = node.getChangeType();
         for (int i = 0; i < valueCount; i++)
         {
            valueSelected[i] =
               selection.getType() == SelectionType.VALUE
                  && node.getLocation().equals(selection.getNodeLocation())
                  && i == selection.getIndex();
            valueNulls[i] = node.isNull(i);
            valueTexts[i] = node.getText(i);
            boolean changedValue = node.getChangedValue(i);
            if (changeType == ChangeType.CHANGE_NEW)
               valueColors[i] = greenColor;
            else if (changeType == ChangeType.CHANGE_MOVED && changedValue)
               valueColors[i] = movedChangedColor;
            else if (changeType == ChangeType.CHANGE_MOVED)
               valueColors[i] = blueColor;
            else if (changedValue)
               valueColors[i] = changedColor;
            else
               valueColors[i] = Color.BLACK;
         }

         int numLinks = node.getNumLinks();
         boolean[] linkNulls = new boolean[numLinks];
         for (int i = 0; i < numLinks; i++)
            linkNulls[i] = node.linkIsNull(i);

         String title = node.getLocation().getLabel();
         PresentationElement pe = getPe(node);
         Color background = getNodeBackground(node);
         // We don't want the node styling/rendering to fail because of a null
         // color.
         if (background == null)
            background = Colors.getBgCol();
         pe.paintElement(
            g,
            getNodeRect(node, state),
            background,
            objectColors,
            redColor,
            addSelection,
            valueSelected,
            valueNulls,
            valueTexts,
            valueColors,
            linkNulls,
            title,
            null,
            0);
      }

      // Display fields are drawn after the nodes. paintFields returns the x position of each
      // field's arrow start, and fieldTargets lines up with it by index; a null target means the
      // field has no node and gets no arrow.
      List<BasicFieldData> fieldsData = data.getFieldsData();
      if (fieldsData != null)
      {
         int fieldIndex = 
         	selection.getType() == SelectionType.FIELD ? selection.getIndex() : -1;
      	
         double[] xFieldPositions =
            getPe(null).paintFields(g, fieldsData, objectColors[0], Colors.getBgCol(),
               fieldIndex, redColor);

         PresentationElement pe = getPe(null);
         List<NodeData> fieldNodes = data.getFieldTargets();
         // Field arrows use the dim composite and the caller's color, and the saved composite is
         // restored afterwards so later painting is not faded.
         Composite savedComposite = g.getComposite();
         g.setComposite(createAnimateBar());
         g.setColor(previousArrowColor);
         double y = pe.getFieldArrowYPos();
         for (int i = 0; i < xFieldPositions.length; i++)
         {
            NodeData targetNodeData = fieldNodes.get(i);
            if (targetNodeData != null)
            {
               Rectangle rect = getNodeRect(targetNodeData, state);
               // The arrow ends at the top center of the element's adjusted node rectangle.
               rect = pe.getNodeRect(rect);

               PaintUtil.drawArrow(
                  g,
                  xFieldPositions[i],
                  y,
                  rect.getCenterX(),
                  rect.y,
                  pe.getEdge(),
                  pe.getArrowHeadWidth());
            }
         }
         g.setComposite(savedComposite);
      }
   }

   /**
    * Paint all of the values after the nodes have been created, since they are
    * placed based on node positioning.
    */
   protected void paintValueLabels(
      State state,
      Graphics2D g,
      String[] fieldNames,
      List<NodeData> fieldValues,
      String valueDeclaredType,
      int y,
      PresentationElement pe)
   {
      // Paints an optional header for the value labels, then for each label its text, its source
      // square and its arrow to the target node. Without a panel there is no font to scale, so
      // nothing is painted.
      if (panel == null)
         return;

      boolean animating = state.getAnimationStep() > 0;
      g.setFont(scaleFont(panel.getFont()));
      FontMetrics metrics = g.getFontMetrics();

      // A header is drawn for more than one name, or for exactly one name when not animating and
      // the declared type is known; with no names it is always skipped.
      if (fieldNames.length <= 1 && (animating
         || valueDeclaredType == null
         || fieldNames.length != 1))
      {
         // No label to paint.
      }
      else
      {
         g.setColor(Color.GRAY);
         Stroke oldStroke = g.getStroke();
         float t = pe.getThinEdge();
         // Thin dashed line whose dash and gap both equal the element's thin edge width.
         g.setStroke(
            new BasicStroke(
               t,
               BasicStroke.CAP_BUTT,
               BasicStroke.JOIN_BEVEL,
               0.0f,
               new float[] { t, t },
               0.0f));

         // Paint the valid region for the rest of the text.
         y -= pe.getFontHeight();
         int width = panel.getWidth();
         int height = panel.getHeight();
         int fieldHeight = pe.getFieldsAreaHeight();

         String msg =
            fieldNames.length > 1
               ? strings[14]
               : strings[13] + valueDeclaredType;

         // In the vertical layout the divider is vertical at x = y and starts below the fields
         // area plus margin, and the message is cut to the height that is left; otherwise a
         // horizontal divider spans the width.
         if (updateLimitNotice())
         {
            if (fieldHeight > 0)
               fieldHeight += pe.getMargin();
            height -= fieldHeight;
            msg = Util.chopText(Util.encodeString(msg, true), g, height);
            g.drawLine(y, fieldHeight, y, fieldHeight + height);
         }
         else
            g.drawLine(0, y, width, y);
         g.setStroke(oldStroke);

         y += metrics.getAscent() + 2;
         Rectangle2D nameSize = metrics.getStringBounds(msg, g);

         // The vertical layout draws the message rotated a quarter turn counter-clockwise around
         // (y, startX). Several names center it along the available height, and a single name
         // places it near the bottom edge.
         if (updateLimitNotice())
         {
            AffineTransform saveTransform = g.getTransform();
            int startX =
               fieldNames.length > 1
                  ? fieldHeight + (int) (height + nameSize.getWidth()) / 2
                  : fieldHeight + height - pe.getMargin();

            g.translate(y, startX);
            g.rotate(-Math.PI / 2);
            g.drawString(msg, 0, 0);

            g.setTransform(saveTransform);
         }
         else
         {
            // Horizontal text is centered only when there are several names and it fits inside the
            // margins; otherwise it is left-aligned at the margin.
            if (fieldNames.length > 1 && nameSize.getWidth() <= width - pe.getMargin() * 2)
               g.drawString(msg, (int) (width - nameSize.getWidth()) / 2, y);
            else
               g.drawString(msg, pe.getMargin(), y);
         }
      }

      int squareRadius = pe.getSquareSpace() / 2;
      for (int i = 0; i < fieldNames.length; i++)
      {
         String text = fieldNames[i];
         // Empty names get no text, square or arrow, but keep their index, so later names still
         // line up with fieldValues.
         if (text.length() == 0)
            continue;

         Rectangle2D textSize = metrics.getStringBounds(text, g);
         Rectangle rect = getValueRect(i, textSize, state);

         g.setColor(Color.BLACK);
         // The half-pixel tolerance stops text that is only a fraction wider than its rectangle
         // from being cut.
         if (rect.width < textSize.getWidth() - 0.5)
         {
            text = Util.chopText(Util.encodeString(text, true), g, rect.width);
            textSize = metrics.getStringBounds(text, g);
         }

         if (i == 0 && fieldNames[i].startsWith(""))
            g.setColor(Color.BLUE);
         else
            g.setColor(Color.BLACK);

         // Vertical layout centers the text under the link source, clamped into the label
         // rectangle, or centers it in the rectangle when there is no source; horizontal layout
         // aligns left when reversed and right otherwise.
         if (updateLimitNotice())
         {
            Point2D.Double source = getLVLinkSource(i, state);
            int textX = 0;
            if (source != null)
            {
               textX = (int) (source.x - textSize.getWidth() / 2);
               if (textX < rect.x)
                  textX = rect.x;
               else if (textX + textSize.getWidth() > rect.getMaxX())
                  textX = (int) (rect.getMaxX() - textSize.getWidth());
            }
            else
            {
               textX = rect.x + (rect.width - (int) textSize.getWidth()) / 2;
            }
            g.drawString(text, textX, (int) (rect.getMaxY() - metrics.getDescent()));
         }
         else
         {
            if (showReversed())
            {
               g.drawString(
                  text,
                  rect.x,
                  (int) (rect.getCenterY() - metrics.getHeight() / 2.0 + metrics.getAscent()));
            }
            else
            {
               g.drawString(
                  text,
                  rect.x + rect.width - (int) Math.ceil(textSize.getWidth()),
                  (int) (rect.getCenterY() - metrics.getHeight() / 2.0 + metrics.getAscent()));
            }
         }
         NodeData valueNode = fieldValues.get(i);
         // No arrow when the label has no node, or when the node is new and hidden during
         // animation.
         boolean hideArrow =
            valueNode == null || (animating && valueNode.getPreviousLocation() == null);

         Point2D.Double valuePos =
            hideArrow ? null : getLinkTarget(i, valueNode, state);

         double x, sqY;
         // Odd edge widths get a half-pixel offset so lines fall on pixel centers: an edge of 3
         // gives 0.5, an edge of 2 gives 0.
         double fudge = pe.getEdge() % 2 / 2.0;
         Point2D.Double source = getLVLinkSource(i, state);
         if (source != null)
         {
            x = source.x;
            sqY = source.y;
         }
         else
         {
            if (updateLimitNotice())
            {
               x = (int) rect.getCenterX() + fudge;
               // When source and target are within one edge width of each other, both are snapped
               // to the same coordinate so the arrow is drawn straight; this changes valuePos
               // itself. Snapping is skipped during animation because targets are still moving.
               if (!animating
                  && valuePos != null
                  && Math.abs(valuePos.x - x) < pe.getEdge())
               {
                  x = (int) valuePos.x + fudge;
                  valuePos.x = x;
               }
               sqY = (int) rect.getMaxY() + pe.getMargin() + squareRadius + fudge;
            }
            else
            {
               if (rightLabels())
                  x = rect.x - squareRadius - pe.getMargin() / 2 - fudge;
               else
                  x = (int) rect.getMaxX() + squareRadius + pe.getMargin() / 2 + fudge;
               sqY = (int) rect.getCenterY() + fudge;
               if (!animating
                  && valuePos != null
                  && Math.abs(valuePos.y - sqY) < pe.getEdge())
               {
                  sqY = (int) valuePos.y + fudge;
                  valuePos.y = sqY;
               }
            }
         }

         pe.paintSquare(g, Colors.getBgCol(), x, sqY, hideArrow);

         if (!hideArrow)
         {
            Composite saveComposite = null;
            // The arrow is drawn solid black only when the label index equals the target node's
            // row, and during animation its previous row as well; other arrows are faded with the
            // dim composite.
            boolean lastMove =
               i == valueNode.getLocation().getRow();
            if (lastMove && animating)
               lastMove = i == valueNode.getPreviousLocation().getRow();
            if (!lastMove)
            {
               saveComposite = g.getComposite();
               g.setComposite(dimComposite);
            }
            else
            {
               g.setColor(Color.BLACK);
            }

            PaintUtil.drawArrow(
               g,
               x,
               sqY,
               valuePos.x,
               valuePos.y,
               pe.getEdge(),
               pe.getArrowHeadWidth());

            if (!lastMove)
               g.setComposite(saveComposite);
         }
      }

   }

   protected void paintHashArray(
      PresentationElement pe,
      Graphics2D g,
      Rectangle rect,
      boolean vectorFlag,
      boolean addSelection,
      String indexText,
      Rectangle labelSize,
      Rectangle bucketDim)
   {
      pe.paintHashArrayElement(
         g,
         rect,
         Colors.getBgCol(),
         redColor,
         vectorFlag,
         addSelection,
         indexText,
         labelSize,
         bucketDim);
   }

   /**
    * Uses objectColors[0], so ensureObjectColors must have run first.
    */
   protected void paintArray(PresentationElement pe, Graphics2D g)
   {
      pe.paintArray(g, Colors.getBgCol(), objectColors[0], -1, redColor);
   }

   /**
    * Recomputes the selected value from the new snapshot so the selection follows the same field
    * or node location across updates. A field index beyond the new field list, or a location no
    * longer found, leaves the value null, which clears the selection view.
    */
   protected void updateSelectionView(
      StructureData dataNew,
      DebugContext debugContext,
      boolean resetSelection)
   {
      if (initData2 == null)
         return;

      Value newSelectedValue = null;
      String newSelectedFieldExpression = null;

      SelectionData selection = this.selection;

      SelectionType type = selection.getType();
      NodeLocation nodeLoc = selection.getNodeLocation();
      int index = selection.getIndex();

      String valueName = null;

      if (type == SelectionType.FIELD)
      {
         List<BasicFieldData> fieldsData = dataNew.getFieldsData();
         if (fieldsData != null && index < fieldsData.size())
         {
            BasicFieldData fieldData = fieldsData.get(index);
            newSelectedValue = fieldData.getValue();
            valueName = fieldData.getName();

            if (initData2.getExpression() != null)
            {
               // The field expression is built only when the view has an expression. A cast type
               // adds a cast wrapper from table parts, with an extra part when the cast name
               // contains a dot; without one the field name is appended to the expression
               // directly.
               String cast = fieldData.getCastType();
               if (cast != null)
               {

                  newSelectedFieldExpression =
                     strings[4]
                        + (cast.indexOf('.') >= 0 ? strings[5] : "")
                        + cast
                        + ""
                        + initData2.getExpression()
                        + strings[3]
                        + valueName;
               }
               else
                  newSelectedFieldExpression = initData2.getExpression() + "" + valueName;
            }
         }
      }
      else if (type == SelectionType.CONTAINER || type == SelectionType.VALUE)
      {
         NodeData nodeData = findNodeData(nodeLoc, dataNew);
         if (nodeData != null)
         {
            newSelectedValue =
               type == SelectionType.VALUE
                  ? nodeData.getValue(index)
                  : nodeData.getNode();

            // Row 0 is named by the view's own expression; other rows use a fixed table name.
            if (nodeLoc.getRow() == 0)
               valueName = expression;
            else
               valueName = strings[2];
         }
      }

      synchronized (valueLock)
      {
         selectedValue = newSelectedValue;
         selectedFieldExpression = newSelectedFieldExpression;
      }

      if (newSelectedValue == null)
      {
         setSelectionViewValue(
            0,
            null,
            debugContext,
            "",
            " ",
            true);
         lastNativeValue = null;
         return;
      }

      String typeName = "";

      // The native value is compared by reference, so an equal but distinct native object still
      // counts as a change; a reset or a changed selection also forces a push.
      boolean valueChanged =
         resetSelection
            || lastNativeValue != newSelectedValue.getNativeValue()
            || lastSelection == null
            || !lastSelection.equals(selection);

      if (valueChanged)
      {
         String fullName = null;
         String valueExpression = null;
         if (type == SelectionType.FIELD)
         {
            fullName = "";
            valueExpression = valueName;
         }
         else
         {
            fullName =
               (type == SelectionType.CONTAINER ? strings[1] : "") + nodeLoc.getEntryDescription() + "";
            valueExpression = valueName + strings[6] + nodeLoc.getEntryDescription() + "" + typeName;
         }

         setSelectionViewValue(
            0,
            newSelectedValue,
            debugContext,
            fullName,
            valueExpression,
            valueChanged);

         lastNativeValue = newSelectedValue.getNativeValue();
         lastSelection = selection;
      }
   }

   /**
    * If this collection type has instance fields that should be visualized,
    * specify them here.
    */
   public List getDisplayFields()
   {
      return null;
   }

   /**
    * Collect the display fields of the value and the nodes they refer to.
    */
   private void collectDisplayFields(
      Value value,
      Type declaredType,
      DebugContext debugContext,
      StructureData dataNew)
   {
      List<String> fieldNames = getDisplayFields();

      List<BasicFieldData> fieldsData = null;
      List<NodeData> fieldNodes = null;
      if (fieldNames != null && fieldNames.size() > 0)
      {
         fieldsData = new ArrayList<BasicFieldData>(fieldNames.size());
         fieldNodes = new ArrayList<NodeData>(fieldNames.size());

         Iterator<String> iter = fieldNames.iterator();
         while (iter.hasNext())
         {
            String fieldName = iter.next();

            try
            {
               Value fieldValue = value.getFieldValue(debugContext, fieldName);

               NodeData fieldNode = null;
               String displayValue = null;
               if (fieldValue.isObject())
               {
                  Object fieldNative = fieldValue.getNativeValue();
                  fieldNode = dataNew.nodeToNodeData(fieldNative);
               }

               if (fieldNode != null || fieldValue.isNull())
                  displayValue = null;
               else
                  displayValue = fieldValue.toString(debugContext);

               Type fieldDeclaredType =
                  value.getType(debugContext).getField(fieldName).getDeclaringType(debugContext);
               String castName =
                  fieldDeclaredType.equals(declaredType)
                     ? null
                     : fieldDeclaredType.getName(debugContext);

               fieldsData.add(
                  new BasicFieldData(
                     fieldName,
                     displayValue,
                     fieldValue.isObject() ? 1 : 2,
                     fieldValue,
                     castName));
               fieldNodes.add(fieldNode);
            }
            catch (ViewerException ivoke)
            {
               fieldsData.add(new BasicFieldData(
                  fieldName,
                  strings[0],
                  3,
                  null,
                  null));
               fieldNodes.add(null);
            }
         }
      }
      dataNew.setFieldsData(fieldsData, fieldNodes);
   }

   /**
    * Return the maximum size collection this viewer can represent.
    */
   public int getSizeLimit()
   {
      // A zero default means subclasses that can exceed a limit should override this, since the
      // value appears in the notice.
      return 0;
   }

   /**
    * If the presentation of the graph does not fill up the total panel view,
    * specify the size you want for the main panel here.
    */
   public Dimension getMainSize()
   {
      return null;
   }

   /**
    * Labels are on the right exactly when the view is reversed, which decides which side of the
    * label the link square sits on.
    */
   public boolean rightLabels()
   {
      return showReversed();
   }

   /**
    * Built at class load by passing each literal through scrambleChars and then unscrambleString;
    * entries are interned and looked up by index throughout the class.
    */
   private static String[] strings = {
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
      unscrambleString(scrambleChars(""))};

   /**
    * Simple XOR decoding of the string table.
    */
    private static char[] scrambleChars(String s)
    {
        char[] c = s.toCharArray();
        if (c.length == 1)
        {
            c[0] ^= 40;
        }
        return c;
    }

    /**
     * XORs each character in place with a key that repeats every five positions, chosen by
     * position mod 5, and then interns the result.
     */
    private static String unscrambleString(char[] c)
    {
        int p = 0;
        int len = c.length;
        for (p=0; p < len; ++p)
        {
            c[p] ^= (p % 5) == 0 ? 44 : (p % 5) == 1 ? 91 : (p % 5) == 2 ? 76 :
                    (p % 5) == 3 ? 6 : 40;
        }
        String result = new String(c).intern();
        return result;
    }

}
