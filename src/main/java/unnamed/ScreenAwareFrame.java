/*
 * A frame that keeps a restore rectangle, refreshes its icons when it moves to another graphics
 * configuration, pulls itself back onto a usable screen area, and merges consecutive mouse wheel
 * events. savedRectangle is the shared state: the saved-bounds setters write it, keepOnScreen
 * reads it, and it is applied to the frame only while the frame is in NORMAL state. The
 * constructor registers two listeners that receive this frame.
 */
package unnamed;

import java.awt.AWTEvent;
import java.awt.Graphics;
import java.awt.GraphicsConfiguration;
import java.awt.GraphicsEnvironment;
import java.awt.Insets;
import java.awt.Rectangle;
import java.awt.event.MouseWheelEvent;

import javax.swing.JFrame;

import solsavo.GIconData;

public class ScreenAwareFrame
extends JFrame
{

    private WindowFlag   windowFlag;
    private GIconData        iconData;
    private GraphicsConfiguration                graphicsConfig;
    Rectangle                    savedRectangle;
    
    public ScreenAwareFrame (GraphicsConfiguration conf, WindowFlag flag, GIconData  icons)
    {
        this (conf, flag, icons, false);
    }
    
    public ScreenAwareFrame (GraphicsConfiguration conf,
                             WindowFlag   flag,
                             GIconData        icons,
                             boolean                           isUndecorated)
    {
        super (conf);

        // Must happen before pack(), because pack makes the frame displayable and Swing rejects
        // setUndecorated on a displayable frame.
        if (isUndecorated)
            setUndecorated (true);

        pack();

        this.windowFlag = flag;
        this.iconData = icons;
        // Remembered so that paint can detect when the frame has moved to a different screen
        // configuration.
        graphicsConfig = getGraphicsConfiguration();
        FrameIconUtil.setIconImages (this, windowFlag, iconData);
        
        addComponentListener (new BoundsTracker (this));
        
        addWindowStateListener (new RestoreBoundsListener (this));
    }


    /**
     * Checks the configuration on every paint but resets the icons only when it differs from the
     * last one seen, for example after the frame is dragged to another monitor.
     */
    @Override
    public void paint (Graphics gfx)
    {
        super.paint (gfx);
        GraphicsConfiguration conf = getGraphicsConfiguration();
        if (conf.equals (graphicsConfig))
            return;
            
        graphicsConfig = conf;
        FrameIconUtil.setIconImages (this, windowFlag, iconData);
    }

    /**
     * Returns a copy, so callers cannot alter the stored rectangle. With nothing saved, it returns
     * the current bounds.
     */
    public Rectangle getSavedBounds()
    {
        if (savedRectangle == null)
            return getBounds();
        else
            return new Rectangle (savedRectangle);
    }

    /**
     * Keeps the given rectangle itself, not a copy. It moves the frame only in NORMAL state, so a
     * maximized frame keeps its size and the rectangle waits for a later restore.
     */
    public void setSavedBounds (Rectangle rect)
    {
        savedRectangle = rect;
        
        if (getExtendedState() == NORMAL)
            setBounds (savedRectangle.x, savedRectangle.y, savedRectangle.width, savedRectangle.height);
    }
    
    /**
     * With nothing saved yet, the current position is combined with the new size.
     */
    public void setSavedSize (int width, int height)
    {
        if (savedRectangle == null)
            savedRectangle = new Rectangle (getX(), getY(), width, height);
        else
        {
            savedRectangle.width = width;
            savedRectangle.height = height;
        }
        
        if (getExtendedState() == NORMAL)
            setBounds (savedRectangle.x, savedRectangle.y, savedRectangle.width, savedRectangle.height);
    }
    
    
    /**
     * Returns true only when the frame was moved; a resize alone returns false. The frame is left
     * alone when at least 70% of its area and at least 70% of its top inset strip are visible. For
     * example, an 1000x800 frame needs 560000 visible pixels. A frame with no top inset always
     * goes on to clamping.
     */
    public boolean keepOnScreen()
    {
        Rectangle bounds = savedRectangle == null ? getBounds() : savedRectangle;

        int[] realArea = new int[1];
        AwtSwingUtils.getVisibleScreenArea (bounds, realArea);

        if (realArea[0] >= (bounds.width * bounds.height * 0.7))
        {
            Insets insets = getInsets();
            if (insets.top > 0)
            {
                Rectangle checkRect = new Rectangle (bounds.x, bounds.y, bounds.width, insets.top);
                AwtSwingUtils.getVisibleScreenArea (checkRect, realArea);
                if (realArea[0] >= (checkRect.width * checkRect.height * 0.7))
                    return false;
            }
        }

        // Uses the screen the bounds intersect, or the default screen when they intersect none.
        GraphicsConfiguration mainconf = AwtSwingUtils.findConfigurationIntersecting (bounds);
        
        if (mainconf == null)
        {
            GraphicsEnvironment ge = GraphicsEnvironment.getLocalGraphicsEnvironment();
            mainconf = ge.getDefaultScreenDevice().getDefaultConfiguration();
        }

        Rectangle upperbounds = AwtSwingUtils.getUsableBounds (mainconf);
        Rectangle newbounds = new Rectangle (bounds);
        boolean moved = false;

        // The size is clamped first, so the position checks below can always fit the frame inside
        // the usable area.
        if (bounds.width > upperbounds.width || bounds.height > upperbounds.height)
        {
            newbounds.width = Math.min (bounds.width, upperbounds.width);
            newbounds.height = Math.min (bounds.height, upperbounds.height);
            setSize (newbounds.width, newbounds.height);
        }

        // The bottom and right edges are pulled in before the top and left checks. For example,
        // with a usable area at y 0 and height 1040, a frame at y=900 with height 300 moves to
        // y=740.
        if(newbounds.y + newbounds.height > upperbounds.y + upperbounds.height)
        {
            newbounds.y = upperbounds.y + upperbounds.height - newbounds.height;
            moved = true;
        }
        if(newbounds.y < upperbounds.y)
        {
            newbounds.y = upperbounds.y;
            moved = true;
        }
        if(newbounds.x + newbounds.width > upperbounds.x + upperbounds.width)
        {
            newbounds.x = upperbounds.x + upperbounds.width - newbounds.width;
            moved = true;
        }
        if(newbounds.x < upperbounds.x)
        {
            newbounds.x = upperbounds.x;
            moved = true;
        }

        if (moved)
            setLocation (newbounds.x, newbounds.y);
        
        return moved;
    }
    
    /**
     * Any state that includes ICONIFIED becomes plain ICONIFIED. For example,
     * ICONIFIED|MAXIMIZED_BOTH drops its maximized bits.
     */
    @Override
    public void setExtendedState (int newState)
    {
        if ((newState & ICONIFIED) != 0)
            super.setExtendedState (ICONIFIED);
        else
            super.setExtendedState (newState);
    }

    
    /**
     * Uses the superclass result when there is one. Otherwise only two wheel events with the same
     * shift state, the same scroll type and no popup trigger are merged. For example, rotations of
     * 1 and 2 become one event with a rotation of 3 that carries the newer event's position and
     * time.
     */
    @Override
    public AWTEvent coalesceEvents (AWTEvent existingEvent, AWTEvent newEvent)
    {
        AWTEvent event = super.coalesceEvents (existingEvent, newEvent);
        
        if (event != null)
            return event;
            
        if (!(newEvent instanceof MouseWheelEvent)
           || !(existingEvent instanceof MouseWheelEvent))
            return null;
            
        MouseWheelEvent newMouseWheel = (MouseWheelEvent) newEvent;
        MouseWheelEvent oldMouseWheel = (MouseWheelEvent) existingEvent;

        if (newMouseWheel.isShiftDown() != oldMouseWheel.isShiftDown())
            return null;
        
        if (newMouseWheel.getScrollType() != oldMouseWheel.getScrollType())
        {
            return null;
        }
        
        if (newMouseWheel.isPopupTrigger() || oldMouseWheel.isPopupTrigger())
            return null;
        
        // Merge two consecutive wheel events into one with the summed wheel rotations.
        return AwtSwingUtils.createWheelEvent (
            newMouseWheel.getComponent(),
            newMouseWheel.getID(),
            newMouseWheel.getWhen(),
            newMouseWheel.getModifiers(),
            newMouseWheel.getX(), 
            newMouseWheel.getY(),
            AwtSwingUtils.getXOnScreen (newMouseWheel),
            AwtSwingUtils.getYOnScreen (newMouseWheel),
            newMouseWheel.getClickCount(),
            false, 
            newMouseWheel.getScrollType(),
            newMouseWheel.getScrollAmount(),
            newMouseWheel.getWheelRotation() + oldMouseWheel.getWheelRotation(),
            AwtSwingUtils.getPreciseRotation (newMouseWheel) + AwtSwingUtils.getPreciseRotation (oldMouseWheel));
    }
    
}
