/*
 * Hands out one ResizableIcon per IconName, building it on the first request and keeping it in a
 * static map. createIcon passes the name's ordinal through ActionIndexMap.ordinalMap and switches
 * on the mapped number, so case numbers are not IconName ordinals. A mapped number with no case
 * raises InternalError carrying the constant's name. Two xor helpers compute that message's prefix
 * when the class loads, and main starts a DemoLauncher on the Swing event thread.
 */
package unnamed;

import java.util.EnumSet;
import java.util.HashMap;
import java.util.Map;

import javax.swing.SwingUtilities;

import solsavo.ResizableIcon;

/**
 * loads an icon using the given key type
 */
public final class IconLoader {
    public static final int DEFAULT_SIZE = 16;
    /**
     * Keyed by IconName and holding each icon once created, for as long as the class is loaded.
     */
    private static Map cache = new HashMap();
    /**
     * Computed once at class load by the two helpers below; it starts the InternalError message.
     */
    private static String unknownTypePrefix = decodeString(toXorChars(""));

    public static void main(String[] args) {
        // invokeLater queues the launcher on the event dispatch thread, so the demo builds its
        // Swing components there.
        SwingUtilities.invokeLater(new DemoLauncher());
    }

    public static ResizableIcon getIcon(IconName buttonIcon) {
        ResizableIcon icon = (ResizableIcon)cache.get(buttonIcon);
        // createIcon never returns null, so a null lookup always means a first request; later
        // calls get the same shared instance.
        if(icon != null) {
            return icon;
        } else {
            ResizableIcon icon2 = createIcon(buttonIcon);
            // Stored before returning, so the next call for this name skips createIcon.
            cache.put(buttonIcon, icon2);
            return icon2;
        }
    }

