/*
 * Abstract Swing view that reads an array-like debugger value through subclass hooks (getSize and
 * getValue, plus the overridable getElementText, elementUsed, getIndexes and getDisplayFields) and
 * paints it as a row or column of element cells, with field cells above. update builds a fresh
 * ArrayViewData capped at sizeLimit, marks elements that differ from the previous snapshot, and
 * swaps in a new ArrayViewHolder, so painting and mouse handling each read one whole snapshot.
 * updateLayout sizes a PresentationElement from font metrics and view flags, and both painting and
 * hit-testing place cells through getElementBounds. build must run before createGui, and createGui
 * before configure or updateGui, because they use initData and panel.
 */
package solsavo.viewer.presentation;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingConstants;
import javax.swing.SwingUtilities;

import solsavo.viewer.Colors;
import solsavo.viewer.IndexItem;
import solsavo.viewer.PaintUtil;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.ValueDragger;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Presentation view that displays array-like values.
 */
public abstract class SimplePresentationArrayView extends PresentationView
{
    /**
     * Values kept in SelectionState's type: MODE_ELEMENT for a clicked element cell, MODE_FIELD
     * for a clicked field cell.
     */
    private static final int MODE_ELEMENT = 0;
    private static final int MODE_FIELD = 1;
    private static final int MODE_OTHER = 2;
    private String expression;
    private String name;
    private JPanel panel;
    private ArrayViewHolder arrayData;
    /**
     * selectAtMouse treats a freshly created SelectionState as having index -1, meaning nothing is
     * selected.
     */
    private SelectionState selection = new SelectionState(null);
    /**
     * Set after the first update, and updateGui passes it to updateLayout, so the panel's
     * preferred size is only computed once data exists.
     */
    private boolean hasData;
    private PresentationElement layout;
    /**
     * lastSelectionType and lastNativeValue hold what updateSelectionView saw last time and decide
     * whether the selection view must be refreshed.
     */
    private int lastSelectionType;
    private Object lastNativeValue;
    /**
     * selectedValue and selectedExpression are written together while holding lock in
     * updateSelectionView.
     */
    Value selectedValue;
    String selectedExpression;
    Object lock = new Object();
    /**
     * When true, every update also queues a DeferredUpdate on the Swing event thread.
     */
    private boolean deferUpdates;
    //display strings, referenced by index
    private static String[] labels = {
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")), fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars("")),
        fromXorChars(toXorChars(""))};
    ViewerInitData initData;
    /**
     * Static, so a change made through changeSizeLimit affects every instance; update reads at
     * most this many elements.
     */
    private static int sizeLimit = 500;
    private static Color selectionColor;

    public SimplePresentationArrayView(boolean deferUpdates)
    {
        super(12, 1, false, false);
        this.deferUpdates = deferUpdates;
    }

    private static void setSizeLimit(int newLimit)
    {
        sizeLimit = newLimit;
    }

    /**
     * The null check makes the colour get created only once, on the first paint.
     */
    private static void initColors()
    {
        if (selectionColor != null)
            return;
        selectionColor = new Color(200, 0, 0);
    }

    @Override
    public void build(ViewerInitData data, Element xml)
    {
        super.build(data, xml);
        this.initData = data;
        initData.setIndexable(true);
        expression = data.getExpression();
        // The display name falls back from the expression to the data's name and then to an empty
        // string, so it is never null after build.
        name = data.getExpression();
        if (name == null) name =data.getName();
        if (name == null) name = "";
    }

    @Override
    public JPanel createGui() 
    {
        // The panel gets this view, a mouse listener that selects cells, and a drag source for
        // values; it is kept so that updateLayout and painting can read its graphics and font.
        panel = new SimpleArrayPanel(this, false);
        panel.addMouseListener(new ArrayMouseListener(this));
        panel.setOpaque(false);
        ValueDragger.createValueDragger(panel, initData, new DraggerListener(this));
        return panel;
    }

