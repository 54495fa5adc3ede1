/*
 * Fills a table, once when the class is initialized, that turns an IconName constant's ordinal
 * into a case number. Reading an entry means indexing the array with the constant's ordinal().
 */
package unnamed;

/**
 * For each {@link IconName}, by its ordinal, the case of
 * IconLoader.createIcon that draws its picture.
 */
class ActionIndexMap
{
	/**
	 * Sized from IconName.values().length, so every ordinal is a valid index. Any slot not
	 * assigned below keeps Java's default of 0, and none of the assigned numbers is 0.
	 */
	static final int[] ordinalMap = new int[IconName.values().length];

	/**
	 * Runs before the first read of ordinalMap. Each line writes a different constant's slot, so
	 * the order of these assignments has no effect.
	 */
	static
	{
		// Slots are found through ordinal() at run time, so reordering IconName constants keeps
		// each mapping. For example, SAVE yields 15 wherever SAVE sits in the enum.
		ordinalMap[IconName.OPEN.ordinal()] = 1;
		ordinalMap[IconName.UP_FOLDER.ordinal()] = 18;
		ordinalMap[IconName.BROWSE_DIR.ordinal()] = 2;
		ordinalMap[IconName.NEW_FOLDER.ordinal()] = 3;
		ordinalMap[IconName.HIDDEN.ordinal()] = 40;
		ordinalMap[IconName.EXTRACT.ordinal()] = 45;
		ordinalMap[IconName.REFRESH.ordinal()] = 39;
		ordinalMap[IconName.PIN.ordinal()] = 41;
		ordinalMap[IconName.SAVE.ordinal()] = 15;
		ordinalMap[IconName.PRINT.ordinal()] = 5;
		ordinalMap[IconName.JAR.ordinal()] = 19;
		ordinalMap[IconName.PDA_JAR.ordinal()] = 78;
		ordinalMap[IconName.PDA.ordinal()] = 77;
		ordinalMap[IconName.BOOK.ordinal()] = 42;
		ordinalMap[IconName.UML.ordinal()] = 47;
		ordinalMap[IconName.COMPILE.ordinal()] = 12;
		ordinalMap[IconName.RUN.ordinal()] = 50;
		ordinalMap[IconName.DEBUG.ordinal()] = 49;
		ordinalMap[IconName.RUN_IN_CANVAS.ordinal()] = 36;
		ordinalMap[IconName.CANVAS.ordinal()] = 33;
		ordinalMap[IconName.STEP_IN.ordinal()] = 26;
		ordinalMap[IconName.STEP_OUT.ordinal()] = 27;
		ordinalMap[IconName.STEP_OVER.ordinal()] = 25;
		ordinalMap[IconName.RUN_TO_CURSOR.ordinal()] = 30;
		ordinalMap[IconName.AUTO_STEP.ordinal()] = 29;
		ordinalMap[IconName.STEP_SIZE.ordinal()] = 28;
		ordinalMap[IconName.PLAY.ordinal()] = 8;
		ordinalMap[IconName.PAUSE.ordinal()] = 23;
		ordinalMap[IconName.STOP.ordinal()] = 10;
		ordinalMap[IconName.RESUME.ordinal()] = 11;
		ordinalMap[IconName.AUTO_RESUME.ordinal()] = 61;
		ordinalMap[IconName.SUSPEND.ordinal()] = 83;
		ordinalMap[IconName.BACK.ordinal()] = 16;
		ordinalMap[IconName.FORWARD.ordinal()] = 17;
		ordinalMap[IconName.DIR_UP.ordinal()] = 53;
		ordinalMap[IconName.DIR_DOWN.ordinal()] = 54;
		ordinalMap[IconName.DIR_LEFT.ordinal()] = 51;
		ordinalMap[IconName.DIR_RIGHT.ordinal()] = 52;
		ordinalMap[IconName.ANIMATE_ON.ordinal()] = 43;
		ordinalMap[IconName.ANIMATE_OFF.ordinal()] = 44;
		ordinalMap[IconName.ACCESS_ON.ordinal()] = 55;
		ordinalMap[IconName.ACCESS_OFF.ordinal()] = 56;
		ordinalMap[IconName.EMBEDDED.ordinal()] = 31;
		ordinalMap[IconName.UNEMBEDDED.ordinal()] = 32;
		ordinalMap[IconName.HORIZONTAL.ordinal()] = 59;
		ordinalMap[IconName.VERTICAL.ordinal()] = 60;
		ordinalMap[IconName.NORMAL.ordinal()] = 74;
		ordinalMap[IconName.SIMPLE.ordinal()] = 75;
		ordinalMap[IconName.RECT_NODE.ordinal()] = 70;
		ordinalMap[IconName.ROUND_NODE.ordinal()] = 71;
		ordinalMap[IconName.DRAG_OBJECT.ordinal()] = 85;
		ordinalMap[IconName.DRAG_PRIMITIVE.ordinal()] = 84;
		ordinalMap[IconName.DRAG_TEXT_BOX.ordinal()] = 38;
		ordinalMap[IconName.NEW_INSTANCE.ordinal()] = 14;
		ordinalMap[IconName.INVOKE.ordinal()] = 82;
		ordinalMap[IconName.INFO.ordinal()] = 48;
		ordinalMap[IconName.CHECK.ordinal()] = 46;
		ordinalMap[IconName.WRENCH.ordinal()] = 9;
		ordinalMap[IconName.SPOOL.ordinal()] = 6;
		ordinalMap[IconName.SMALL_MENU.ordinal()] = 80;
		// No two constants here share a case number. A new IconName constant needs its own line in
		// this block, or its slot reads 0.
		ordinalMap[IconName.BOOKMARKS_MENU.ordinal()] = 24;
	}
}
