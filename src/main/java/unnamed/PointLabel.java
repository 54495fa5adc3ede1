/*
 * Holds a point, a label and a visibility flag, all set at construction; the Point is kept by
 * reference, not copied.
 */
package unnamed;

import java.awt.Point;

/** A location label. */
class PointLabel {

  private Point myPoint;

  private String myLabel;

  private boolean myItemVisible;

	PointLabel(Point point, String label, boolean visibility){
		
			this.myPoint = point;
			this.myLabel = label;
			this.myItemVisible = visibility;
	}

}