    void selectAtMouse(MouseEvent event) 
    {
        // Reading arrayData into a local once means an update that swaps the holder meanwhile
        // cannot mix two snapshots within this method.
        ArrayViewHolder holder = arrayData;
        if (holder == null)
            return;
        ArrayViewData data = ArrayViewHolder.getData(holder);
        SelectionState newSelection = new SelectionState(null);
        int i;
        int y = event.getY();
        int x = event.getX();
        // Integer division gives the cell under the pointer. Horizontal example: margin 4, edge 2,
        // width 20, x 47 gives (47-4-1)/20 = 2. Vertical cells start below the fields area and two
        // margins. Small negative offsets truncate to 0, so the hit test below still has to
        // confirm the point.
        if (showVertical())
        {
            i = (y - layout.getMargin() * 2 - layout.getFieldsAreaHeight() - layout.getEdge() / 2) /
                layout.getElementHeight();
        }
        else
        {
            i = (x - layout.getMargin() - layout.getEdge() / 2) / layout.getElementWidth();
        }
        if (i >= 0 && i < ArrayViewData.getSize(data))
        {
            Rectangle bounds = getElementBounds(i, ArrayViewData.getSize(data));
            // A result of -2 from getItemContainingPoint counts as a miss, so the point selects no
            // element.
            if (layout.getItemContainingPoint(bounds, ArrayViewData.getElements(data)[i].value.isNull(), x, y) 
                != -2)
            {
                SelectionState.setIndex(newSelection, i);
                SelectionState.setType(newSelection, MODE_ELEMENT);
            }
        }
        // Field cells are checked only when no element cell was hit.
        if (SelectionState.getIndex(newSelection) == -1)
        {
            int fieldIndex = layout.getFieldContainingPoint(x, y);
            if (fieldIndex >= 0)
            {
                SelectionState.setType(newSelection, MODE_FIELD);
                SelectionState.setIndex(newSelection, fieldIndex);
            }
        }
        // A click that yields the same selection does nothing; otherwise initData.update starts a
        // new update pass, and that pass refreshes the selection view.
        if (!newSelection.equals(selection))
        {
            selection = newSelection;
            if (initData != null)
                initData.update();
        }
    }

    public String getViewName()
    {
        return labels[1];
    }

    public int getPriority(ViewerPriorityData info)
    {
        return 26;
    }

    public void destroy()
    {
    }

    @Override
    public void configure() 
    {
        updateLayout(true);
    }

    private void updateLayout(boolean updatePanel)
    {
        // getGraphics returns null while the panel is not displayable; the old layout is then kept
        // and nothing is resized.
        Graphics graphics = panel.getGraphics();
        if (graphics == null)
            return;
        graphics.setFont(scaleFont(panel.getFont()));
        layout = new PresentationElement();
        ArrayViewData data = ArrayViewHolder.getData(arrayData);
        int elementTextWidth;
        int indexExtent = 0;
        if (showVertical())
        {
            // Index labels need enough digits for the largest index, with at least 9 as the base.
            // Math.log divided by 2.30258509299 (the natural log of 10) gives the base-10 log, so
            // size 1000 gives minDigits 999 and 3 digits, and size 5 gives 1 digit. The width is
            // measured on that many leading characters of labels[0], with at most 12.
            int minDigits = 9;
            if (ArrayViewData.getSize(data) > minDigits)
                minDigits = ArrayViewData.getSize(data) - 1;
            int digits = (int) (Math.log(minDigits) / 2.30258509299) + 1;
            elementTextWidth = graphics.getFontMetrics().
                stringWidth(labels[0].substring(0, Math.min(digits, 12)));
            if (ArrayViewData.getIndexes(data) != null)
            {
                // In a vertical layout the index area is as wide as all index expressions side by
                // side, plus one separator width between each pair.
                for (Iterator iter = ArrayViewData.getIndexes(data).iterator(); iter.hasNext(); )
                {
                    IndexItem item = (IndexItem) iter.next();
                    String expression = item.getExpression();
                    indexExtent += graphics.getFontMetrics().stringWidth(expression);
                }
                if (ArrayViewData.getIndexes(data).size() > 1)
                    indexExtent += graphics.getFontMetrics().stringWidth("") * 
                        (ArrayViewData.getIndexes(data).size() - 1);
            }
        }
        else
        {
            // In a horizontal layout the element text gets one font height, and each index gets
            // one more line height below the cells.
            elementTextWidth = graphics.getFontMetrics().getHeight();
            if (ArrayViewData.getIndexes(data) != null)
                indexExtent = graphics.getFontMetrics().getHeight() * ArrayViewData.getIndexes(data).size();
        }
        // Flag bits: 1 is always set, 2 for vertical, 512 for reversed, 8 for object values, 16
        // for simple and 32 for embedded display.
        layout.configure(graphics, null, 0, 1, 
            ArrayViewData.getFields(data), null,
            elementTextWidth, indexExtent,
            1 |
            (showVertical() ? 2 : 0) |
            (showReversed() ? 512 : 0) |
            (valuesAreObjects() ? 8 : 0) |
            (showSimple() ? 16 : 0) |
            (showEmbedded() ? 32 : 0),
            getElementChars());
        // getGraphics made a new context, so it is released here once measuring is done.
        graphics.dispose();
        if (updatePanel)
        {
            // Passing the size as the index and -1 as the size skips reversal and gives the slot
            // just past the last cell; its x and y mark where the cells end.
            Rectangle bounds = getElementBounds(ArrayViewData.getSize(data), -1);
            Dimension d = new Dimension(bounds.x, bounds.y);
            // Vertical adds one cell width plus a bottom margin and edge; horizontal adds a
            // trailing margin and one cell height.
            if (showVertical())
            {
                d.width += bounds.width;
                d.height += layout.getMargin() + layout.getEdge();
            }
            else
            {
                d.width += layout.getMargin();
                d.height += bounds.height;
            }
            int fieldsWidth = layout.getFieldsWidth();
            // A row of fields wider than the cells sets the width.
            if (fieldsWidth > d.width)
                d.width = fieldsWidth;
            // The panel is revalidated only when its size really changes, but it is repainted
            // every time.
            if (!d.equals(panel.getPreferredSize()))
            {
                panel.setPreferredSize(d);
                panel.revalidate();
            }
            panel.repaint();
        }
    }

