/*
 * Base for list-like views of a debugged array or collection. Subclasses supply the length,
 * element and container access, and the index markers. Each update either fetches and caches every
 * element, when the row count is below getFullLimit, or fetches only the visible window. Each
 * element is compared with the previous update to flag changes, and the result goes to a Swing
 * task through invokeLater. The view also updates the selected element's view, merges subclass
 * markers with index expression results, and can centre on an autoscroll index.
 */
package solsavo.viewer.presentation;

import java.util.List;

import javax.swing.SwingUtilities;

import solsavo.viewer.IndexItem;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Element;

public  abstract class PresentationListView extends BasicPresentationListView {
   /**
    * Bits packed into elementFlags: changed since the last update, and unused as judged by
    * elementUsed.
    */
   private static final int FLAG_CHANGED = (1 << 0);
   private static final int FLAG_UNUSED  = (1 << 1);

   /**
    * Used to label the selection, as the expression followed by the bracketed index.
    */
   private String                expression;
   private int                   windowOffset;   // index of first visible element
   private int                   totalCount;     // total number of elements
   /**
    * Holds the windowed-mode snapshot starting at windowOffset; it is null after a full update.
    */
   private Value []              visibleElements;
   /**
    * Holds the full-mode cache of every row; it is null after a windowed update. After each update
    * exactly one of elements and visibleElements is non-null.
    */
   private Value []              elements;
   private byte []               elementFlags;
   private String[]              elementTexts;
   /**
    * Results from the previous update, passed back to IndexItem.evalIndexExpressions.
    */
   private List                  indexResults;
   /**
    * Lets update tell whether the selection index or type differs from the previous call.
    */
   private int                   previousSelIndex = -1;
   private int                   previousSelType  = -1;
   private int                   lastAutoscrollIndex;

   /**
    * Built at class load. Entry 0 is the view name, entry 1 labels the header row, entry 2
    * prefixes a type selection and entry 3 is appended to truncated text.
    */
   private static String[] encodedStrings = { 
            decodeString(toXorChars("")), 
            decodeString(toXorChars("")), 
            decodeString(toXorChars("")),
            decodeString(toXorChars("")),
   };

   public PresentationListView(int viewMask) {
      super(viewMask);
   }

   /**
    * Marks the data as indexable, then falls back from the expression to the name and then to an
    * empty string, so expression is never null.
    */
   @Override
   public void build(ViewerInitData initData, Element state) {
      super.build(initData, state);
      initData.setIndexable(true);
      // save expression;
      expression = initData.getExpression();
      if (expression == null) {
         expression = initData.getName();
      }
      if (expression == null) {
         expression = "";
      }
   }

   @Override
   public String getViewName() {
      return encodedStrings[0];
   }

   /**
    * Fixed priority, whatever the priority data holds.
    */
   @Override
   public int getPriority(ViewerPriorityData priorityData) {
      return 20;
   }

