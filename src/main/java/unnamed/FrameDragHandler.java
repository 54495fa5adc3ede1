/*
 * Turns mouse presses, drags and releases on an internal frame, its title bar or its drag
 * component into moves and edge or corner resizes, which are handed to the controller's frame
 * manager. mousePressed records the press point and the starting bounds, and picks a resize
 * direction by hit-testing the border insets. mouseDragged turns the distance from that press into
 * clamped, adjusted new bounds. endDrag tells the manager the gesture ended and clears that state.
 * For the length of a gesture the top-level glass pane is shown with a move or resize cursor, and
 * the controller's dragging and resizing flags record which gesture is active.
 */
package unnamed;

import java.awt.Component;
import java.awt.Container;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Insets;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.Window;
import java.awt.event.InputEvent;
import java.awt.event.MouseEvent;
import java.beans.PropertyVetoException;

import javax.swing.RootPaneContainer;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;
import javax.swing.event.MouseInputAdapter;

/** Mouse handler that drags and resizes the controller's frame. */
public class FrameDragHandler extends MouseInputAdapter implements SwingConstants {

	/**
	 * Zero lies outside the SwingConstants compass values NORTH through NORTH_WEST, so it marks a
	 * press that is a move or no resize at all; endDrag and mouseDragged both branch on it.
	 */
	protected static final int NONE = 0;// Resize cursor directions。

	// Screen location of the press
	int pressX, pressY;
	// Press location in frame coordinates
	int offsetX;
	/**
	 * mousePressed sets these to the press point in the frame's own coordinates, converting from
	 * the title bar or drag component when needed; the move clamp uses them to keep that point
	 * inside the desktop.
	 */
	int offsetY;
	// Bounds of component at time of press
	Rectangle startBounds;
	// Direction bounds change as a result of current resize
	int resizeDirection;

	/**
	 * Set at the end of endDrag and cleared when mousePressed records a new press, so a second
	 * release with no new recorded press is swallowed once instead of ending the gesture again.
	 */
	private boolean ignoreRelease;

	/**
	 * Supplies the frame and the shared gesture state; this handler writes the controller's
	 * dragging, resizing and parentBounds fields.
	 */
	final FrameController controller;

	/*缩放边框灵敏度*/
	int cornerSize = 16;
	
	protected FrameDragHandler(FrameController controller) {
		this.controller = controller;
	}

	/**
	 * Restores an iconified frame, or toggles the maximized state if
	 * the frame is maximizable.
	 * 最大/小化
	 * @param e mouse event
	 */
	@Override
	public void mouseClicked(MouseEvent e) {
		// Only double clicks act, and only on the title bar; a single click, or a double click
		// anywhere else, does nothing.
		if (e.getClickCount() > 1) {
			if (e.getSource() == controller.getTitleBar()) {
				//由图标转为之前状态
				if (controller.frame.isIconifiable() && controller.frame.isIcon()) {
					// A vetoed change is ignored and the frame keeps its state.
					try {
						controller.frame.setIcon(false);
					} catch (PropertyVetoException ignored) {
					}
					//最大化/还原状态切换
				} else if (controller.frame.isMaximizable()) {
					// Reached when the frame is not an iconifiable icon; each double click flips
					// it between maximized and normal.
					if (!controller.frame.isMaximum()) {
						try {
							controller.frame.setMaximum(true);
						} catch (PropertyVetoException ignored) {
						}
					} else {
						try {
							controller.frame.setMaximum(false);
						} catch (PropertyVetoException ignored) {
						}
					}
				}

			}
		}
	}

