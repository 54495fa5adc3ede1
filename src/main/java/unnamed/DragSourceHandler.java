/*
 * Drives the source side of dragging a DebugData model. A gesture recognizer on the component
 * starts drags, each drag-over event recomputes dropAction and sets the cursor, and a failed drop
 * reverts the model or hands it to its data source. Custom cursors are square images drawn by
 * createCursorImage, created once and kept through CursorCache's static accessors after
 * getCacheFor has recorded the toolkit; initCursors preloads them when the class loads. model must
 * be set before getCursor or onDrop run, since both dereference it.
 */
package unnamed;

import java.awt.Color;
import java.awt.Component;
import java.awt.Cursor;
import java.awt.Dimension;
import java.awt.Graphics2D;
import java.awt.Image;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.dnd.DnDConstants;
import java.awt.dnd.DragGestureRecognizer;
import java.awt.dnd.DragSource;
import java.awt.dnd.DragSourceContext;
import java.awt.dnd.DragSourceDragEvent;
import java.awt.dnd.DragSourceDropEvent;
import java.awt.dnd.DragSourceListener;
import java.awt.image.BufferedImage;
import java.util.HashMap;
import java.util.Map;

public class DragSourceHandler {

    /**
     * Holds one CursorCache per Toolkit, added lazily by getCacheFor; callers here discard the
     * returned entry and read cursors through CursorCache's static accessors.
     */
    static Map cursorCache = new HashMap();

    static {
        initCursors(Toolkit.getDefaultToolkit());         //Preloads cursors being used
        EventBus.addListener(new LookAndFeelUpdateListener());
    }

    DebugData model;                                       //Drag source model
    DragCallback callback;                    //Callback implementation
    DragSourceListener dragListener = new DragSourceTracker(this);  //DragSourceListener for DragSourceContext
    /**
     * Set on every drag-over: ACTION_REFERENCE when the target accepts it, otherwise the user's
     * action. getCursor and onDrop branch on it.
     */
    int dropAction;                                        //Tracks the drop action
    int userAction;
    boolean dropAllowed;                                   //Tracks whether a drop is allowed

    private DragGestureRecognizer recognizer;              //Drag gesture recognizer

    public DragSourceHandler(final Component component, DragCallback callback) {
        this.callback = callback;
        // Accepts copy, move and link gestures on the component and passes them to a
        // DragGestureHandler2 bound to this handler; disable detaches it again.
        recognizer = DragSource.getDefaultDragSource().
            createDefaultDragGestureRecognizer(
            component,
            DnDConstants.ACTION_COPY_OR_MOVE | DnDConstants.ACTION_LINK,
            new DragGestureHandler2(this));
    }

    private static CursorCache getCacheFor(Toolkit toolkit) {
        CursorCache result = (CursorCache) cursorCache.get(toolkit);
        if (result != null) return result;
        result = new CursorCache(null);
        cursorCache.put(toolkit, result);
        return result;
    }

    static void initCursors(Toolkit toolkit) {
        getByNameCursor(toolkit, true);
        getByNameCursor(toolkit, false);
        getByValueCursor(toolkit, true);
        getByValueCursor(toolkit, false);
        getTextCursor(toolkit);
        if (AwtSwingUtils.usesPlatformFlag()) getDragImage(toolkit);
    }

    /**
     * Slot 0 holds the cursor for an allowed drop, slot 1 for a refused one. The loaded flag is
     * set before creation, so a null from createCursor stays cached and is never retried.
     */
    private static Cursor getByNameCursor(Toolkit toolkit, boolean valid) {
        int index = valid ? 0 : 1;
        getCacheFor(toolkit);
        if (!CursorCache.getCursorsLoaded()[index]) {
            CursorCache.getCursorsLoaded()[index] = true;
            CursorCache.getCursors()[index] = createCursor(DragCursorType.BY_NAME, toolkit, valid);
        }
        return CursorCache.getCursors()[index];
    }

    /**
     * Same scheme as getByNameCursor, using separate arrays for the by-value cursors.
     */
    private static Cursor getByValueCursor(Toolkit toolkit, boolean valid) {
        int index = valid ? 0 : 1;
        getCacheFor(toolkit);
        if (!CursorCache.getAltCursorsLoaded()[index]) {
            CursorCache.getAltCursorsLoaded()[index] = true;
            CursorCache.getAltCursors()[index] = createCursor(DragCursorType.BY_VALUE, toolkit, valid);
        }
        return CursorCache.getAltCursors()[index];
    }

