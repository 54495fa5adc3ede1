/*
 * Links a scroll element to the view controller: the view moves to each new scroll position, and
 * the adjusting flag is passed on.
 */
package graphics.layout;

class ViewScrollElement extends ScrollElement {
	final LayoutViewController controller;
	final Layout layout;
	ViewScrollElement(LayoutViewController controller, Layout layout) {
		this.controller = controller;
		this.layout = layout;
	}
	@Override
	public void setPosition(double x, double y) {
		controller.moveTo(x, y);
	}
	@Override
	public void setAdjusting(boolean isAdjusting) {
		controller.setAdjusting(isAdjusting);
	}
}
