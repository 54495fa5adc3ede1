package unnamed;

import java.awt.Graphics;
import java.awt.Point;
import java.awt.Rectangle;

/**
 * Customization of JList/BaseList that displays a horizontal line to indicate 
 * the location a drop operation will take effect.
 */
public class DropIndicatorList extends BaseList {
	int dropIndex;

	/**
	 * Create a new DropIndicatorList object.
	 */
	public DropIndicatorList(String name) {
		super(name);
		this.dropIndex = -1;
		new DragController(new DragHandler(this));
	}

	/**
	 * Return a rectangle surrounding the position of the line indicating a 
	 * drop location.
	 */
	Rectangle getIndicatorBounds(int index) {
		if(index<0) {
			return null;
		}
		// getCellBounds returns null if index is out of range
		int lookupIndex = index;
		if(lookupIndex==getModel().getSize()) {
			lookupIndex = lookupIndex - 1;
		}
		Rectangle r = getCellBounds(lookupIndex, lookupIndex);
		if(r==null) {
			return null;
		}

		int lineThickness = Math.max(1, (r.height + 4) / 8);
		if(lookupIndex != index) {
			r.y = r.y + r.height - lineThickness;
		}
		r.height = lineThickness;
		return r;
	}

	protected void paintComponent(Graphics g) {
		super.paintComponent(g);
		if(dropIndex >= 0) {
			Rectangle indicator = getIndicatorBounds(dropIndex);
			if(indicator != null) {
				g.setColor(getForeground());
				g.fillRect(indicator.x, indicator.y, indicator.width, indicator.height);
			}
		}
	}

	/**
	 * Does nothing by default.
	 */
	public void onIndexChanged(int prevIndex, int newIndex) {
	}

	int getDropIndex(Point point) {
		int index = locationToIndex(point);
		Rectangle r = getCellBounds(index, index);
		if(r!=null && point.y > r.y + r.height / 2) {
			index++;
		}
		return index;
	}

	static int getDropIndex(DropIndicatorList list, Point point) {
		return list.getDropIndex(point);
	}

	static Rectangle getIndicatorBounds(DropIndicatorList list, int index) {
		return list.getIndicatorBounds(index);
	}
}
