package unnamed;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.swing.JComponent;
import javax.swing.JScrollPane;

import solsavo.viewer.OnOffBorder;

class TooltipUtil {
    private LabelPanelOwner viewer;
    private JScrollPane scrollPane;
    private ViewportScrollBar leftPane;
    private ViewportScrollBar rightPane;
    private OnOffBorder border;
    private JComponent content;
    private String title;
    private JComponent header;
    private boolean visible;
    private List items;
    private Labeled selection;
    private List history;
    private DebugViewer model;
    private boolean loaded;
    private boolean dirty;
    private String path;
    private boolean editable;
    private boolean busy;
    private String label;
    private boolean closed;
    private int count;
    private Map cache = new HashMap();
    private boolean ready;

    private TooltipUtil() {
    }

    // $FF: synthetic method
    TooltipUtil(Object outer) {
        this();
    }
}
