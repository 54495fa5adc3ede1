package solsavo.viewer;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import solsavo.viewer.jgrdi.DebugContext;

/**
 * An IndexItem represents an index expression, for defining markers to appear
 * within array or array-like object icons.
 */
public class IndexItem {

    /** A raw expression from an index watches dialog. */
    private String rawExpression;

    /**
     * A cleaned up property name for the index expression. In the general
     * case, this is the same as the raw expression, but if it starts with '`',
     * then the expression begins after the second '`' mark and surrounding
     * spaces are stripped.
     */
    private String expression;

    /** The evaluation of the index expression. */
    private long index;

    /**
     * Whether this item represents a previous result in the case where
     * evaluation failed.
     */
    private boolean previous;

    /**
     * Constructor.
     *
     * @param rawExpression see rawExpression field description
     * @param expression see expression field description
     * @param index see index field description
     * @param previous see previous field description
     */
    public IndexItem(String rawExpression, String expression, long index,
                     boolean previous) {

        this.rawExpression = rawExpression;
        this.expression = expression;
        this.index = index;
        this.previous = previous;

        if (this.expression.startsWith("`")) {
            int index2 = this.expression.indexOf('`', 1);
            if (index2 >= 0) {
                this.expression = this.expression.substring(index2 + 1).trim();
            }
        }
    }

    /**
     * Reorder list items according to the range of indices they represent. Within
     * an index-specific group, the relative order is preserved.
     *
     * @param settings a list of IndexItem objects
     * @param min the low end of the visible range of indices
     * @param count the number of visible indices
     * @return a list collated by index, with min-offset as its base
     */
    public static List collate(List settings, int min, int count) {
        List collatedSettings = new ArrayList(count);
        for (int i = 0; i < count; i++) {
            collatedSettings.add(null);
        }
        Iterator iter = settings.iterator();
        while (iter.hasNext()) {
            IndexItem indexItem = (IndexItem)iter.next();
            int index = (int)indexItem.getIndex();
            if ((index >= min) && (index < min + count)) {
                int slot = index - min;
                List settings2 = (List)collatedSettings.get(slot);
                if (settings2 == null) {
                    settings2 = new ArrayList();
                    collatedSettings.set(slot, settings2);
                }
                settings2.add(indexItem);
            }
        }
        return collatedSettings;
    }

    /**
     * Evaluate an array of index setting expressions.
     *
     * @param indexExpr a '#'-separated list of expressions
     * @param previousIndexWatches the list resulting from the previous stop --
     *     it provides an option to display the last known index when an
     *     expression can no longer be evaluated
     * @param dbgCtx gives access to the debugger
     * @return a list of IndexItem objects
     */
    public static List evalIndexExpressions(String indexExpr,
                                            List previousIndexWatches,
                                            DebugContext dbgCtx) {

        if (indexExpr == null) {
            return null;
        }

        // tokenize the expression into multiple expressions, ignoring duplicates
        String[] indexExprs = indexExpr.split("#");
        List itemsList = new ArrayList();
        Set done = new HashSet();
        for (String expr : indexExprs) {
            expr = expr.trim();
            if (done.contains(expr)) {
                continue;
            }
            done.add(expr);
            try {
                long index = dbgCtx.evaluate(expr, null, null).getValue().toInt(dbgCtx);
                IndexItem indexItem = new IndexItem(expr, expr, index, false);

                itemsList.add(indexItem);
            }
            catch (ViewerException e) {
                // if evaluation failed, look for index from previous stop
                if (previousIndexWatches != null) {
                    Iterator iterator = previousIndexWatches.iterator();
                    while (iterator.hasNext()) {
                        IndexItem previousIndexWatch = (IndexItem)iterator.next();
                        if (previousIndexWatch.getRawExpression().equals(expr)) {
                            itemsList.add(new IndexItem(expr, expr, previousIndexWatch.getIndex(), true));
                            break;
                        }
                    }
                }
            }
        }
        if (itemsList.size() == 0) {
            return itemsList;
        }
        return itemsList;
    }

    /**
     * Determine whether two IndexItems represent the same marker. This is not
     * quite the same as equality, because it does not take into account the
     * current index or whether this item reflect an index from the previous
     * stop.
     *
     * @param indexItem second item in comparison
     * @return whether the two index items represent the same marker
     */
    public boolean sameMarker(IndexItem indexItem) {
        if (!this.rawExpression.equals(indexItem.rawExpression)) {
            return false;
        }
        if (!this.expression.equals(indexItem.expression)) {
            return false;
        }
        return true;
    }

    /*
     * Simple getters.
     */
    public String getRawExpression() {
        return rawExpression;
    }
    public String getExpression() {
        return expression;
    }
    public long getIndex() {
        return index;
    }
    public boolean isPrevious() {
        return previous;
    }
}
