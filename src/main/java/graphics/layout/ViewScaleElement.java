/*
 * Links a scale element to the view controller: a new scale is applied and the view is then
 * resized to fit, and the adjusting flag is passed on.
 */
package graphics.layout;

class ViewScaleElement extends ScaleElement {
	final LayoutViewController controller;
	final Layout layout;
	ViewScaleElement(LayoutViewController controller, Layout layout) {
		this.controller = controller;
		this.layout = layout;
	}
	@Override
	public void setScale(double scale) {
		controller.setScaleValue(scale);
		controller.resizeToFit();
	}
	@Override
	public void setAdjusting(boolean isAdjusting) {
		controller.setAdjusting(isAdjusting);
	}
}
