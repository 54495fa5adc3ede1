package unnamed;

import java.awt.Component;

import javax.swing.JComponent;

/** What a DialogLayeredPane lays out above or below its content. */
public interface Palette
{
	/** The palette's own component. */
	JComponent getPaletteComponent();

	/** A component laid over the content while the palette is modal, or null. */
	Component getOverlay();

	/** The space the content leaves for the palette, in pixels. */
	int getGap();

	/** True when the palette is above the content. */
	boolean isAbove();

	/** True when the content keeps the gap (the palette overlaps it) rather than starting below the palette. */
	boolean keepsGap();
}