   ////----------------------------------------------------------------------
   ////  Logic for retrieval
   ////----------------------------------------------------------------------
   public void   update(ViewerValueData vvd, ViewerUpdateData vud, DebugContext ctxt) throws ViewerException {
      // Without GUI state there is no offset, count or selection to work with, so the update is
      // skipped.
      GuiState           guiState   = getGuiState();

      if (guiState == null) {
         return;   // not yet connected to gui
      }

      Value              array      = vvd.getValue();
      int                length     = getLength(array, ctxt);
      // A linked view with a header adds a row at index 0. For example, 10 elements give 11 rows,
      // and selection 3 is reported as index 2.
      int                actualLen  = (showLinked() && hasHeader()) ? (length + 1) : length;
      boolean            objectList = isObjectList(array, ctxt);
      Object             elementCtxt = getElementContext(array, ctxt);
      int                selIndex   = guiState.getSelIndex();
      int                selType    = guiState.getSelType();
      Value              value      = null;
      // The three arrays are allocated together and only when actualLen is below getFullLimit;
      // when they are null, the windowed path is taken.
      Value []           newElements = actualLen < getFullLimit() ? new Value[actualLen] : null;
      byte []            eleFlags    = actualLen < getFullLimit() ? new byte[actualLen] : null;
      String []          eleTexts    = actualLen < getFullLimit() ? new String[actualLen] : null;

      // if full is within range fill in all values for possible later saving
      if (newElements != null) {
         for (int i = 0; i < actualLen; i++) {
            boolean change = false;
            Value element = getElement(array, i, ctxt, elementCtxt);
            // Null entries in an object list get no text.
            if (objectList && element.isNull()) {
               eleTexts[i] = null;
            }
            else {
               String descr = element.toString(ctxt);
               // Text longer than 50 chars is cut to its first 50 chars plus encodedStrings[3].
               if (descr.length() > 50) {
                  descr = descr.substring(0, 50) + encodedStrings[3];
               }
               eleTexts[i] = descr;
            }
            // Compares by row index with the last full cache; rows past its end count as changed.
            // With no previous full cache, nothing is flagged.
            if (elements != null) {
               change = i >= elements.length || !element.isSameNaN(elements[i]);
            }
            boolean used = elementUsed(array, getContainer(array, i, ctxt, elementCtxt), element, i, ctxt, elementCtxt);
            newElements[i] = element;
            eleFlags[i] = (byte) ((change ? FLAG_CHANGED : 0) | (used ? 0 : FLAG_UNUSED));
            // While the rows are scanned, the selected row's element (type 0) or container (any
            // other type) is captured.
            if (i == selIndex) {
               value = selType == 0 ?
                     element :
                     getContainer(array, i, ctxt, elementCtxt);
            }
         }
      }
      int           visOffset    = guiState.getOffset();
      int           visCount     = guiState.getItemCount();
      ElementData   elementDatas []  = new ElementData[visCount];
      Value         newElements1 []  = null;

      // otherwise only the visible elements are retrieved and compared
      if (newElements == null) {
         // Fetches only rows visOffset to visOffset+visCount-1; slots past actualLen get null
         // ElementData.
         newElements1  = new Value[visCount];
         for (int i = 0; i < visCount; i++) {
            if (i + visOffset < actualLen) {
               Value container = getContainer(array, i + visOffset, ctxt, elementCtxt);
               Value element   = getElement(array, i + visOffset, ctxt, elementCtxt);
               boolean used = elementUsed(array, container, element, i + visOffset, ctxt, elementCtxt);
               if (i + visOffset == selIndex) {
                  value =  selType == 0 ? element : container;
               }

               boolean change = false;
               // The previous full cache is compared by absolute index. Otherwise a row at or past
               // the previous totalCount counts as changed, and a row inside the previous window
               // is compared with that window. Rows outside both count as unchanged. For example,
               // with an old window at 100 of size 20 and a new offset 110, rows 110-119 are
               // compared with visibleElements[10..19].
               if (elements != null) {
                  change = ((i + visOffset) >= elements.length || !element.isSameNaN(elements[i + visOffset]));
               }
               else if (visibleElements != null && (i + visOffset) >= totalCount) {
                  change = true;
               }
               else if (visibleElements != null && (i + visOffset) >= windowOffset &&
                        (i + visOffset) < windowOffset + visibleElements.length) {
                  change = !element.isSameNaN(visibleElements[i + visOffset - windowOffset]);
               }
               String elementText = null;
               if (!objectList || !element.isNull()) {
                  elementText = element.toString(ctxt);
                  if (elementText.length() > 50) {
                     elementText = elementText.substring(0, 50) + encodedStrings[3];
                  }
               }

               elementDatas[i] = new ElementData(elementText, change, used, element);
               newElements1[i] = element;
            }
            else {
               elementDatas[i] = null;
            }
         }
      }
      // The state is saved before restoreCachedElements, because that method reads the new caches
      // to build the visible ElementData.
      windowOffset  = visOffset;
      totalCount    = actualLen;
      visibleElements = newElements1;
      elements      = newElements;
      elementFlags  = eleFlags;
      elementTexts  = eleTexts;

      // caching of elements is done now
      if (newElements != null) {
         restoreCachedElements(visOffset, visCount, elementDatas);
      }

      // A selection outside the row range clears the selection view.
      if (selIndex >= 0 && selIndex < actualLen) {
         // In windowed mode, a selection outside the window was not fetched, so it is fetched
         // here.
         if (value == null) {
            value = (selType == 0) ? 
                  getElement(array, selIndex, ctxt, elementCtxt) :
                  getContainer(array, selIndex, ctxt, elementCtxt);
         }
         String isType = "";
         String reportIndex;
         // The header row gets its own label, and later rows are shifted down by one so that the
         // labels count real elements.
         if (showLinked()) {
            reportIndex = (selIndex == 0 && hasHeader()) ? encodedStrings[1] : String.valueOf(hasHeader() ? (selIndex-1) : selIndex);
         }
         else {
            reportIndex = String.valueOf(selIndex);
         }
         if (selType == 1) {
            isType = encodedStrings[2];
         }
         // The final argument is true only when the selection index or type differs from the
         // previous update.
         setSelectionViewValue(0, value, ctxt, 
                               isType +getLeftIndexMarker() + reportIndex + getRightIndexMarker(),
                               expression + " " + getLeftIndexMarker() +reportIndex +getRightIndexMarker(),
                               selIndex != previousSelIndex || selType != previousSelType);
         previousSelIndex = selIndex;
         previousSelType  = selType;
      }
      else {
         setSelectionViewValue(0, null, ctxt, "", " ", true);
      }
      List                  markers = getMarkers(array, ctxt);
      // Passing the previous results lets the evaluation reuse or compare them; the new list
      // replaces them.
      List                  newIndexResults = IndexItem.evalIndexExpressions(vvd.getIndexExpressions(), indexResults, ctxt);
      indexResults = newIndexResults;
      // Index results are appended to the subclass's own marker list, or used alone when
      // getMarkers returns null.
      if (markers != null && newIndexResults != null) {
         markers.addAll(newIndexResults);
      }
      if (markers == null) {
         markers = newIndexResults;
      }
      // The GUI is updated later on the Swing event thread; this thread gives up elementDatas and
      // markers.
      SwingUtilities.invokeLater(new GuiUpdateTask(this, visOffset, elementDatas, markers, actualLen, objectList));

      // Autoscroll runs only for debug updates, and it centres only when the index differs from
      // the last one centred.
      if (vud.isDebug()) {
         int autoScroll = getAutoscrollIndex(array, ctxt);
         if (autoScroll >= 0 && autoScroll != lastAutoscrollIndex) {
            center(autoScroll);
            lastAutoscrollIndex = autoScroll;
         }
      }
   }