    private static ResizableIcon createIcon(IconName buttonIcon) {
        // Adding an IconName needs both an ordinalMap entry and a case here, or the lookup ends in
        // InternalError.
        switch(ActionIndexMap.ordinalMap[buttonIcon.ordinal()]) {
        case 24:
            // Cases 24, 1, 18, 2 and 3 all build FolderIcon and differ only in the IconFlag set
            // and the second argument.
            return new FolderIcon(EnumSet.of(IconFlag.OPEN, IconFlag.MENU), null);
        case 40:
            // Cases 40, 45 and 4 each pass a different PageState to the same icon class.
            return new PageStateIcon(PageState.HIDDEN);
        case 45:
            return new PageStateIcon(PageState.EXTRACT);
        case 4:
            return new PageStateIcon(PageState.LINE_NUMBERS);
        case 1:
            return new FolderIcon(EnumSet.of(IconFlag.OPEN), null);
        case 18:
            return new FolderIcon(EnumSet.of(IconFlag.UP), null);
        case 2:
            return new FolderIcon(EnumSet.noneOf(IconFlag.class), null);
        case 3:
            return new FolderIcon(EnumSet.noneOf(IconFlag.class), "");

        case 34:
            // Paired cases share a class and differ by a boolean: 34 and 35 for DocumentIcon, 20
            // and 21 for PageIcon.
            return new DocumentIcon(false);
        case 35:
            return new DocumentIcon(true);
        case 12:
            return new PageIcon2();
        case 20:
            return new PageIcon(false);
        case 21:
            return new PageIcon(true);
        case 76:
            return new DocumentIcon2();
        case 61:
            // Cases 61 to 64 pass false with counts 1 to 4, cases 65 to 68 pass true with 1 to 4,
            // and case 69 passes true with 0.
            return new TriangleStackIcon(false, 1);
        case 62:
            return new TriangleStackIcon(false, 2);
        case 63:
            return new TriangleStackIcon(false, 3);
        case 64:
            return new TriangleStackIcon(false, 4);
        case 65:
            return new TriangleStackIcon(true, 1);
        case 66:
            return new TriangleStackIcon(true, 2);
        case 67:
            return new TriangleStackIcon(true, 3);
        case 68:
            return new TriangleStackIcon(true, 4);
        case 69:
            return new TriangleStackIcon(true, 0);
        case 5:
            return new StackedPageIcon();
        case 80:
            // Cases 80 and 79 pick ChevronIcon by true and false, as 59 and 60 do for
            // PageBorderIcon.
            return new ChevronIcon(true);
        case 79:
            return new ChevronIcon(false);
        case 59:
            return new PageBorderIcon(true);
        case 60:
            return new PageBorderIcon(false);
        case 48:
            return new PageIcon3();

        case 26:
            // ArrowModeIcon covers six StepMode values spread over cases 25 to 30.
            return new ArrowModeIcon(StepMode.IN);
        case 27:
            return new ArrowModeIcon(StepMode.OUT);
        case 30:
            return new ArrowModeIcon(StepMode.RUN_TO_CURSOR);
        case 25:
            return new ArrowModeIcon(StepMode.OVER);
        case 17:
            // Case 17 passes false and case 16 passes true, so the lower case number takes the
            // true form.
            return new ArrowIcon(false);
        case 16:
            return new ArrowIcon(true);
        case 36:
            return new ArrowIcon2();
        case 53:
            // Cases 51 to 54 give DirectionArrowIcon LEFT, RIGHT, UP and DOWN in that order.
            return new DirectionArrowIcon(ArrowDirection.UP);
        case 54:
            return new DirectionArrowIcon(ArrowDirection.DOWN);
        case 51:
            return new DirectionArrowIcon(ArrowDirection.LEFT);
        case 52:
            return new DirectionArrowIcon(ArrowDirection.RIGHT);
        case 37:
            return new ArrowIcon3();
        case 7:
            return new ArrowIcon4();
        case 55:
            // Case 55 passes true and case 56 false.
            return new ToggleArrowIcon(true);
        case 56:
            return new ToggleArrowIcon(false);
        case 29:
            return new ArrowModeIcon(StepMode.AUTO);
        case 28:
            return new ArrowModeIcon(StepMode.SIZE);
        case 39:
            return new CurvedArrowIcon();

        case 31:
            // Cases 31 and 32, 74 and 75, and 72 and 73 each choose between two forms of one
            // layout icon by a boolean.
            return new PanelsIcon(false);
        case 32:
            return new PanelsIcon(true);
        case 22:
            return new TabIcon();
        case 74:
            return new LinedGridIcon(true);
        case 75:
            return new LinedGridIcon(false);
        case 72:
            return new StackedLinesIcon(true);
        case 73:
            return new StackedLinesIcon(false);

        case 43:
            // The toggle and box pairs 43 and 44, and 57 and 58, again put true on the lower case
            // number.
            return new ToggleIcon(true);
        case 44:
            return new ToggleIcon(false);
        case 57:
            return new PlainBoxIcon(true);
        case 58:
            return new PlainBoxIcon(false);
        case 83:
            return new ScaledSetup();
        case 8:
            return new ToolbarIcon();
        case 23:
            return new ToolbarIcon2();
        case 10:
            return new ScalableBase();
        case 11:
            return new ToolbarIcon3();

        case 81:
            // Case 81 passes false and case 82 true, while the ExpandIcon pair reverses this with
            // 14 true and 13 false.
            return new TriangleIcon(false);
        case 82:
            return new TriangleIcon(true);
        case 9:
            return new CrossIcon();
        case 46:
            return new CheckIcon();


        case 14:
            return new ExpandIcon(true);
        case 13:
            return new ExpandIcon(false);
        case 33:
            return new BorderedSquareIcon();

        case 70:
            // Case 70 passes true and case 71 false.
            return new DualCircleIcon(true);
        case 71:
            return new DualCircleIcon(false);
        case 41:
            return new PinIcon();

        case 6:
            return new BarChartIcon();
        case 77:
            // Case 77 builds JarIcon2 with false and case 78 with true; case 19 builds the
            // separate JarIcon class.
            return new JarIcon2(false);
        case 78:
            return new JarIcon2(true);
        case 19:
            return new JarIcon();
        case 42:
            return new BookIcon();
        case 85:
            return new BoxIcon();
        case 84:
            return new BracketIcon();
        case 47:
            return new CubeIcon();
        case 49:
            return new BugIcon();
        case 38:
            return new OutlinedTextIcon();
        case 50:
            return new RunningManIcon();


        case 15:
            return new FloppyIcon();
        }
        // Reached only when the mapped number matches no case above.
        throw new InternalError(unknownTypePrefix + buttonIcon.name() + "");
    }

    /**
     *  prepares a string for decodeString; a single character is xored with 0x15
     */
    private static char[] toXorChars(String name) {
        char[] data = name.toCharArray();
        // Strings of any other length come back with their characters unchanged.
        if (data.length == 1) {
            data[0] = (char)(data[0] ^ 0x15);
        }
        return data;
    }

    // xors each character with the repeating keys 111, 122, 108, 97, 21
    private static String decodeString(char[] data) {
        // Works in place on the given array, so the caller's array holds the xored characters
        // afterwards.
        int encodedLength = data.length;
        char[] encodedName = data;
        int ch = encodedLength;
        for (int activeKey = 0; activeKey < ch; ++activeKey) {
            int keyCharacter;
            // Keys repeat every five characters, so index 5 uses the same key as index 0.
            switch (activeKey % 5) {
              default: {
                // Since activeKey is never negative, this default branch takes only remainder 4.
                keyCharacter = 21;
                break;
              }
              case 1: {
                keyCharacter = 122;
                break;
              }
              case 2: {
                keyCharacter = 108;
                break;
              }
              case 3: {
                keyCharacter = 97;
                break;
              }
              case 0: {
                keyCharacter = 111;
              }
            }
            encodedName[activeKey] = (char)(encodedName[activeKey] ^ keyCharacter);
        }
        // intern makes equal results share one String instance.
        return new String(encodedName).intern();
    }
}
