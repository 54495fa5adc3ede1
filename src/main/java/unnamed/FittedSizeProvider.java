package unnamed;

import java.awt.Dimension;

/** A component that tells the size that fits its content and how it shares spare room. */
interface FittedSizeProvider
{
	/**
	 * Share of the spare width this component takes, and below, of the spare height.
	 */
	double getWeightX();

	double getWeightY();

	Dimension computeFittedSize();
}
