package unnamed;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import solsavo.viewer.OnOffBorder;

class TooltipUtil {
    JComponent viewer;
    JScrollPane scrollPane;
    ViewportScrollBar leftPane;
    ViewportScrollBar rightPane;
    OnOffBorder border;
    JComponent content;
    String title;
    JComponent header;
    boolean visible;
    List items;
    DebugViewer selection;
    String history;
    boolean loaded;
    boolean dirty;
    String path;
    boolean editable;
    boolean busy;
    String label;
    boolean closed;
    int count;
    Map cache = new HashMap();
    boolean ready;

    private TooltipUtil() {
    }

    // $FF: synthetic method
    TooltipUtil(Object outer) {
        this();
    }

    /** The frame that shows the profile. */
    LabelPanelOwner display;
    /** The options the value can be viewed as (Labeled), and the one chosen. */
    List options = new ArrayList();
    Labeled option;
    /** The profile's status message, and whether it tells of an error. */
    String message;
    boolean error;
    /** Whether the profile's value is an object, and whether it is null. */
    boolean object;
    boolean nullValue;

    /** The viewers of the profile (DebugViewer). */
    List getItems() {
        return items == null ? new ArrayList() : items;
    }

    static boolean isBusy(TooltipUtil holder) {
        return holder.busy;
    }

    static boolean isViewerShown(TooltipUtil holder) {
        return holder.visible;
    }

    static DebugViewer getSelection(TooltipUtil holder) {
        return holder.selection;
    }

    static DebugViewer setSelection(TooltipUtil holder, DebugViewer selection) {
        return holder.selection = selection;
    }

    static LabelPanelOwner getDisplay(TooltipUtil holder) {
        return holder.display;
    }

    static Labeled setOption(TooltipUtil holder, Labeled option) {
        return holder.option = option;
    }

    static List setOptions(TooltipUtil holder, List options) {
        return holder.options = options == null ? new ArrayList() : options;
    }

    static List setItems(TooltipUtil holder, List items) {
        return holder.items = items;
    }

    /** Whether the frame shows nothing of its viewer (no viewer panel yet). */
    static boolean isHidden(TooltipUtil holder) {
        return holder == null || holder.viewer == null;
    }

    /** The tooltip of a frame's label: the type of its value. */
    static String tooltipTextOf(TooltipUtil holder) {
        return holder == null ? null : holder.label;
    }

    /** Whether the profile's value is null (its label shows the null mark). */
    static boolean isActive(BreakpointEditor model) {
        return model.isNull();
    }

    /** The label the user gave the profile, or null. */
    static String getLabel(BreakpointEditor model) {
        return model.getLabel();
    }

    /** Whether the profile's value is an object (its label shows the arrow to it). */
    static boolean isVisible(BreakpointEditor model) {
        return model.isObject();
    }
}