    public void update(ViewerValueData viewerData, ViewerUpdateData updateData, 
        DebugContext context) throws ViewerException
    {
        // The old snapshot is passed in so that update can mark elements whose values changed.
        ArrayViewData oldData = arrayData == null ? null : ArrayViewHolder.getData(arrayData);
        ArrayViewData data = update(viewerData.getValue(), viewerData.getDeclaredType(), viewerData.getIndexExpressions(), 
            updateData, context, expression, oldData);
        // A new holder is built rather than the current one being changed, so readers holding the
        // old holder keep a consistent view.
        ArrayViewHolder newHolder = new ArrayViewHolder(null);
        ArrayViewHolder.setData(newHolder, data);
        arrayData = newHolder;
        // The notice text is put together from labels and the current limit; passing null clears
        // it.
        if (ArrayViewData.isSizeLimitExceeded(data))
            sizeLimitExceeded(labels[8] + sizeLimit + labels[12] + 
                labels[11] + labels[10] + labels[9]);
        else
            sizeLimitExceeded(null);
        hasData = true;
        if (deferUpdates)
            SwingUtilities.invokeLater(new DeferredUpdate(this));
    }

    @Override
    public void changeSizeLimit()
    {
        // Asks for a new limit, offering four times the current one as an argument (2000 when it
        // is 500). A result that is zero or negative leaves everything unchanged; otherwise the
        // data is fetched again under the new cap and the GUI is redrawn.
        int newLimit = getNewSizeLimit(
            labels[2] + sizeLimit + "", 
            sizeLimit * 4, 10);
        if (newLimit > 0)
        {
            setSizeLimit(newLimit);
            if (initData != null)
                initData.update();
            updateGui();
        }
    }

