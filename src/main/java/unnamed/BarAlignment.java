package unnamed;

/**
 * Where the slanted bar of TaskBarRenderer and TaskBarPainter lies in its glyph cell: across the
 * whole cell, or shifted by the part of the cell's width that anchor row 15 marks, to the right
 * (TASK_END) or that less one cell width (TASK_MIDDLE).
 */
public enum BarAlignment {
	FULL, TASK_MIDDLE, TASK_END
}
