package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.List;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;

import solsavo.viewer.Colors;
import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

/**
 * Shows an array or a list as a scrolling row (or column) of element boxes.
 * Only the elements in view are fetched for a long list: the GUI state
 * (selection and visible range) is read by the update on the debugger
 * thread, which hands the element data back through updateGui.
 */
public abstract class BasicPresentationListView extends PresentationView
{
   /** An element as shown. */
   public static class ElementData
   {
      public String text;
      public boolean changed;
      public boolean used;
      public Value value;
      /** true if there is no value to select */
      public boolean empty;

      public ElementData(String text, boolean changed, boolean used, Value value)
      {
         this.text = text;
         this.changed = changed;
         this.used = used;
         this.value = value;
         // An element without a value cannot be selected.
         this.empty = value == null;
      }
   }

   /** The selection and the visible range of the GUI, read by an update. */
   public static class GuiState
   {
      private int selIndex;
      private int selType;
      private int offset;
      private int itemCount;

      GuiState(int selIndex, int selType, int offset, int itemCount)
      {
         this.selIndex = selIndex;
         this.selType = selType;
         this.offset = offset;
         this.itemCount = itemCount;
      }

      public int getSelIndex()
      {
         return selIndex;
      }

      /** 0 for the element, 1 for its container */
      public int getSelType()
      {
         return selType;
      }

      public int getOffset()
      {
         return offset;
      }

      public int getItemCount()
      {
         return itemCount;
      }
   }

   /** The list panel. */
   JPanel mainPanel;
   JComponent listComponent;
   ElementLayoutState layoutState;
   PresentationElement elementRenderer;
   ViewerInitData viewerContext;
   /**
    * -1 means nothing is selected.
    */
   int selectedIndex = -1;
   int selectedPart;
   int startOffset;
   int indexCount;
   boolean labelSelectable;
   Value selectedValue;

   private List markers;
   private boolean objectList;
   /**
    * The selection last sent to the host; configure compares against it so the host hears of a
    * change only once.
    */
   private int lastSelectedIndex = -1;
   private int lastSelectedPart;
   private static Color selectionColor = new Color(200, 0, 0);

   public BasicPresentationListView(int viewMask)
   {
      super(viewMask, 1);
   }

   @Override
   public void build(ViewerInitData data, Element xml)
   {
      super.build(data, xml);
      viewerContext = data;
   }

   /** Whether the list is shown as linked nodes. */
   public abstract boolean showLinked();

   /** Whether the first element is a header that is not counted. */
   public abstract boolean hasHeader();

   public JPanel createGui()
   {
      // Mouse, resize and drag support all attach to this one panel.
      mainPanel = new BasicListPanel(this, true);
      mainPanel.setOpaque(false);
      mainPanel.addMouseListener(new BasicListMouseListener(this));
      mainPanel.addHierarchyBoundsListener(new BasicListAncestorListener(this));
      ValueDragger.createValueDragger(mainPanel, viewerContext, new BasicDragSource(this));
      listComponent = mainPanel;
      return mainPanel;
   }

   /** Returns the selection and the visible range (the first ones before the GUI exists), or null before the build. */
   public GuiState getGuiState()
   {
      // viewerContext is set in build, so before that there is no state to report.
      if (viewerContext == null)
         return null;
      // Before the first configure there are no element sizes, so the first 20 elements are asked
      // for.
      int offset = 0;
      int count = 20;
      if (elementRenderer != null)
      {
         Rectangle visible = mainPanel.getVisibleRect();
         int unit = showVertical() ? elementRenderer.getElementHeight() : elementRenderer.getElementWidth();
         int from = showVertical() ? visible.y : visible.x;
         int extent = showVertical() ? visible.height : visible.width;
         // Guards the divisions below when an element has zero size.
         unit = Math.max(1, unit);
         // Starts one element before the first visible one, so a partly shown leading element is
         // fetched too. Example: from 250, startOffset 10, unit 24 gives 240 / 24 - 1 = 9.
         offset = Math.max(0, (from - startOffset) / unit - 1);
         // The extra 3 cover partly shown elements at both ends plus the one fetched early.
         // Example: extent 100, unit 24 gives 4 + 3 = 7, so elements 9 to 15.
         count = Math.max(1, extent / unit + 3);
      }
      return new GuiState(selectedIndex, selectedPart, offset, count);
   }

   /** Scrolls element <tt>index</tt> to the middle of the view. */
   public void center(int index)
   {
      // Run later on the event thread, after any layout still pending.
      SwingUtilities.invokeLater(new ScrollToIndexTask(this, index));
   }

   /**
    * Takes the elements fetched by an update.
    *
    * @param first     index of the first element in <tt>data</tt>.
    * @param len       the number of elements of the list.
    */
   public void updateGui(int first, ElementData[] data, List markers, int len, boolean isObjectList)
   {
      // Filled completely before being published in layoutState, so paintList never sees a
      // half-built state.
      ElementLayoutState state = new ElementLayoutState(null);
      state.minIndex = first;
      // maxIndex holds the list's length, not the last fetched index.
      state.maxIndex = len;
      state.elements = data;
      state.count = data.length;
      state.selectedIndex = selectedIndex;
      layoutState = state;
      indexCount = len;
      this.markers = markers;
      objectList = isObjectList;
      setValuesAreObjects(isObjectList);
      // The selection is relative to the fetched window; outside it selectedValue becomes null.
      int sel = selectedIndex - first;
      selectedValue = sel >= 0 && sel < data.length && data[sel] != null ? data[sel].value : null;
      updateGui();
      configure();
   }