    public ArrayViewData update(Value value, solsavo.viewer.jgrdi.Type valueType, String indexExpressions,
        ViewerUpdateData updateData, DebugContext context, String expression,
        ArrayViewData oldData) throws ViewerException 
    {
        ArrayViewData data = new ArrayViewData(null);
        // On a reset no element is marked as changed, so no cell is drawn in red.
        boolean reset = updateData.isReset();
        int size = getSize(value, context);
        // Reads are capped. Example: size 750 with limit 500 reads 500 elements and sets the
        // exceeded flag.
        if (size > sizeLimit)
            ArrayViewData.setSizeLimitExceeded(data, true);
        ArrayViewData.setSize(data, Math.min(size, sizeLimit));
        ElementData[] previousElements = oldData == null ? null : ArrayViewData.getElements(oldData);
        ArrayViewData.setElements(data, new ElementData[ArrayViewData.getSize(data)]);
        int nNonPrims = 0;
        int nPrims = 0;

        for (int i = 0; i < ArrayViewData.getSize(data); i++)
        {
            Value element = getValue(value, i, context);
            if (element.isPrimitive())
                nPrims++;
            else
                nNonPrims++;
            boolean changed = false;

            // With a previous snapshot, an index past its end counts as changed; otherwise
            // isSameNaN compares old and new. With no previous snapshot nothing is changed.
            if (!reset && previousElements != null)
            {
                changed = (i >= previousElements.length ||
                    !previousElements[i].value.isSameNaN(element));
            }
            // Null elements get null text and are drawn as null cells.
            String text = element.isNull() ? null : getElementText(value, element, i, context);
            boolean validValue = elementUsed(value, element, i, context);
            ElementData ed = new ElementData(text, element, validValue, changed);
            ArrayViewData.getElements(data)[i] = ed;
        }

        // Each display field is read from the value. The declaring type's name is kept only when
        // it differs from the declared value type, and it later becomes the cast in a selection
        // expression. Kind code 1 marks object fields and 2 other fields.
        List displayFields = getDisplayFields();
        ArrayViewData.setFields(data, null);
        if (displayFields != null && displayFields.size() > 0)
        {
            ArrayViewData.setFields(data, new ArrayList(displayFields.size()));
            for (Iterator iter = displayFields.iterator(); iter.hasNext(); )
            {
                String field = (String) iter.next();
                try
                {
                    Value element = value.getFieldValue(context, field);
                    solsavo.viewer.jgrdi.Type refType = value.getType(context);
                    solsavo.viewer.jgrdi.Type declType = refType.getField(field).getDeclaringType(context);
                    String declaringTypeName = declType.equals(valueType) ? null :
                        declType.getName(context);
                    ArrayViewData.getFields(data).add(new BasicFieldData(field, element.
                        isNull() ? null : element.toString(context),
                        element.isObject() ? 1 :
                        2, element, declaringTypeName));
                }
                catch (ViewerException e)
                {
                    // A field that fails to read becomes a placeholder entry with kind 3 and no
                    // value, so the remaining fields are still shown.
                    ArrayViewData.getFields(data).add(new BasicFieldData(field, 
                        labels[13], 3, null, null));
                }
            }
        }
        // An empty array leaves valuesAreObjects at its default.
        if (nNonPrims > 0 || nPrims > 0)
            ArrayViewData.setValuesAreObjects(data, nNonPrims > 0);
        // Mixing primitive and object elements is rejected only after all elements and fields are
        // built, so that work is discarded with the exception.
        if (nPrims > 0 && nNonPrims > 0)
            throw new ViewerException(labels[14], null);
        ArrayViewData.setIndexes(data, getIndexes(
            value, indexExpressions, oldData == null ? null : ArrayViewData.getIndexes(oldData), updateData, context));
        // The selection view reads the new data before arrayData is swapped, so it matches what
        // will be painted next.
        updateSelectionView(data, context, reset);
        return data;
    }

    private void updateSelectionView(ArrayViewData data, DebugContext context, boolean isReset) 
    {
        SelectionState sel = selection;
        String expression = null;
        Value value = null;
        String name = null;
        if (SelectionState.getType(sel) == MODE_FIELD && 
            SelectionState.getIndex(sel) >= 0 && 
            SelectionState.getIndex(sel) < ArrayViewData.getFields(data).size())
        {
            value = ((BasicFieldData) ArrayViewData.getFields(data).get(SelectionState.getIndex(sel))).getValue();
            BasicFieldData field = (BasicFieldData) ArrayViewData.getFields(data).get(SelectionState.getIndex(sel));
            value = field.getValue();
            name = field.getName();
            // An expression is built only when the view has one. With a cast type, labels[6] is
            // added only when the type name contains a dot.
            if (initData != null && initData.getExpression() != null)
            {
                String castType = field.getCastType();
                if (castType != null)
                    expression = labels[7] + (castType.indexOf('.') >= 0 ?
                        labels[6] : "") + castType + 
                        "" +
                        initData.getExpression() + 
                        labels[3] + name;
                else
                    expression = initData.getExpression() + "" + name;
            }
        }
        else if (SelectionState.getType(sel) == MODE_ELEMENT &&
            SelectionState.getIndex(sel) >= 0 &&
            SelectionState.getIndex(sel) < ArrayViewData.getElements(data).length)
        {
            // Element selections have no expression, so selectedExpression is set to null for
            // them.
            value = ArrayViewData.getElements(data)[SelectionState.getIndex(sel)].value;
            name = this.name;
        }
        synchronized (lock)
        {
            selectedValue = value;
            selectedExpression = expression;
        }
        // With nothing selected the selection view is cleared, and lastNativeValue is forgotten so
        // the next selection counts as new.
        if (value == null)
        {
            setSelectionViewValue(0, null, context, "", " ", true);
            lastNativeValue = null;
            return;
        }
        // The last argument forces a refresh on reset, when the native value is a different object
        // (an identity check with !=), or when the selection mode changed.
        setSelectionViewValue(0, value, context, labels[4] +
            SelectionState.getIndex(sel) + "", name + labels[5] + SelectionState.getIndex(sel) + "",
            isReset || value.getNativeValue() != lastNativeValue || SelectionState.getType(sel) != lastSelectionType);
        lastNativeValue =  value.getNativeValue();
        lastSelectionType = SelectionState.getType(sel);
    }

