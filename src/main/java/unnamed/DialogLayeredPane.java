package unnamed;

import java.awt.Component;
import java.awt.Dimension;

import javax.swing.JComponent;
import javax.swing.JLayeredPane;

  /** Layered pane holding content with a palette above or below it. */
  
  public class DialogLayeredPane extends JLayeredPane
  {  private JComponent content;
      private Palette  palette;
     private Component     modalComponent;
     
     public DialogLayeredPane(JComponent content, Palette palette)
     {  this.content = content;
        this.palette = palette;
        
        add(content, DEFAULT_LAYER);
         add(palette.getPaletteComponent(), PALETTE_LAYER);
        modalComponent = palette.getOverlay();
        
        if (modalComponent != null)
           add(modalComponent, MODAL_LAYER);
     }
     
     @Override
     public void doLayout()
     {  // Determine an initial height for the palette content.
         int couplerHeight = palette.getPaletteComponent().getPreferredSize().height;
        int minGapInPixels = palette.getGap();
        
        // Establish the sizes for the children in the frame.
        Dimension size = getSize();
        content.setSize(size.width, size.height - minGapInPixels);
         palette.getPaletteComponent().setSize(size.width, couplerHeight);
        
        // Place the palette itself.
         if (palette.isAbove())
        {  // Palette is above the data.
            palette.getPaletteComponent().setLocation(0, 0);
            if (palette.keepsGap())
            {    // Place the content at the gap.
               content.setLocation(0, minGapInPixels);
            }
            else
            {  // Place the content below the palette.
               content.setLocation(0, couplerHeight);
            }
        }
        else
        {  // Palette is below the content.
           content.setLocation(0, 0);
           palette.getPaletteComponent().setLocation(0, size.height
                                                - couplerHeight);
        }

        // Give the modal component the bounds of the content.
        if (modalComponent != null)
           modalComponent.setBounds(content.getBounds());
     }
     
     // report zero preferred and minimum sizes
     @Override
     public Dimension getPreferredSize()
     {  return new Dimension(0, 0);
     }

     @Override
     public Dimension getMinimumSize()
     {  return new Dimension(0, 0);
     }
  }