   ////----------------------------------------------------------------------
   ////  Useful routines for subclasses
   ////----------------------------------------------------------------------
   private boolean restoreCachedElements(int visOffset, int visCount, ElementData [] elementDatas) {
      // Returns false and leaves elementDatas untouched unless all three full caches exist.
      if (elements == null || elementFlags == null || elementTexts == null) {
         return false;
      }
      int cachedElementLen = elements.length;
      for (int i = 0; i < visCount; i++) {
         if (i + visOffset < cachedElementLen) {
            // Absolute indexes into the caches map to slots in the window; a clear FLAG_UNUSED bit
            // means the element is used.
            elementDatas[i] = new ElementData(elementTexts[i + visOffset], 
                                              (elementFlags[i + visOffset] & FLAG_CHANGED) != 0,
                                              (elementFlags[i + visOffset] & FLAG_UNUSED) == 0,
                                              elements[i + visOffset]);
         }
         else {
            elementDatas[i] = null;
         }
      }
      windowOffset = visOffset;
      return true;
   }

   /**
    * Hook computed once per update and passed to every getElement, getContainer and elementUsed
    * call.
    */
   public Object getElementContext(Value array, DebugContext ctxt) throws ViewerException {
      return null;
   }

   public List getMarkers(Value array, DebugContext ctxt) throws ViewerException {
      return null;
   }

   /**
    * A negative index disables autoscroll.
    */
   public int getAutoscrollIndex(Value array, DebugContext ctxt) throws ViewerException {
      return -1;
   }

   /**
    * getElement returns the shown element for a row. getContainer returns the value selected when
    * the selection type is not 0.
    */
   public abstract Value getElement(Value array, int index, DebugContext ctxt, Object elementCtxt) throws ViewerException;
   public abstract Value getContainer(Value array, int index, DebugContext ctxt, Object elementCtxt) throws ViewerException;

   /**
    * The default treats every element as used, so FLAG_UNUSED is never set.
    */
   public boolean elementUsed(Value array, Value container, Value element, int index, DebugContext ctxt, Object elementCtxt) 
         throws ViewerException {
      return true;
   }

   public abstract int getLength(Value array, DebugContext ctxt) throws ViewerException;
   public abstract boolean isObjectList(Value list, DebugContext ctxt) throws ViewerException;

   /**
    * Row count at or above which only the visible window is fetched.
    */
   public abstract int getFullLimit();
   public abstract String getLeftIndexMarker();
   public abstract String getRightIndexMarker();

   /**
    * Only a one-character input has its char XORed with a fixed constant; other inputs come back
    * as their plain char array.
    */
   private static char [] toXorChars(String androidEnc) {
      char [] ret = androidEnc.toCharArray();
      if (ret.length == 1) {
         ret[0] ^= 0x6f;
      }
      return ret;
   }

   /**
    * XORs each char in place with one of five constants picked by position modulo 5, then returns
    * the interned String.
    */
   private static String decodeString(char [] encodedChars) {
      for (int i = 0; i < encodedChars.length; i++) {
         encodedChars[i] ^= 
               (i % 5) == 0 ? 0x2e :
               (i % 5) == 1 ? 0x24 :
               (i % 5) == 2 ? 0x6c :
               (i % 5) == 3 ? 0x0e :
                              0x6f;
      }
      return new String(encodedChars).intern();
   }

}