    public abstract int getSize(Value value, DebugContext context) throws ViewerException;

    /**
     * By default there are no index marks, every element is drawn as used, and element text comes
     * from the value's toString.
     */
    public List getIndexes(Value value, String indexExpressions, 
        List indexes, ViewerUpdateData updateData, DebugContext context) throws ViewerException 
    {
        return null;
    }

    public boolean elementUsed(Value v, Value element, int i, DebugContext context)
        throws ViewerException 
    {
        return true;
    }

    public abstract Value getValue(Value value, int i, DebugContext context)
        throws ViewerException;

    public String getElementText(Value v, Value element, int i, DebugContext context)
        throws ViewerException 
    {
        return element.toString(context);
    }

    @Override
    public void updateGui() 
    {
        super.updateGui();
        // valuesAreObjects is copied into the view settings before updateLayout, because the
        // layout flags read it.
        setValuesAreObjects(ArrayViewData.isValuesAreObjects(ArrayViewHolder.getData(arrayData)));
        updateLayout(hasData);
        panel.repaint();
    }

    //------------------------------------------------ painting elements

    public void paintMainView(Graphics graphics) 
    {
        if (layout == null)
            return;
        initColors();
        Graphics2D g = (Graphics2D) graphics;
        PaintUtil.prepareGraphics(g);
        // Painting also reads arrayData only once, for the same snapshot reason as selectAtMouse.
        ArrayViewHolder holder = arrayData;
        if (holder == null)
            return;
        ArrayViewData data = ArrayViewHolder.getData(holder);
        g.setFont(scaleFont(panel.getFont()));
        if (ArrayViewData.getFields(data) != null)
        {
            // A field is highlighted only in field mode; -1 highlights none.
            int selectedIndex = SelectionState.getType(selection) == MODE_FIELD ? SelectionState.getIndex(selection) : -1;
            layout.paintFields(g, ArrayViewData.getFields(data), 
                Colors.getObjCol(), 
                Colors.getBgCol(), selectedIndex, selectionColor);
        }
        List collated = null;
        // Index labels are grouped per element only in vertical layouts; a horizontal layout draws
        // them as marks below the cells.
        if (ArrayViewData.getIndexes(data) != null && showVertical())
            collated = IndexItem.collate(ArrayViewData.getIndexes(data), 0, ArrayViewData.getSize(data));
        for (int i = 0; i < ArrayViewData.getSize(data); i++)
        {
            boolean selected = i == SelectionState.getIndex(selection) && SelectionState.getType(selection) == MODE_ELEMENT;
            ElementData elementData = ArrayViewData.getElements(data)[i];
            // Elements changed since the previous update get red text.
            Color textCol = elementData.changed ? Color.RED : Color.BLACK;
            Rectangle b = getElementBounds(i, ArrayViewData.getSize(data));
            // Elements that elementUsed rejected are drawn with the unused background and object
            // colours.
            Color bgCol = Colors.getBgCol(!elementData.used);
            Color objCol = Colors.getObjCol(!elementData.used);
            layout.paintElement(g, b, bgCol, objCol, selectionColor,
                false, selected, elementData.value.isNull(), elementData.text, textCol,
                null, String.valueOf(i), collated == null ? null : 
                    (List) collated.get(i), 0);
        }
        if (!valuesAreObjects() && SelectionState.getIndex(selection) >= 0 && SelectionState.getIndex(selection) < ArrayViewData.getSize(data))
            layout.paintSelectedNodeBorder(g, getElementBounds(SelectionState.getIndex(selection), ArrayViewData.getSize(data)), selectionColor);
        //index marks and lines
        if (!showVertical() && ArrayViewData.getIndexes(data) != null)
        {
            // Collects each cell's mark x and the span from the first to the last cell. With
            // reversal the first cell is the rightmost one, so the two ends swap.
            int indexesY = 0;
            int left = 0;
            int right = 0;
            int[] indexX = new int[ArrayViewData.getSize(data)];
            for (int i = 0; i < ArrayViewData.getSize(data); i++)
            {
                Rectangle b = getElementBounds(i, ArrayViewData.getSize(data));
                Point loc = layout.getIndexMarkPos(b);
                indexX[i] = loc.x;
                if (i == 0)
                {
                    indexesY = loc.y;
                    if (showReversed())
                        right = (int) b.getMaxX();
                    else
                        left = b.x;
                }
                if (i == ArrayViewData.getSize(data) - 1)
                {
                    if (showReversed())
                        left = b.x;
                    else
                        right = (int) b.getMaxX();
                }
            }
            PaintUtil.paintHorizontalIndexes(g, indexX, indexesY, left, right,
                layout.getPointerLen(), ArrayViewData.getIndexes(data), 0L);
        }
    }

