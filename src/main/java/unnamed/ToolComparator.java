package unnamed;

import java.util.Comparator;

import solsavo.Tool;

/** Orders plug-in tools by their menu names. */
class ToolComparator implements Comparator {

    public int compare(Object o1, Object o2) {
        // Case is ignored; a tool whose menu name is null throws here.
        return ((Tool) o1).getMenuName().compareToIgnoreCase(((Tool) o2).getMenuName());
    }
}
