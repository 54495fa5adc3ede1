/*
 * Stacks one NonScrollingTree per item vertically and keys each by its SliderModel's resolve(null,
 * null) string. The trees are added, expanded and removed as ItemsEvents arrive through the
 * listener registered in setModel. doLayout places children at their preferred sizes, separated by
 * a gap strip that paintComponent fills and getPreferredSize also counts. updateUI derives the gap
 * from the font, and the background follows the header tree.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JPanel;
import javax.swing.event.TreeSelectionListener;

public class TreeListPanel extends JPanel {
   private int gap;
   /**
    * Never added as a child; it supplies the panel background and follows look-and-feel updates.
    */
   private NonScrollingTree header =
         new NonScrollingTree(true, false, strings[1]);
   private DataSource model;
   /**
    * Kept in step with the child components by addItems and removeItems.
    */
   Map treesByName = new HashMap();
   private transient TreeSelectionListener selectionListener =
         new SelectionHandler(this);
   /**
    * Tree labels: index 0 for each item tree, index 1 for the header. Both are built during class
    * initialization, before any instance field reads them.
    */
   private static String strings[] = {
      xorDecode(toXorChars("")), xorDecode(toXorChars(""))
   };

   public TreeListPanel() {
      addMouseListener(new ComponentResizeAdapter(this));
   }

   // Shows the popup for the first tree that has a selection, or for none.
   final void showContextMenu(int x, int y) {
      // Reset after each unselected tree, so null reaches showPopup when no tree has a selection.
      // HashMap order decides which tree is used if several do.
      NonScrollingTree tree = null;
      Iterator it = treesByName.values().iterator();
      while(it.hasNext()) {
         tree = (NonScrollingTree) it.next();
         if(tree.getSelectionCount() > 0) {
            break;
         }
         tree = null;
      }
      MenuHelper.showPopup(tree, model, TreeListPanel.this, x, y);
   }

   @Override
   public void doLayout() {
      Component[] components = getComponents();
      // Bottom of the last child before relayout, compared with y2 afterwards.
      int y1 = 0;
      if(components.length > 0) {
         Component lastComponent = components[components.length - 1];
         y1 = lastComponent.getY() + lastComponent.getHeight();
      }
      Insets insets = getInsets();
      int width = getWidth() - insets.left - insets.right;
      int pos = insets.top;
      for(int i = 0; i < components.length; i++) {
         JComponent child = (JComponent) components[i];
         Dimension preferredSize = child.getPreferredSize();
         child.setSize(preferredSize);
         child.setLocation(insets.left, pos);
         // With heights 20 and 30, gap 2 and top inset 0, children sit at y 0 and 22.
         pos += preferredSize.height + gap;
      }
      int y2 = 0;
      // If the bottom of the last child moved, repaint the gap below it.
      if(components.length > 0) {
         Component lastComponent = components[components.length - 1];
         y2 = lastComponent.getY() + lastComponent.getHeight();
      }
      if(y1 != y2) {
         // Repaints one gap-tall strip across the inner width, starting at the lower of the two
         // bottoms.
         repaint(0, Math.max(y1, y2), width, gap);
      }
   }

   @Override
   protected void paintComponent(Graphics g) {
      super.paintComponent(g);
      Color bgColor = getBackground();
      // The color comes from ColorUtils.pickContrast on the background. A strip is drawn under
      // every child, the last included.
      g.setColor(ColorUtils.pickContrast(bgColor, bgColor, Color.BLACK, Color.WHITE));
      Insets insets = getInsets();
      int width = getWidth() - insets.left - insets.right;
      Component[] components = getComponents();
      for(int i = 0; i < components.length; i++) {
         JComponent child = (JComponent) components[i];
         Point location = child.getLocation();
         Dimension size = child.getSize();
         int y = location.y + size.height;
         g.fillRect(insets.left, y, width, gap);
      }
   }

   @Override
   public Dimension getMinimumSize() {
      // Keeps layouts from shrinking the panel below its stacked size.
      return getPreferredSize();
   }

   @Override
   public Dimension getPreferredSize() {
      Component[] components = getComponents();
      if(components.length == 0) {
         return new Dimension(0, 0);
      }
      int maxWidth = 0;
      int totalHeight = 0;
      for(int i = 0; i < components.length; i++) {
         JComponent child = (JComponent) components[i];
         Dimension childSize = child.getPreferredSize();
         maxWidth = childSize.width > maxWidth ? childSize.width : maxWidth;
         // The gap is counted after every child, matching doLayout: heights 20 and 30 with gap 2
         // give 54 before insets.
         totalHeight += childSize.height + gap;
      }
      Insets insets = getInsets();
      int totalWidth = maxWidth + insets.left + insets.right;
      int totalHeight2 = totalHeight + insets.top + insets.bottom;

      Dimension dimension = new Dimension(totalWidth, totalHeight2);
      return dimension;
   }

   @Override
   public Color getBackground() {
      // JPanel's constructor calls updateUI before field initializers run, so header can still be
      // null here.
      if(header == null) {
         return super.getBackground();
      }
      return header.getBackground();
   }

   @Override
   public void updateUI() {
      super.updateUI();
      if(header != null) {
         header.updateUI();
      }
      // The gap is at least 1: font size 12 gives 22 / 20 = 1, and size 30 gives 2.
      int fontSize = 10 + getFont().getSize();
      gap = Math.max(1, fontSize / 20);
   }

   public void setModel(DataSource model) {
      this.model = model;
      if(this.model != null) {
         // A listener is registered only for a non-null model.
         model.addModelListener(new ModelListener(this));
      }
   }

   private void addItems(ItemsEvent event) {
      List sliders = event.getItems();
      NonScrollingTree tree = null;
      for(Iterator it = sliders.iterator(); it.hasNext();) {
         SliderModel slider = (SliderModel) it.next();
         // removeItems and expandItems must resolve the same key for the same slider.
         String key = slider.resolve(null, null);
         tree = new NonScrollingTree(true, false, strings[0]);
         tree.setModel(model);
         ItemModel itemModel = new ItemModel(slider, null, true, false);
         tree.setItemModel(itemModel);
         tree.expand();
         tree.addTreeSelectionListener(selectionListener);
         treesByName.put(key, tree);
         add(tree);
      }
      if(tree != null) {
         // Validation gives the new tree real bounds before scrolling.
         validate();
         // Scroll the last added tree into view.
         Rectangle rect = tree.getBounds();
         // A narrow rectangle brings the tree into view vertically while keeping horizontal
         // scrolling at its left edge.
         rect.width = 10;
         scrollRectToVisible(rect);
         repaint();
         ComponentRevealer.reveal(this);
      }
   }

   /**
    * Lets other classes in the package reach the private addItems.
    */
   static void addItems(TreeListPanel panel, ItemsEvent event) {
      panel.addItems(event);
   }

   final void expandItems(ItemsEvent event) {
      List sliders = event.getItems();
      for(Iterator it = sliders.iterator(); it.hasNext();) {
         SliderModel slider = (SliderModel) it.next();
         String key = slider.resolve(null, null);
         // Expects a tree from addItems for every item; the result is used without a null check.
         NonScrollingTree tree = (NonScrollingTree) treesByName.get(key);
         tree.expand();
      }
   }

   final void removeItems(ItemsEvent event) {
      List sliders = event.getItems();
      for(Iterator it = sliders.iterator(); it.hasNext();) {
         SliderModel slider = (SliderModel) it.next();
         String key = slider.resolve(null, null);
         NonScrollingTree tree = (NonScrollingTree) treesByName.remove(key);
         // Keys without a tree are skipped.
         if(tree != null) {
            remove(tree);
         }
      }
      // Relayout runs whenever the event carried items, even if none matched.
      if(sliders.size() > 0) {
         validate();
         repaint();
      }
   }

   private static char[] toXorChars(String encoded) {
      char[] chars = encoded.toCharArray();
      // Only a one-char input is XORed with 36 here; longer input passes through unchanged.
      if(chars.length == 1) {
         chars[0] ^= 36;
         return chars;
      }
      return chars;
   }

   // XORs each char with a key that repeats every five positions.
   private static String xorDecode(char value[]) {
      int l = value.length;
      char in[] = value;
      int out[] = new int[l];
      for(int i = 0; i < l; i++) {
         int k = 36;
         // The key cycles through 4, 82, 105 and 78, with position 4 keeping the default 36.
         switch(i % 5) {
         case 0: // '\0'
            k = 4;
            break;

         case 1: // '\001'
            k = 82;
            break;

         case 2: // '\002'
            k = 105;
            break;

         case 3: // '\003'
            k = 78;
            break;
         }
         out[i] = in[i] ^ k;
      }

      StringBuffer buf = new StringBuffer();
      for(int i = 0; i < l; i++) {
         buf.append((char) out[i]);
      }

      // Interned so equal results share one instance.
      return buf.toString().intern();
   }
}