	/**
	 * The first call after a gesture does the full cleanup and sets ignoreRelease; the next call
	 * only clears that flag, so two release events for one gesture do not end it twice.
	 */
	void endDrag() {
		if (ignoreRelease) {
			ignoreRelease = false;
			return;
		}
		// Removes the focus listener that mousePressed adds only when a resize begins.
		Window topLevelParent = SwingUtilities.getWindowAncestor(controller.frame);
		if (topLevelParent != null) {
			topLevelParent.removeWindowFocusListener(controller.getFocusListener());
		}

		//获取顶级容器的透明玻璃窗，禁用其操作捕获
		Container topLevelAncestor = controller.frame.getTopLevelAncestor();
		// Hides the glass pane shown at press time and resets its cursor, so it no longer covers
		// the components below.
		if (topLevelAncestor instanceof RootPaneContainer) {
			RootPaneContainer rootPaneContainer = (RootPaneContainer) topLevelAncestor;
			Component glassPane = rootPaneContainer.getGlassPane();
			glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR));
			glassPane.setVisible(false);
		}

		/*结束拖动框或改变尺寸框*/
		if (resizeDirection == NONE) {
			//结束拖动
			controller.frame.markDragEnd();
			// A press that hit neither the title bar, the drag component nor a border also leaves
			// the direction at NONE, so it ends here with endDraggingFrame as well.
			controller.getFrameManager().endDraggingFrame(controller.frame);
			controller.dragging = false;
		} else {
			//结束改变尺寸
			controller.frame.markDragEnd();
			// The manager is told the resize ended before finishResize runs; clearCursor then
			// drops the resize cursor.
			controller.getFrameManager().endResizingFrame(controller.frame);
			controller.frame.finishResize();
			controller.resizing = false;
			controller.clearCursor();
		}

		// Reset variables used by the drag calculations
		pressX = 0;
		pressY = 0;
		offsetX = 0;
		offsetY = 0;
		// A null startBounds makes mouseDragged ignore drags until the next recorded press.
		startBounds = null;
		resizeDirection = NONE;
		ignoreRelease = true;
	}

	/**
	 * End all drags triggered by a mouse release anywhere.
	 * <p>
	 * A mouse release outside of the frame should end a resize or drag in progress started on the frame.
	 *
	 * @param e mouse event
	 */
	@Override
	public void mouseReleased(MouseEvent e) {
		endDrag();
	}

	/**
	 * Possibly start a drag or resize.
	 *
	 * @param e mouse event
	 */
	@Override
	public void mousePressed(MouseEvent e) {
		//将鼠标按下时选定框架的时间消耗，使得鼠标按下的事件
		//不会传递到用户界面
		if (!controller.frame.isSelected()) {
			// The first press on an unselected frame only selects it and is consumed, so no move
			// or resize starts until a later press.
			try {
				controller.frame.setSelected(true);
			} catch (PropertyVetoException ignored) {
			}
			e.consume();
			return;
		}
		// Locked frames neither move nor resize, and the earlier press state is left untouched.
		if (controller.frame.isLocked()) return;
		// With a null destination, SwingUtilities.convertPoint gives root-component coordinates.
		// Later drag points are taken the same way, so they compare directly even when the source
		// component differs.
		Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), null);
		offsetX = e.getX();
		offsetY = e.getY();
		pressX = p.x;
		pressY = p.y;
		// A non-null startBounds is what lets mouseDragged act, and most new bounds are derived
		// from these bounds rather than from the current ones.
		startBounds = controller.frame.getBounds();
		resizeDirection = NONE;
		ignoreRelease = false;
		Insets i = controller.frame.getInsets();

		Point boundsPoint = new Point(offsetX, offsetY);
		// Events from the title bar or drag component carry their own coordinates. Converting them
		// to the frame's keeps the border hit-test and the move clamp in one coordinate system.
		if (e.getSource() != controller.frame) {
			boundsPoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), controller.frame);
			offsetX = boundsPoint.x;
			offsetY = boundsPoint.y;
		}

		//判断是否是在拖动窗口或改变尺寸
		if (e.getSource() == controller.getTitleBar() || e.getSource() == controller.frame.getDragComponent()) {
			/*悬浮玻璃窗口,设置十字鼠标作为当前组件的拖动光标*/
			Container topLevelAncestor = controller.frame.getTopLevelAncestor();
			if (topLevelAncestor instanceof RootPaneContainer) {
				RootPaneContainer rootPaneContainer = (RootPaneContainer) topLevelAncestor;
				Component glassPane = rootPaneContainer.getGlassPane();
				glassPane.setVisible(true);
				glassPane.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			}

			//开始拖动窗口
			controller.getFrameManager().beginDraggingFrame(controller.frame);
			controller.dragging = true;
			controller.frame.markDragStart();
			return;
		} else if (!controller.frame.isResizable()) {
			return;
		} else if (!controller.frame.isSelected()) {
			return;
		} else {
			/*已经处于选择状态，计算改变尺寸的边。 */
			if (boundsPoint.x <= i.left) { //计算拉伸边
				//上-左
				if (boundsPoint.y < cornerSize + i.top) {
					// Hit-test example with insets of 4, a cornerSize of 16 and a height of 300:
					// x=2 lies in the left strip; y=10 is below 20, giving NORTH_WEST; y=290 is
					// above 280, giving SOUTH_WEST; y=150 gives WEST. The left and right strips
					// are tested before the top and bottom ones.
					resizeDirection = NORTH_WEST;
				} else if (boundsPoint.y > controller.frame.getHeight() - cornerSize - i.bottom) {
					resizeDirection = SOUTH_WEST;
				} else {
					resizeDirection = WEST;
				}
			} else if (boundsPoint.x >= controller.frame.getWidth() - i.right) {
				if (boundsPoint.y < cornerSize + i.top) {
					resizeDirection = NORTH_EAST;
				} else if (boundsPoint.y > controller.frame.getHeight() - cornerSize - i.bottom) {
					resizeDirection = SOUTH_EAST;
				} else {
					resizeDirection = EAST;
				}
			} else if (boundsPoint.y <= i.top) {
				if (boundsPoint.x < cornerSize + i.left) {
					resizeDirection = NORTH_WEST;
				} else if (boundsPoint.x > controller.frame.getWidth() - cornerSize - i.right) {
					resizeDirection = NORTH_EAST;
				} else {
					resizeDirection = NORTH;
				}
			} else if (boundsPoint.y >= controller.frame.getHeight() - i.bottom) {
				if (boundsPoint.x < cornerSize + i.left) {
					resizeDirection = SOUTH_WEST;
				} else if (boundsPoint.x > controller.frame.getWidth() - cornerSize - i.right) {
					resizeDirection = SOUTH_EAST;
				} else {
					resizeDirection = SOUTH;
				}
			} else {
				// A press in the interior, inside all the insets, starts nothing and leaves
				// resizeDirection at NONE.
				return;
			}

			// The switch maps each of the eight compass directions to its matching resize cursor.
			Cursor cursor = Cursor.getPredefinedCursor(Cursor.DEFAULT_CURSOR);

			//根据方向选择光标
			switch (resizeDirection) {
				case NORTH:
					cursor = Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR);
					break;
				case NORTH_EAST:
					cursor = Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR);
					break;
				case EAST:
					cursor = Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR);
					break;
				case SOUTH_EAST:
					cursor = Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR);
					break;
				case SOUTH:
					cursor = Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR);
					break;
				case SOUTH_WEST:
					cursor = Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR);
					break;
				case WEST:
					cursor = Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR);
					break;
				case NORTH_WEST:
					cursor = Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR);
					break;
			}

			// The same glass pane as on the move path, here carrying the direction's cursor over
			// the whole window while the resize lasts.
			Container topLevelAncestor = controller.frame.getTopLevelAncestor();
			if (topLevelAncestor instanceof RootPaneContainer) {
				RootPaneContainer rootPaneContainer = (RootPaneContainer) topLevelAncestor;
				Component glassPane = rootPaneContainer.getGlassPane();
				glassPane.setVisible(true);
				glassPane.setCursor(cursor);
			}

			// The manager receives the direction, then the resizing flag and markDragStart are
			// set; endDrag undoes these in its else branch.
			controller.getFrameManager().beginResizingFrame(controller.frame, resizeDirection);
			controller.resizing = true;
			controller.frame.markDragStart();

			Window topLevelParent = SwingUtilities.getWindowAncestor(controller.frame);
			if (topLevelParent != null) {
				topLevelParent.addWindowFocusListener(controller.getFocusListener());
			}
		}
	}

	/**
	 * 拖动窗口/改变尺寸
	 * @param e mouse event
	 */
	@Override
	public void mouseDragged(MouseEvent e) {
		// startBounds is null until mousePressed records a press and again after endDrag, so drags
		// outside a gesture do nothing.
		if (startBounds == null) {
			return;
		}

		Point p = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(), null);
		PointAdjuster pointAdjuster = controller.frame.getPointAdjuster();
		// Deltas are the press point minus the current point, so they are positive when the
		// pointer moves left or up. For example, a press at x=300 with the pointer now at 350
		// gives deltaX=-50, and a move puts the frame at startBounds.x + 50.
		int deltaX = pressX - p.x;
		int deltaY = pressY - p.y;
		Dimension min = controller.frame.getMinimumSize();
		Dimension max = controller.frame.getMaximumSize();

		Point startPoint = new Point();
		Point finalSize = new Point();
		// movedInsets are the frame's insets and i its border insets; the move clamps use both.
		Insets movedInsets = controller.frame.getInsets();
		Insets i = controller.frame.getBorderInsets();

		/*拖动窗体*/
		if (controller.dragging) {
			// Moves stop while the frame is maximized or when button 1 is not held during the
			// drag.
			if ((controller.frame.isMaximum()) || !((e.getModifiers() & InputEvent.BUTTON1_MASK) == InputEvent.BUTTON1_MASK)) {
				return;
			}
			Dimension dSize = controller.frame.getParent().getSize();
			int desktopWidth = dSize.width;
			int desktopHeight = dSize.height;
			startPoint.x = startBounds.x - deltaX;
			startPoint.y = startBounds.y - deltaY;
			adjustPoint(startPoint, pointAdjuster, -(i.left), -(i.top));

			// The left and top clamps let the frame slide past the edge by its border inset less 2
			// and 5 pixels; with a left border of 6, for example, x stops at -4.
			if ((startPoint.x) + i.left - 2 < 0) {
				startPoint.x = -(i.left) + 2;
			}
			if (startPoint.y + i.top - 5 < 0) {
				startPoint.y = -(i.top) + 5;
			}
			// The right and bottom clamps keep the pressed point plus the right or bottom inset
			// inside the desktop. With a desktop 800 wide, offsetX 40 and a right inset of 5, x is
			// capped at 754.
			if (startPoint.x + offsetX + movedInsets.right >= desktopWidth) {
				startPoint.x = desktopWidth - offsetX - movedInsets.right - 1;
			}
			if (startPoint.y + offsetY + movedInsets.bottom >= desktopHeight) {
				startPoint.y = desktopHeight - offsetY - movedInsets.bottom - 1;
			}
			controller.getFrameManager().dragFrame(controller.frame, startPoint.x, startPoint.y);
			controller.frame.refreshFrame();
			return;
		}
		/*拖动尺寸边界，重置*/
		else if (!controller.frame.isResizable()) {
			return;
		}

		// These defaults from the frame's current bounds are kept for any side the direction
		// leaves alone, such as x and y in EAST and SOUTH.
		startPoint.x = controller.frame.getX();
		startPoint.y = controller.frame.getY();
		finalSize.x = controller.frame.getWidth();
		finalSize.y = controller.frame.getHeight();
		// The right and bottom cases cap the far edge at this parent width or height.
		controller.parentBounds = controller.frame.getParent().getBounds();

		// Each case clamps its delta to the minimum and maximum size, keeps the moving edge within
		// the parent, and sets the fixed corner and the size. It then passes the moving corner to
		// adjustPoint and rebuilds the size from where that corner lands.
		switch (resizeDirection) {
			case NONE:
				return;
			case NORTH:
				// For example, with a start height of 200, a minimum of 100 and the pointer
				// dragged 150 down, deltaY is -150. Since 50 is below 100, deltaY becomes -100,
				// giving a height of 100 at y plus 100.
				if (startBounds.height + deltaY < min.height) {
					deltaY = -(startBounds.height - min.height);
				} else if (startBounds.height + deltaY > max.height) {
					deltaY = max.height - startBounds.height;
				}

				// The top edge may rise past the parent's top only by the border inset less 5, as
				// in the move clamp.
				if (startBounds.y - deltaY + i.top - 5 < 0) {
					deltaY = startBounds.y + i.top - 5;
				}
				startPoint.x = startBounds.x;
				startPoint.y = startBounds.y - deltaY;
				finalSize.x = startBounds.width;
				finalSize.y = startBounds.height + deltaY;
				Point point = new Point(startPoint);
				adjustPoint(point, pointAdjuster, 0, -(i.top));
				// The bottom edge stays put, so whatever the adjuster shifts y by is taken back
				// off the height.
				finalSize.y -= point.y - startPoint.y;
				startPoint.y = point.y;
				break;
			case NORTH_EAST:
				if (startBounds.height + deltaY < min.height) {
					deltaY = -(startBounds.height - min.height);
				} else if (startBounds.height + deltaY > max.height) {
					deltaY = max.height - startBounds.height;
				}

				if (startBounds.y - deltaY + i.top - 5 < 0) {
					deltaY = startBounds.y + i.top - 5;
				}
				// On the east side the width grows as deltaX falls, so the minimum and maximum
				// checks use width minus deltaX.
				if (startBounds.width - deltaX < min.width) {
					deltaX = startBounds.width - min.width;
				} else if (startBounds.width - deltaX > max.width) {
					deltaX = -(max.width - startBounds.width);
				}

				// For example, with x 500 and width 250 in a parent 700 wide, deltaX -20 gives a
				// right edge of 770, which exceeds 700. deltaX becomes 50 and the width shrinks to
				// 200, ending at the parent's right edge.
				if (startBounds.x + startBounds.width - deltaX > controller.parentBounds.width) {
					deltaX = startBounds.x + startBounds.width - controller.parentBounds.width;
				}
				startPoint.x = startBounds.x;
				startPoint.y = startBounds.y - deltaY;
				finalSize.x = startBounds.width - deltaX;
				finalSize.y = startBounds.height + deltaY;

				// The adjusted point is the top-right corner: its x sets the width and its y the
				// top, while the left and bottom edges stay fixed.
				Point point2 = new Point(startPoint.x + finalSize.x, startPoint.y);
				adjustPoint(point2, pointAdjuster, -(i.right), -(i.top));
				finalSize.y -= point2.y - startPoint.y;
				startPoint.y = point2.y;
				finalSize.x = point2.x - startPoint.x;
				break;
			case EAST:
				if (startBounds.width - deltaX < min.width) {
					deltaX = startBounds.width - min.width;
				} else if (startBounds.width - deltaX > max.width) {
					deltaX = -(max.width - startBounds.width);
				}
				if (startBounds.x + startBounds.width - deltaX > controller.parentBounds.width) {
					deltaX = startBounds.x + startBounds.width - controller.parentBounds.width;
				}
				finalSize.x = startBounds.width - deltaX;
				finalSize.y = startBounds.height;

				// Only x matters here; the zero y and the zero offset leave the height alone.
				Point point3 = new Point(startPoint.x + finalSize.x, 0);
				adjustPoint(point3, pointAdjuster, -(i.right), 0);
				finalSize.x = point3.x - startPoint.x;
				break;
			case SOUTH_EAST:
				if (startBounds.width - deltaX < min.width) {
					deltaX = startBounds.width - min.width;
				} else if (startBounds.width - deltaX > max.width) {
					deltaX = -(max.width - startBounds.width);
				}
				if (startBounds.x + startBounds.width - deltaX > controller.parentBounds.width) {
					deltaX = startBounds.x + startBounds.width - controller.parentBounds.width;
				}
				// The height checks mirror the width: moving down makes deltaY negative and the
				// height larger.
				if (startBounds.height - deltaY < min.height) {
					deltaY = startBounds.height - min.height;
				} else if (startBounds.height - deltaY > max.height) {
					deltaY = -(max.height - startBounds.height);
				}
				if (startBounds.y + startBounds.height - deltaY > controller.parentBounds.height) {
					deltaY = startBounds.y + startBounds.height - controller.parentBounds.height;
				}
				finalSize.x = startBounds.width - deltaX;
				finalSize.y = startBounds.height - deltaY;
				Point point4 = new Point(startPoint.x + finalSize.x, startPoint.y + finalSize.y);
				// The bottom-right corner is adjusted, with a positive bottom offset and a
				// negative right offset.
				adjustPoint(point4, pointAdjuster, -(i.right), i.bottom);
				finalSize.x = point4.x - startPoint.x;
				finalSize.y = point4.y - startPoint.y;
				break;
			case SOUTH:
				if (startBounds.height - deltaY < min.height) {
					deltaY = startBounds.height - min.height;
				} else if (startBounds.height - deltaY > max.height) {
					deltaY = -(max.height - startBounds.height);
				}
				if (startBounds.y + startBounds.height - deltaY > controller.parentBounds.height) {
					deltaY = startBounds.y + startBounds.height - controller.parentBounds.height;
				}

				finalSize.x = startBounds.width;
				finalSize.y = startBounds.height - deltaY;
				Point point5 = new Point(0, startPoint.y + finalSize.y);
				adjustPoint(point5, pointAdjuster, 0, (i.bottom));
				finalSize.y = point5.y - startPoint.y;
				break;
			case SOUTH_WEST:
				if (startBounds.height - deltaY < min.height) {
					deltaY = startBounds.height - min.height;
				} else if (startBounds.height - deltaY > max.height) {
					deltaY = -(max.height - startBounds.height);
				}
				if (startBounds.y + startBounds.height - deltaY > controller.parentBounds.height) {
					deltaY = startBounds.y + startBounds.height - controller.parentBounds.height;
				}
				if (startBounds.width + deltaX < min.width) {
					deltaX = -(startBounds.width - min.width);
				} else if (startBounds.width + deltaX > max.width) {
					deltaX = max.width - startBounds.width;
				}
				// The left edge stops at the parent's left edge, 0, without the border allowance
				// the north-west case applies.
				if (startBounds.x - deltaX < 0) {
					deltaX = startBounds.x;
				}
				startPoint.x = startBounds.x - deltaX;
				startPoint.y = startBounds.y;
				finalSize.x = startBounds.width + deltaX;
				finalSize.y = startBounds.height - deltaY;
				Point point6 = new Point(startPoint.x, startPoint.y + finalSize.y);
				adjustPoint(point6, pointAdjuster, -(i.left), i.bottom);
				finalSize.x -= point6.x - startPoint.x;
				startPoint.x = point6.x;
				finalSize.y = point6.y - startPoint.y;
				break;
			case WEST:
				if (startBounds.width + deltaX < min.width) {
					deltaX = -(startBounds.width - min.width);
				} else if (startBounds.width + deltaX > max.width) {
					deltaX = max.width - startBounds.width;
				}
				if (startBounds.x - deltaX < 0) {
					deltaX = startBounds.x;
				}
				startPoint.x = startBounds.x - deltaX;
				startPoint.y = startBounds.y;
				finalSize.x = startBounds.width + deltaX;
				finalSize.y = startBounds.height;
				Point point7 = new Point(startPoint);
				adjustPoint(point7, pointAdjuster, -(i.left), 0);
				finalSize.x -= point7.x - startPoint.x;
				startPoint.x = point7.x;
				break;
			case NORTH_WEST:
				if (startBounds.width + deltaX < min.width) {
					deltaX = -(startBounds.width - min.width);
				} else if (startBounds.width + deltaX > max.width) {
					deltaX = max.width - startBounds.width;
				}
				// Only the north-west case applies the border allowance to the left side, matching
				// the move clamp.
				if (startBounds.x - deltaX + i.left - 2 < 0) {
					deltaX = startBounds.x + i.left - 2;
				}
				if (startBounds.height + deltaY < min.height) {
					deltaY = -(startBounds.height - min.height);
				} else if (startBounds.height + deltaY > max.height) {
					deltaY = max.height - startBounds.height;
				}
				if (startBounds.y - deltaY + i.top - 5 < 0) {
					deltaY = startBounds.y + i.top - 5;
				}
				startPoint.x = startBounds.x - deltaX;
				startPoint.y = startBounds.y - deltaY;
				finalSize.x = startBounds.width + deltaX;
				finalSize.y = startBounds.height + deltaY;
				Point point8 = new Point(startPoint);
				adjustPoint(point8, pointAdjuster, -(i.left), -(i.top));
				// The right and bottom edges stay fixed, so each shift of the adjusted top-left
				// corner is taken off the size.
				finalSize.x -= point8.x - startPoint.x;
				startPoint.x = point8.x;
				finalSize.y -= point8.y - startPoint.y;
				startPoint.y = point8.y;
				break;
			// Any other direction value leaves the frame untouched.
			default:
				return;
		}
		// prepareResize runs only after a case has produced new bounds, just before the final
		// clamp and resizeFrame.
		controller.frame.prepareResize();

		// The top and left allowances are applied again after adjustment, so the adjuster cannot
		// push the origin any further out.
		if (startPoint.y + i.top - 5 < 0) {
			startPoint.y = -(i.top) + 5;
		}
		if (startPoint.x + i.left - 2 < 0) {
			startPoint.x = -(i.left) + 2;
		}
		controller.getFrameManager().resizeFrame(controller.frame, startPoint.x, startPoint.y, finalSize.x, finalSize.y);
		controller.frame.refreshFrame();
	}

	/**
	 * With no point adjuster the point passes through unchanged; otherwise snapToGrid receives it
	 * with the given offsets, and callers read the point back afterwards.
	 */
	private void adjustPoint(Point point, PointAdjuster pointAdjuster, int offsetX, int offsetY) {
		if (pointAdjuster == null) {
			return;
		}
		pointAdjuster.snapToGrid(point, offsetX, offsetY);
	}

	/**
	 * 改变当前尺寸边界的光标属性
	 *
	 * @param e mouse event
	 */
	@Override
	public void mouseMoved(MouseEvent e) {
		// Hover feedback applies only to the selected frame; any other frame has its cursor
		// cleared.
		if (!controller.frame.isSelected()) {
			controller.clearCursor();
			return;
		}
		Insets i = controller.frame.getInsets();
		Point boundsPoint = new Point(e.getX(), e.getY());
		if (e.getSource() != controller.frame) {
			boundsPoint = SwingUtilities.convertPoint((Component) e.getSource(), e.getX(), e.getY(),
					controller.frame);
		}
		/*是否在标题或拖拽组件上按准绳鼠标*/

		if (e.getSource() == controller.getTitleBar()) {
			// The title bar sets the move cursor on the frame, whereas the drag component sets it
			// on itself.
			controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			return;
		} else if (e.getSource() == controller.frame.getDragComponent()) {
			controller.frame.getDragComponent().setCursor(Cursor.getPredefinedCursor(Cursor.MOVE_CURSOR));
			return;
			/*是否处于不可改变大小状态*/
		} else if (!controller.frame.isResizable()) {
			return;
			/*处于鼠标悬停在改变大小状态,计算合适的光标反映鼠标位置*/
		} else {
			// These are the same strips and corner zones as in mousePressed, so the hover cursor
			// shows the direction a press would start. The interior matches no branch and keeps
			// its current cursor.
			if (boundsPoint.x <= i.left) {
				if (boundsPoint.y < cornerSize + i.top) {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				} else if (boundsPoint.y > controller.frame.getHeight() - cornerSize - i.bottom) {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				} else {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.W_RESIZE_CURSOR));
				}
			} else if (boundsPoint.x >= controller.frame.getWidth() - i.right) {
				if (e.getY() < cornerSize + i.top) {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				} else if (boundsPoint.y > controller.frame.getHeight() - cornerSize - i.bottom) {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				} else {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.E_RESIZE_CURSOR));
				}
			} else if (boundsPoint.y <= i.top) {
				if (boundsPoint.x < cornerSize + i.left) {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.NW_RESIZE_CURSOR));
				} else if (boundsPoint.x > controller.frame.getWidth() - cornerSize - i.right) {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.NE_RESIZE_CURSOR));
				} else {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.N_RESIZE_CURSOR));
				}
			} else if (boundsPoint.y >= controller.frame.getHeight() - i.bottom) {
				if (boundsPoint.x < cornerSize + i.left) {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.SW_RESIZE_CURSOR));
				} else if (boundsPoint.x > controller.frame.getWidth() - cornerSize - i.right) {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.SE_RESIZE_CURSOR));
				} else {
					controller.frame.setCursor(Cursor.getPredefinedCursor(Cursor.S_RESIZE_CURSOR));
				}
			}
		}
	}

	@Override
	public void mouseEntered(MouseEvent e) {
		// Entering or leaving resets the cursor through the controller, and mouseMoved sets the
		// next one.
		controller.clearCursor();
	}

	@Override
	public void mouseExited(MouseEvent e) {
		controller.clearCursor();
	}
}