    private static Cursor getTextCursor(Toolkit toolkit) {
        getCacheFor(toolkit);
        if (!CursorCache.isCustomCursorActive()) {
            CursorCache.setCustomCursorActive(true);
            CursorCache.setCurrentCursor(createCursor(DragCursorType.TEXT, toolkit, true));
        }
        return CursorCache.getCurrentCursor();
    }

    static Image getDragImage(Toolkit toolkit) {
        getCacheFor(toolkit);
        // forceCreate makes createCursorImage fall back to 20x20 instead of returning null, so
        // this image is built once and then reused.
        if (CursorCache.getCursorImage() == null) CursorCache.setCursorImage(createCursorImage(DragCursorType.BY_NAME, toolkit, false, true));
        return CursorCache.getCursorImage();
    }

    /*
      @return a Cursor of given type or null if no cursor image could be created
    */
    private static Cursor createCursor(DragCursorType type, Toolkit toolkit, boolean valid) {
        Image cursorImage = createCursorImage(type, toolkit, valid, false);
        if (cursorImage == null) return null;
        return toolkit.createCustomCursor(cursorImage, new Point(0, 0), type.getCursorName());
    }

    private static Image createCursorImage(DragCursorType type, Toolkit toolkit, boolean valid, boolean forceCreate) {
        int size = DefaultDirectory.getPreferredCursorSize();
        final int MIN_CURSOR_SIZE = 8;
        if (size < MIN_CURSOR_SIZE) size = MIN_CURSOR_SIZE;
        Dimension cursorSize = toolkit.getBestCursorSize(size, size);
        // getBestCursorSize reports 0x0 when the toolkit has no custom cursor support. Cursors
        // then give up with null, while the drag image falls back to 20x20.
        if (cursorSize.width <= 0 || cursorSize.height <= 0) {
            if (forceCreate) {
                cursorSize.width = 20;
                cursorSize.height = 20;
            } else {
                return null;
            }
        }
        Image result = new BufferedImage(cursorSize.width, cursorSize.height, BufferedImage.TYPE_4BYTE_ABGR);
        Graphics2D graphics = (Graphics2D) result.getGraphics();
        graphics.setColor(new Color(0.0f, 0.0f, 0.0f, 0.0f));
        graphics.fillRect(0, 0, cursorSize.width, cursorSize.height);
        int cursorDim = Math.min(cursorSize.width, cursorSize.height);
        // The drawn square takes the smaller side of the supported size, capped at the preferred
        // size. For example, a 32x32 cursor with preferred size 16 is drawn in its top-left 16x16
        // corner and the rest stays transparent.
        if (size < cursorDim) cursorDim = size;
        final int HALF_WIDTH_TENTH = Math.max(1, (cursorDim - 2) / 6);
        // Giving cursorDim the same parity as the bar thickness makes (cursorDim - bar) / 2 exact,
        // so the cross is centered. For example, cursorDim 32 gives thickness 30 / 6 = 5, so
        // cursorDim becomes 31.
        if (type == DragCursorType.TEXT && cursorDim > 6 && (cursorDim % 2) != (HALF_WIDTH_TENTH % 2)) cursorDim--;
        Color DARK_GREEN = new Color(0, 130, 0);
        Color useColor = (valid ? DARK_GREEN : Color.BLUE);
        // BY_NAME and TEXT get a white body with a colored mark. BY_VALUE is filled entirely,
        // green for an allowed drop and blue otherwise.
        if (type == DragCursorType.BY_NAME || type == DragCursorType.TEXT) graphics.setColor(Color.WHITE); else graphics.setColor(useColor);
        graphics.fillRect(0, 0, cursorDim - 1, cursorDim - 1);
        if (type == DragCursorType.BY_NAME) graphics.setColor(useColor); else graphics.setColor(Color.BLACK);
        // drawRect covers one pixel more than fillRect, so the outline spans all cursorDim pixels.
        graphics.drawRect(0, 0, cursorDim - 1, cursorDim - 1);
        if (type == DragCursorType.BY_NAME) {
            // A colored band across the top third, for example 5 rows when cursorDim is 16.
            graphics.fillRect(0, 0, cursorDim - 1, cursorDim / 3);
        } else if (type == DragCursorType.TEXT && cursorDim > 6) {
            graphics.setColor(useColor);
            // Each bar is the thickness plus an even share of about three fifths of the square,
            // kept at least 4 pixels short of it. For cursorDim 16: 2 + 8 = 10, so the horizontal
            // bar spans x 3..12 at y 3 and sits on top of the vertical one, forming a T.
            final int CROSS_WIDTH = Math.min(HALF_WIDTH_TENTH + Math.max(3, (cursorDim - 2) * 3 / 5) / 2 * 2, cursorDim - 4);
            final int CROSS_LENGTH = Math.min(HALF_WIDTH_TENTH + Math.max(3, (cursorDim - 2) * 3 / 5) / 2 * 2, cursorDim - 4);
            graphics.fillRect((cursorDim - CROSS_WIDTH) / 2, (cursorDim - CROSS_LENGTH) / 2, CROSS_WIDTH, HALF_WIDTH_TENTH);
            graphics.fillRect((cursorDim - HALF_WIDTH_TENTH) / 2, (cursorDim - CROSS_LENGTH) / 2, HALF_WIDTH_TENTH, CROSS_LENGTH);
        }
        graphics.dispose();
        return result;
    }

