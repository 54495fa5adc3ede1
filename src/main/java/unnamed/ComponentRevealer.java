/*
 * Makes a component visible by walking up from it through its ancestors and having each container
 * show the child on the path. A split pane widens a too-small FileBrowserView, a RevealContainer
 * reveals the child, a tabbed pane selects it, and an internal frame comes to front. The walk
 * stops at the first Window. In full mode that window is restored from an icon, shown and raised.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.Insets;
import java.awt.Window;

import javax.swing.JInternalFrame;
import javax.swing.JSplitPane;
import javax.swing.JTabbedPane;

public final class ComponentRevealer
{
	private ComponentRevealer()
	{
	}
	
	/**
	 * Reveals the component and also raises its enclosing window.
	 */
	public static void reveal(Component block)
	{
		reveal(block, true);
	}
	
	/**
	 * With full false, only the containers are adjusted and the window state is left as it is.
	 */
	public static void reveal(Component block, boolean full)
	{
		Window threats = null;
		
		if (block == null)
		{
			return;
		}
		else if (block instanceof Window)
		{
			// A window passed in directly skips the walk and is only raised.
			threats = (Window) block;
		}
		else
		{
			// part always holds the child of level on the path, so each container acts on its
			// direct child.
			Component part = block;
			
			// walk up the hierarchy, making each level show the component
			for (Container level = block.getParent(); level != null; level = level.getParent())
			{
				if (level instanceof JSplitPane && part instanceof FileBrowserView)
				{
					Dimension baseSize = ((FileBrowserView) part).getBaseSize();
					JSplitPane splitPane = (JSplitPane) level;
					boolean horizontal = (splitPane.getOrientation() == JSplitPane.HORIZONTAL_SPLIT);
					int currentSize = horizontal ? part.getWidth() : part.getHeight();
					int fullSize = horizontal ? baseSize.width : baseSize.height;
					double minRatio = ((FileBrowserView) part).getMinRatio();
					
					// move the divider so the component gets at least its minimum share
					if (currentSize < fullSize * minRatio)
					{
						// E.g. base width 400 and minRatio 0.25 give wanted 100. With pane width
						// 600, left inset 0 and divider 10, available is 590.
						int wanted = (int) (fullSize * minRatio);
						double maxRatio = ((FileBrowserView) part).getMaxRatio();
						boolean isLeft = (splitPane.getLeftComponent() == part);
						Insets insets = splitPane.getInsets();
						int available = (horizontal ? splitPane.getWidth() - insets.left : splitPane.getHeight() - insets.top) - splitPane.getDividerSize();
						
						if (isLeft)
						{
							int location = wanted;
							
							// A left part is capped at maxRatio of the space. With maxRatio 0.5
							// the cap is 295, so location stays 100. The divider only ever moves
							// right here.
							if (location > available * maxRatio)
							{
								location = (int) (available * maxRatio);
							}
							
							if (splitPane.getDividerLocation() < location)
							{
								splitPane.setDividerLocation(location);
							}
						}
						else
						{
							// A right part needs the divider at available minus wanted, 490 in the
							// example, but no lower than available times one minus maxRatio (295).
							// The divider only ever moves left.
							int location = available - wanted;
							
							if (location < available * (1.0 - maxRatio))
							{
								location = (int) (available * (1.0 - maxRatio));
							}
							
							if (splitPane.getDividerLocation() > location)
							{
								splitPane.setDividerLocation(location);
							}
						}
					}
				}
				else if (level instanceof RevealContainer)
				{
					((RevealContainer) level).revealChild(part);
				}
				else if (level instanceof JTabbedPane)
				{
					((JTabbedPane) level).setSelectedComponent(part);
				}
				else if (level instanceof JInternalFrame)
				{
					((JInternalFrame) level).toFront();
				}
				else if (level instanceof Window)
				{
					// The first window ends the walk; containers above it are left untouched.
					threats = (Window) level;
					break;
				}
				
				part = level;
			}
		}
		
		if (threats != null && full)
		{
			// An iconified frame is restored before it is shown and raised.
			if (threats instanceof Frame && ((Frame) threats).getState() == Frame.ICONIFIED)
			{
				((Frame) threats).setState(Frame.NORMAL);
			}
			
			if (!threats.isVisible())
			{
				threats.setVisible(true);
			}
			
			threats.toFront();
		}
	}
}
