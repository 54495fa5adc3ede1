/*
 * Tree cell renderer for SliderModel values, given directly or as the user object of a Node2. The
 * icon depends on whether the context is primitive. It is sized to the cell height minus 2,
 * colored by scope and carries watch, masked and inaccessible flags. Error entries get no icon.
 * Changed values use a contrasting foreground that updateUI recomputes, and static values get an
 * underline painted after normal painting.
 */
package unnamed;

import java.awt.Color;
import java.awt.Graphics;
import java.util.EnumSet;
import java.util.Set;

import solsavo.JgrTreeCellRenderer;

public class TreeCellStaticRenderer extends JgrTreeCellRenderer {
   private Color changedColor;
   private Color changedSelectedColor;

   private boolean isStatic;

   // Maps the value's watch/visibility flags to the matching icon flags.
   private static EnumSet convertModifiers(Set flags) {
      EnumSet iconFlags = EnumSet.noneOf(IconFlag.class);
      // Both the watch-all and the single-watch kinds map to the same icon flag.
      if(flags.contains(LabelKind.MODIFICATION_WATCHED_ALL) || flags.contains(LabelKind.MODIFICATION_WATCHED)) {
         iconFlags.add(IconFlag.MODIFICATION_WATCHED);
      }

      if(flags.contains(LabelKind.ACCESS_WATCHED_ALL) || flags.contains(LabelKind.ACCESS_WATCHED)) {
         iconFlags.add(IconFlag.ACCESS_WATCHED);
      }

      if(flags.contains(LabelKind.MASKED)) {
         iconFlags.add(IconFlag.MASKED);
      }

      if(flags.contains(LabelKind.INACCESSIBLE)) {
         iconFlags.add(IconFlag.INACCESSIBLE);
      }

      return iconFlags;
   }

   @Override
   public void setupComponent(Object value, boolean expanded, boolean leaf, boolean selected) {
      SliderModel model = null;
      if(value instanceof Node2) {
         Node2 node = (Node2)value;
         // The user object must be a SliderModel or null; anything else throws ClassCastException.
         model = (SliderModel)node.getUserObject();
      } else if(value instanceof SliderModel) {
         model = (SliderModel)value;
      }

      // Without a model, only the icons are cleared; this method sets neither the text nor
      // isStatic in this case.
      if(model == null) {
         this.setIcon(null);
         if(!expanded) {
            this.setOpenIcon(null);
            this.setClosedIcon(null);
         }

      } else {
         IconFactory icon = null;
         EnumSet flags = model.getFlags();
         // Error entries get a null icon but still have their text and static flag set below.
         if(!flags.contains(LabelKind.IS_ERROR)) {
            icon = IconFactory.forKindColoredWithFlags(model.getContext() == ContextInfo.PRIMITIVE?IconKind.PRIMITIVE:IconKind.OBJECT, this.getPreferredCellHeight() - 2, NodeColors.colorFor(model.getScope()), convertModifiers(flags));
            // The foreground is set here only for changed values, using the selected or unselected
            // variant.
            if(flags.contains(LabelKind.CHANGED)) {
               if(selected) {
                  this.setForeground(this.changedSelectedColor);
               } else {
                  this.setForeground(this.changedColor);
               }
            }
         }

         this.setIcon(icon);
         // Open and closed icons are replaced only for nodes that are not expanded.
         if(!expanded) {
            this.setOpenIcon(icon);
            this.setClosedIcon(icon);
         }

         this.setDisabledIcon(icon);
         this.setText(model.toString());
         this.isStatic = flags.contains(LabelKind.STATIC);
      }
   }

   @Override
   public void paintComponent(Graphics g) {
      super.paintComponent(g);
      if(this.isStatic) {
         MnemonicUnderliner.drawLabelUnderline(g, this);
      }

   }

   @Override
   public void updateUI() {
      super.updateUI();
      // Red and blue are passed to pickContrast with the text and background colors; red is used
      // when the look and feel supplies neither pair. Recomputing here lets the colors follow
      // look-and-feel switches.
      if(this.textNonSelectionColor != null && this.backgroundNonSelectionColor != null) {
         this.changedColor = ColorUtils.pickContrast(this.textNonSelectionColor, this.backgroundNonSelectionColor, Color.RED, Color.BLUE);
      } else {
         this.changedColor = Color.RED;
      }

      if(this.textSelectionColor != null && this.backgroundSelectionColor != null) {
         this.changedSelectedColor = ColorUtils.pickContrast(this.textSelectionColor, this.backgroundSelectionColor, Color.RED, Color.BLUE);
      } else {
         this.changedSelectedColor = Color.RED;
      }

   }
}