    private void onDragOver(DragSourceDragEvent event) {
        DragSourceContext context = event.getDragSourceContext();
        context.setCursor(null);
        userAction = event.getUserAction();
        // DnDConstants.ACTION_REFERENCE equals ACTION_LINK, so any target that accepts links puts
        // the drag in reference mode, whatever the user pressed.
        if ((event.getTargetActions() & DnDConstants.ACTION_REFERENCE) != 0) dropAction = DnDConstants.ACTION_REFERENCE; else dropAction = userAction;
        context.setCursor(getCursor(context.getComponent().getToolkit()));
    }

    private void onDrop(DragSourceDropEvent event) {
        if (!event.getDropSuccess()) {                //DnD operation was cancelled or failed
            Point location = event.getLocation();
            // On a failed drop, the model is reverted when it has no reference name or the drop
            // was a copy. After that, the model's data source, if there is one, receives the model
            // and the drop location.
            if (model.getReferenceName() == null || dropAction == DnDConstants.ACTION_COPY) model.revert();
            DataSource rds = model.getDataSource();
            if (rds == null) return;
            rds.handleFailedDrop(model, location);
        }
        model = null;
    }

    public void disable() {
        recognizer.setComponent(null);               //Disable DnD
    }

    private ModelTransferable newTransferable(DebugData model) {
        return new ModelTransferable(this.model);
    }

    final Cursor getCursor(Toolkit toolkit) {
        Cursor resultCursor = null;
        if (dropAction == DnDConstants.ACTION_REFERENCE) {
            resultCursor = (dropAllowed ? DragSource.DefaultCopyDrop : DragSource.DefaultCopyNoDrop);
        } else {
            // Custom cursors apply only without the platform flag: for text models only when a
            // drop is allowed, for other models when allowed or when they have a data source. For
            // example, a named non-text model being moved, with dropAllowed false but a data
            // source, gets the by-name cursor from slot 1.
            if (!AwtSwingUtils.usesPlatformFlag() && ((!model.isText() && (dropAllowed || model.getDataSource() != null)) || (model.isText() && dropAllowed))) {
                if (model.isText()) {
                    resultCursor = getTextCursor(toolkit);
                } else if (model.getReferenceName() != null && dropAction == DnDConstants.ACTION_MOVE) {
                    resultCursor = getByNameCursor(toolkit, dropAllowed);
                } else {
                    resultCursor = getByValueCursor(toolkit, dropAllowed);
                }
            }
        }
        // A custom cursor is still null when the toolkit cannot make one. In that case a stock
        // DragSource cursor is picked by dropAction and dropAllowed.
        if (resultCursor != null) return resultCursor;
        if (dropAction == DnDConstants.ACTION_COPY) {
            resultCursor = dropAllowed ? DragSource.DefaultLinkDrop : DragSource.DefaultLinkNoDrop;
        } else {
            resultCursor = dropAllowed ? DragSource.DefaultMoveDrop : DragSource.DefaultMoveNoDrop;
        }
        return resultCursor;
    }


    /**
     * Package-level entry points onto the private instance methods of the given handler.
     */
    static void onDragOver(DragSourceHandler handler, DragSourceDragEvent event) {
        handler.onDragOver(event);
    }

    static void onDrop(DragSourceHandler handler, DragSourceDropEvent event) {
        handler.onDrop(event);
    }

    static ModelTransferable newTransferable(DragSourceHandler handler, DebugData model) {
        return handler.newTransferable(model);
    }
}