   /** Measures the elements, sizes the panel and repaints it; a new selection is sent to the host. */
   public void configure()
   {
      if (mainPanel == null)
         return;
      // The host is updated only when the selected index or part actually changed.
      if (selectedIndex != lastSelectedIndex || selectedPart != lastSelectedPart)
      {
         lastSelectedIndex = selectedIndex;
         lastSelectedPart = selectedPart;
         if (viewerContext != null)
            viewerContext.update();
      }
      Graphics g = mainPanel.getGraphics();
      // No Graphics exists before the panel is shown; elementRenderer then stays unset and
      // getGuiState keeps its defaults.
      if (g == null)
         return;
      g.setFont(scaleFont(mainPanel.getFont()));
      // Width of the largest index count; 1000 gives 4 digits, and an empty list still gets 1.
      int digits = String.valueOf(Math.max(1, indexCount)).length();
      PresentationElement pe = new PresentationElement();
      pe.configure(g, null, 0, 1, null, null,
                   showVertical() ? g.getFontMetrics().stringWidth("0") * digits : g.getFontMetrics().getHeight(),
                   markers == null ? 0 : g.getFontMetrics().getHeight(),
                   PresentationElement.ARRAY | (showVertical() ? PresentationElement.VERTICAL : 0)
                   | (showReversed() ? PresentationElement.REVERSED : 0)
                   | (objectList ? PresentationElement.OBJECTS : 0)
                   | (showSimple() ? PresentationElement.SIMPLE : 0)
                   | (showEmbedded() ? PresentationElement.EMBEDDED : 0),
                   getElementChars());
      // getGraphics returns a new context each time, so it must be disposed.
      g.dispose();
      elementRenderer = pe;
      startOffset = pe.getMargin();
      // An empty list measures slot 0. The union of first and last slots covers the whole list in
      // either order.
      Rectangle last = getElementBounds(Math.max(0, indexCount - 1));
      Rectangle first = getElementBounds(0);
      Rectangle all = last.union(first);
      Dimension d = new Dimension(all.x + all.width + pe.getMargin(),
                                  all.y + all.height + pe.getMargin() + (markers == null ? 0 : 3 * pe.getFontHeight()));
      // Relayout only when the size changed, so an ordinary update just repaints.
      if (!d.equals(mainPanel.getPreferredSize()))
      {
         mainPanel.setPreferredSize(d);
         mainPanel.revalidate();
      }
      mainPanel.repaint();
   }

   /** The slot of element <tt>index</tt>. */
   Rectangle getElementBounds(int index)
   {
      PresentationElement pe = elementRenderer;
      // Reversed lists put index 0 in the last slot: with 10 elements, index 0 lands in slot 9.
      int i = showReversed() ? indexCount - index - 1 : index;
      if (showVertical())
         return new Rectangle(pe.getMargin(), startOffset + i * pe.getElementHeight(),
                              pe.getElementWidth(), pe.getElementHeight());
      return new Rectangle(startOffset + i * pe.getElementWidth(), pe.getMargin(),
                           pe.getElementWidth(), pe.getElementHeight());
   }

   static Rectangle getElementRect(BasicPresentationListView view, int index)
   {
      return view.getElementBounds(index);
   }

   /** Paints the elements in view. */
   void paintList(JPanel panel, Graphics graphics)
   {
      ElementLayoutState state = layoutState;
      PresentationElement pe = elementRenderer;
      if (state == null || pe == null)
         return;
      Graphics2D g = (Graphics2D) graphics;
      PaintUtil.prepareGraphics(g);
      g.setFont(scaleFont(panel.getFont()));
      // Markers are collated per element only for a column; for a row they are drawn once after
      // the loop.
      List collated = markers == null || !showVertical() ? null
         : IndexItem.collate(markers, state.minIndex, state.count);
      // Mark positions are kept even for missing elements, so horizontal markers still line up.
      int[] markX = new int[state.count];
      int markY = 0;
      for (int k = 0; k < state.count; k++)
      {
         ElementData e = state.elements[k];
         int index = state.minIndex + k;
         Rectangle b = getElementBounds(index);
         Point mark = pe.getIndexMarkPos(b);
         markX[k] = mark.x;
         markY = mark.y;
         if (e == null)
            continue;
         pe.paintElement(g, b, Colors.getBgCol(!e.used), Colors.getObjCol(!e.used), selectionColor,
                         false, index == selectedIndex, objectList && e.value != null && e.value.isNull(),
                         e.text, e.changed ? Color.RED : Color.BLACK, null,
                         String.valueOf(hasHeader() ? index - 1 : index),
                         collated == null ? null : (List) collated.get(k), 0);
      }
      if (markers != null && !showVertical() && state.count > 0)
      {
         Rectangle first = getElementBounds(state.minIndex);
         Rectangle last = getElementBounds(state.minIndex + state.count - 1);
         // min and max because reversal can put the last element left of the first.
         PaintUtil.paintHorizontalIndexes(g, markX, markY, Math.min(first.x, last.x),
                                          Math.max(first.x + first.width, last.x + last.width),
                                          pe.getPointerLen(), markers, state.minIndex);
      }
   }

   public Settings createGlobalSettings()
   {
      return new Settings();
   }

   public Settings getSettingsCopy(Settings s)
   {
      return s.getCopy();
   }

   /**
    * Nothing to release.
    */
   public void destroy()
   {
   }
}