    private Rectangle getElementBounds(int i, int size) 
    {
        // Reversal mirrors the slot: size 5 and i 1 give slot 3. A negative size skips reversal.
        if (size >= 0 && showReversed())
            i = size - i - 1;
        int margin = layout.getMargin();
        int width = layout.getElementWidth();
        int height = layout.getElementHeight();
        // Horizontal example: margin 4, width 20, i 2 gives x = 44. Vertical cells share x =
        // margin and go down by one cell height each.
        int x = showVertical() ? margin : margin + i * width;
        int y = layout.getFieldsAreaHeight() + (showVertical() ? 
            margin * 2 + i * height : margin);
        return new Rectangle(x, y, width, height);
    }

    public List getDisplayFields()
    {
        return null;
    }
    
    public String getArrayField()
    {
        return null;
    }

    @Override
    public boolean noSimpleForPrimitives()
    {
        return true;
    }

    //-------------------------------- XML

    @Override
    public boolean toXML(Document doc, Element e) 
    {
        return super.toXML(doc, e);
    }

    @Override
    public int getScrollableUnitIncrement(Rectangle visibleRect, 
        int orientation, int direction) 
    {
        // Without a layout, scrolling moves one pixel.
        if (layout == null)
            return 1;
        if (orientation == SwingConstants.VERTICAL)
        {
            // Across the cell axis the increment is half a cell height and at least 1; the
            // horizontal branch below uses the height as well.
            if (!showVertical())
                return Math.max(1, layout.getElementHeight() / 2);
            int margin = layout.getMargin();
            int y0 = layout.getFieldsAreaHeight() + margin * 2;
            int h = layout.getElementHeight();
            // Scrolling snaps to cell edges. With y0 10 and h 20 at y 35, forward returns 15 (to
            // 50) and back returns 5 (to 30); at an edge such as 30 both return 20. The double
            // modulo keeps offsets above y0 positive.
            if (direction < 0)
                return ((visibleRect.y - y0 - 1) % h + h) % h + 1;
            return h - 
                ((visibleRect.y - y0) % h + h) % h;
        }
        else
        {
            if (showVertical())
                return Math.max(1, layout.getElementHeight() / 2);
            int margin = layout.getMargin();
            int w = layout.getElementWidth();
            // The same snapping along x, with cells starting at the margin.
            if (direction < 0)
                return ((visibleRect.x - margin - 1) % w + w) % w + 1;
            return w - 
                ((visibleRect.x - margin) % w + w) % w;
        }
    }

    //------------------------ Settings methods

    @Override
    public Settings createGlobalSettings()
    {
        return new Settings();
    }

    @Override
    public Settings getSettingsCopy(Settings s) 
    {
        return s.getCopy();
    }

    /**
     * A one-character string has its only character xored once more before decoding; the key table
     * below differs from DefaultArrayStructure's.
     */
    private static char[] toXorChars(String str)
    {
        //single-character strings get an extra xor on their only character
        char[] chars = str.toCharArray();
        if (chars.length == 1)
            chars[0] ^= '\f';
        return chars;
    }

    private static String fromXorChars(char[] chars)
    {
        // Each character is xored in place with a key picked by its position modulo 5, and the
        // result is interned.
        for (int i = 0, len; i < (len = chars.length); ++i)
            switch (i % 5)
            {
                case 0:
                    chars[i] ^= '{';
                    break;
                case 1:
                    chars[i] ^= 'n';
                    break;
                case 2:
                    chars[i] ^= ':';
                    break;
                case 3:
                    chars[i] ^= '\\';
                    break;
                default:
                    chars[i] ^= '\f';
                    break;
            }
        return (new String(chars)).intern();
    }
}
