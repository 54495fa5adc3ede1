/*
 * Holds one watched value and decides which option and which viewer show it, telling registered
 * listeners about each change. The value comes from an expression evaluated in a debug context,
 * from a value source read through the host, or from a fixed initial value. evaluate and update
 * store the new value and type through valueChanged, and on the first update or a type change they
 * run chooseSelection and then rebuildViewers; updateViewer then pushes the data to the current
 * viewer. Work for the host goes through host.schedule and Swing work through
 * SwingUtilities.invokeLater. Expression, label, scope, viewer class and viewer XML are written by
 * saveToXml and read back by the XML constructor.
 */
package unnamed;

import java.awt.Point;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.JComponent;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import solsavo.Viewer;
import solsavo.viewer.LabelHorzPosition;
import solsavo.viewer.LabelVertPosition;
import solsavo.viewer.ViewerException;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Scope;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;
import solsavo.viewer.jgrdi.ValueAndType;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class BreakpointEditor
{
  /**
   * Used as the blank type name and as the joining piece in generated view names and status text.
   */
  public static final String EMPTY = "";

  /**
   * Written together with type under lock in evaluate, valueChanged and dispose; getValueAndType
   * and snapshot take the same lock so they read a matching pair.
   */
  private Value value;
  private Type type;
  /**
   * Set by refreshDescription to the runtime type name when both a context and a value exist,
   * otherwise EMPTY.
   */
  private String typeName = EMPTY;
  /**
   * Cached so that fireNameChanged runs only when the built text actually differs.
   */
  private String description;
  /**
   * objectValue and nullValue hold the flags from the last refreshDescription; fireNullChanged
   * runs only when either of them flips.
   */
  private boolean objectValue;
  private boolean nullValue;
  /**
   * Taken from the last successful evaluation and passed on to host.getViewers.
   */
  private boolean needParen;
  private boolean reusable;
  /**
   * valueSource and initialValue are read on the first evaluate and then cleared, so they supply
   * the value just once.
   */
  private SliderModel valueSource;
  private Value initialValue;
  /**
   * Option name read from XML; chooseSelection tries to match it on its next run and clears it
   * whether or not a match is found.
   */
  private String pendingSelection;

  /**
   * Makes dispose run its work once.
   */
  boolean disposed;

  // Set to false after first updated.
  boolean firstUpdate = true;

  // Expression implies not anonymous.
  String expression;

  /**
   * Passed into the viewer data on each updateViewer and written out by saveToXml.
   */
  String label;

  /**
   * Null means detached; most public actions then return early or apply the change directly
   * instead of scheduling it.
   */
  DataSource host;

  // Optional.
  Scope scope;
  /**
   * Test used with scope to decide whether the context scope is covered; the XML constructor and
   * setScopeTest can replace the default.
   */
  private Scope.Test scopeTest = Scope.Test.getDefault ();

  /**
   * Last status text sent to listeners; setStatus compares against it to avoid repeating the same
   * event.
   */
  String statusText;

  /**
   * Computed in setStatus; reported by isError.
   */
  private boolean hasError;

  /**
   * True once the shown viewer counts as a kept choice; saveToXml then writes the live viewer's
   * state, and rebuildViewers keeps the previously active viewer instead of rerunning the priority
   * scan.
   */
  private boolean customViewer;
  
  // Whether we should attempt to keep the default viewer on rebuild
  private boolean keepSelection;

  // The expression, or the given node name when there is no expression.
  String nodeName;

  /**
   * Runtime type name to viewer class chosen by the user in this editor; read first by
   * rebuildViewers, before the shared cache.
   */
  private Map viewerByType = new HashMap();

  /**
   * Rebuilt on each rebuildViewers and sorted with viewComparator; getViewers hands out copies.
   */
  List viewers = new ArrayList();

  DebugViewer currentViewer;
  
  /**
   * Class name of the current viewer, or null; carried into snapshot.
   */
  private String currentViewerClass;

  /**
   * True when rebuildViewers chose the viewer itself on a rebuild that was not the first; such a
   * viewer is not kept as the active one on the next rebuild.
   */
  private boolean autoSelected;

  /**
   * Options offered by the host for the current value and type, refreshed by chooseSelection.
   */
  List candidates = new ArrayList();

  /**
   * When set, its type replaces the declared type in the description and in the data given to the
   * viewer.
   */
  Labeled selectedOption;

  // Used in event notifications..
  boolean wasObject;

  ListenerList listeners = new ListenerList ();

  private static Comparator viewComparator = new ViewComparator ();
  
  // Only used when not customViewer.
  private String defaultViewName = messages[3];
  
  // Saved for restoration.
  private String viewerClassName;
  
  /**
   * Viewer state from XML or from captureXml; handed to build only when the viewer of the saved
   * class becomes current, and cleared once the choice is custom.
   */
  private Element savedViewerXml;

  // Guards the value and type.
  private Object lock = new Object ();
  
  /**
   * Loaded with the value and context only while rebuildViewers asks viewers for priorities, and
   * reset to null afterwards.
   */
  private ViewerPriorityInfo viewerContext;

  // Viewer class last chosen per type name, shared by all profiles.
  private static Map classViewerCache = new HashMap ();
    
  private StateListener2 valueListener;
  private ViewerAction viewerListener;
  private NodeListener contextListener;

  public BreakpointEditor (DataSource host, SliderModel valueSource, 
      Value value, String expression, Scope scope,
      boolean reusable, boolean keepSelection, String optionalNodeName, 
      ViewerPriorityInfo viewerContext, String viewClassName)
  {
    // The three listeners must exist before setHost, which registers valueListener with the host.
    valueListener = new AutoUpdateListener (this);
    viewerListener = new ViewerEventListener (this);
    contextListener = new SessionListener (this);

    this.valueSource = valueSource;
    this.initialValue = value;
    this.expression = expression;
    // A scope only matters for an expression, so an anonymous editor drops it.
    this.scope = this.expression == null? null: scope;
    this.reusable = reusable;
    this.keepSelection = keepSelection;
    this.nodeName = this.expression == null? optionalNodeName: this.expression;
    this.viewerContext = viewerContext;
    this.viewerClassName = viewClassName;
    // With a host, setHost registers the listener and schedules the first evaluation; without one
    // only the detached status is sent.
    if (host != null)
      setHost (host);
    else
      setStatus (messages[5], false);
    // Context is null here, so the description is the node name with the first-update suffix and
    // typeName stays EMPTY.
    refreshDescription (null);
  }


  public BreakpointEditor (DataSource host, Element xml, Map offsetXml, 
                           ViewerPriorityInfo viewerContext, Scope.Test scopeTest, SliderModel valueSource, 
                           Value value, String optionalElementName, 
                           String viewName)
    throws XmlException
  {
    valueListener = new AutoUpdateListener (this);
    viewerListener = new ViewerEventListener (this);
    contextListener = new SessionListener (this);

    this.valueSource = valueSource;
    this.initialValue = value;
    this.pendingSelection = viewName;
    this.viewerContext = viewerContext;
    if (scopeTest != null)
      this.scopeTest = scopeTest;
    // When an element name is given, no expression is read, so the editor stays anonymous and the
    // scope lookup below is skipped.
    if (optionalElementName == null)
    {
      this.expression = XmlUtil.getChildText (xml, messages[12]);
      this.nodeName = this.expression;
    }
    else
      this.nodeName = optionalElementName;
    this.label = XmlUtil.getChildTextOrDefault (xml, messages[14],
                                                false, null);
    // The scope child holds an Integer key into offsetXml; a key with no entry fails the whole
    // load with an XmlException.
    Integer scopeRef = XmlUtil.getChildInteger (xml, messages[13], false);
    if (scopeRef != null && this.expression != null)
    {
      this.scope = (Scope)offsetXml.get (scopeRef);
      if (this.scope == null)
        throw new XmlException (messages[16] + scopeRef + messages[17]);
    }
    // Viewer class and viewer XML are only stored here; they take effect when rebuildViewers finds
    // a viewer of that class.
    this.viewerClassName = XmlUtil.getChildTextOrDefault (xml, messages[15],
        false, null);
    this.savedViewerXml = XmlUtil.getSingleChild (xml, messages[11], false);

    if (host != null)
      setHost (host);
    else
      setStatus (messages[5], false);

    refreshDescription (null);
  }


  //////////////////////////////////////
  // XML Persistence
  //////////////////////////////////////

  public void saveToXml (Document doc, Element out, Map offsets)
  {
    // The scope is written only when offsets has a key for it, the same Integer key the XML
    // constructor looks up.
    if (this.scope != null)
    {
      Integer scopeRef = (Integer)offsets.get (this.scope);
      if (scopeRef != null)
        XmlUtil.appendTextElement (doc, out, messages[13], scopeRef.toString());
    }
    XmlUtil.appendTextElement (doc, out, messages[12], this.expression);
    XmlUtil.appendTextElement (doc, out, messages[14], this.label);

    // Local copy so the null test and the later uses see the same viewer.
    DebugViewer current = this.currentViewer;
    
    // A live custom viewer writes its class and its own state; the state element is appended only
    // when toXML returns true.
    if (current != null && this.customViewer)
    {
      XmlUtil.appendTextElement (doc, out, messages[15], 
          current.info.viewer.getClass ().getName ());
      Element viewerXml = doc.createElement (messages[11]);
      if (current.info.viewer.toXML (doc, viewerXml))
        out.appendChild (viewerXml);
    }
    else if (this.viewerClassName != null)
    {
      XmlUtil.appendTextElement (doc, out, messages[15], this.viewerClassName);
      if (this.savedViewerXml != null)
        out.appendChild (doc.importNode (this.savedViewerXml, true));
    }
  }

  //////////////////////////////////////
  // Properties
  //////////////////////////////////////

  public boolean hasExpression ()
  {
    return this.expression != null;
  }

  public boolean isIndexable ()
  {
    // Without a current viewer there is nothing to index, so the answer is false.
    DebugViewer viewer = this.currentViewer;
    if (viewer == null)
      return false;
  
    return viewer.getOwner ().isIndexable ();
  }
  
  public boolean isReusable ()
  {
    return this.reusable;
  }

  public String getNodeName ()
  {
    return this.nodeName;
  }

  //////////////////////////////////////
  // External Events and Control
  //////////////////////////////////////

  public void requestRefresh ()
  {
    // Evaluation is not done here: a DebugContextForwarder is posted to the host's scheduler, and
    // nothing happens without a host.
    DataSource host = this.host;
    if (host == null)
      return;
    host.schedule (new DebugContextForwarder (this));
  }

  public void evaluate (DebugContext context)
  {
    // A null context is ignored, leaving firstUpdate set so the next call still does the
    // first-time work.
    if (context == null)
      return;

    // On the first call only, the value comes from valueSource through the host, or from
    // initialValue with its type from the context; both are then cleared so later calls rely on
    // the expression or on update.
    if (this.firstUpdate)
    {
      if (this.valueSource != null || this.initialValue != null)
      {
        DataSource host = this.host;
        if (host == null)
          return;
          
        Value value;
        Type type;
        
        if (this.valueSource != null)
        {
          value = host.getValue (this.valueSource);
          type = host.getType (this.valueSource);
        }
        else
        {
          value = this.initialValue;
          type = this.initialValue.getType(context);
        }
      
        synchronized (this.lock)
        {
          this.value = value;
          this.type = type;
          refreshDescription (context);
        }
        updateObjectFlag ();
        // The held value is kept from collection; valueChanged re-enables the previous value when
        // it is replaced and dispose re-enables the last one.
        this.value.disableCollection ();
        this.valueSource = null;
        this.initialValue = null;
      }
    }
    
    // Records whether the context scope was switched, so the finally block restores it even when a
    // step throws.
    boolean adjustedScope = false;
    try
    {
      boolean valueChanged = false;
      
      if (this.expression != null)
      {
        // Adjust the scope if necessary
        boolean updateVal = true;
        String statusMsg = null;
        
        // If the editor's scope does not cover the context scope under scopeTest, the context is
        // asked to adjust; on success evaluation goes on with a status from the table, on failure
        // the status is set and the old value is kept.
        if (this.scope != null && !this.scope.includes(context.getContextScope(), this.scopeTest))
        {
          updateVal = context.adjustForScope(this.scope, this.scopeTest);
          if (updateVal)
          {
            statusMsg = messages[0]; 
            adjustedScope = true;
          }
          else
            setStatus (messages[1], this.firstUpdate); 
        }

        if (updateVal)
        {
          try
          {
            // valueChanged stores the result and reports a change only after the first update,
            // because it is called with test equal to !firstUpdate.
            ValueAndType info = context.evaluate (this.expression, null, null);
            
            valueChanged = 
                valueChanged (info.getValue (), info.getDeclaredType (), 
                              !this.firstUpdate, context);
                
            // A null statusMsg clears the status after a good evaluation; force on the first
            // update makes sure listeners get an initial status event.
            setStatus (statusMsg, this.firstUpdate);
            this.needParen = info.getNeedParen ();
          }
          catch (ViewerException e)
          {
            // An evaluation error becomes the status text and the stored value stays as it was.
            valueChanged = false;
            setStatus (e.getMessage (), this.firstUpdate);
          }
        }
      } // if (this.expression != null)
      else if (this.firstUpdate)
        fireStatusChanged (this.statusText);

      // Options and viewers are rebuilt only the first time or when the value changed as
      // valueChanged defines it; otherwise only the current viewer is refreshed below.
      if (this.firstUpdate || valueChanged)
      {
        chooseSelection (context);
        rebuildViewers (context);
      }

      if (this.currentViewer != null)
      {
        // The default scope is restored before the viewer update, so the viewer works in the
        // default scope.
        if (adjustedScope)
          context.restoreDefaultScope ();
        updateViewer (this.currentViewer.info.viewer, false, true, context);
      }
      
      // Reached only when nothing above threw, so a failed first call is treated as first again
      // next time.
      this.firstUpdate = false;
    }
    finally
    {
      if (adjustedScope)
        context.restoreDefaultScope ();
    }
  }

  public void update (boolean forceUpdate, Value info, Type type, DebugContext context)
  {
    // Without a given type, the runtime type of the value is used.
    if (type == null && info != null)
      type = info.getType (context);
    
    // Same flow as evaluate for a value supplied from outside; forceUpdate is passed to the viewer
    // as its reload flag.
    boolean valueChanged = valueChanged (info, type, !this.firstUpdate, context);

    if (this.firstUpdate || valueChanged)
    {
      chooseSelection (context);
      rebuildViewers (context);
      if (this.firstUpdate)
        fireStatusChanged (this.statusText);
    }

    if (this.currentViewer != null)
      updateViewer (this.currentViewer.info.viewer, forceUpdate, true, context);
      
    this.firstUpdate = false;
  }

  private boolean valueChanged (Value newVal, Type newType, boolean test, DebugContext context)
  {
    // Both the value and the type are replaced every time; test only decides whether the caller is
    // told that something changed.
    Value oldVal = this.value;
    Type oldType = this.type;
    
    synchronized (this.lock)
    {
      this.value = newVal;
      this.type = newType;
      refreshDescription (context);
    }
    updateObjectFlag ();

    // Only the value now held stays kept from collection.
    if (oldVal != null)
      oldVal.enableCollection ();
    if (this.value != null)
      this.value.disableCollection ();

    boolean changed;
    // Identify changed values:
    if (test)
    {
      // Checks run in order: nullness differs, runtime types differ, declared type differs. A null
      // old value with a non-null new value gives true; two values of the same runtime and
      // declared type give false.
      if ((this.value == null) != (oldVal == null))
        changed = true;
      else if (this.value != null
               && !this.value.getType (context).equals (oldVal.getType (context)))
        changed = true;
      else if (this.type != null && !this.type.equals (oldType))
        changed = true;
      else
        changed = false;
    }
    else
      changed = false;

    return changed;
  }


  //////////////////////////////////////
  // Label Positions
  //////////////////////////////////////

  final void syncPositions ()
  {
    // Local copy so the whole method works on one viewer even if currentViewer is replaced
    // meanwhile.
    DebugViewer viewer = this.currentViewer;
    if (viewer == null)
      return;

    // Main (false) and alternate (true) label positions come from the owner; the alignments are
    // read only when a position exists, so a null position always goes with null alignments.
    Point pos = viewer.getOwner ().getLabelPos (false);
    LabelHorzPosition horz = null;
    LabelVertPosition vert = null;
    
    if (pos != null)
    {
      horz = viewer.getOwner ().getLabelHorzPos (false);
      vert = viewer.getOwner ().getLabelVertPos (false);
    }
    
    // Quiet when the position equals the cached anchor (both null counts as equal) and both
    // alignments are the same objects by ==.
    boolean quiet = ((pos == null && viewer.anchorPoint == null)
                     || (pos != null
                         && pos.equals (viewer.anchorPoint)))
      && horz == viewer.horzPosition
      && vert == viewer.vertPosition;

    Point altPos = viewer.getOwner ().getLabelPos (true);
    LabelHorzPosition altHorz = null;
    LabelVertPosition altVert = null;
    
    if (altPos != null)
    {
      altHorz = viewer.getOwner ().getLabelHorzPos (true);
      altVert = viewer.getOwner ().getLabelVertPos (true);
    }
    
    boolean altQuiet = ((altPos == null && viewer.altPoint == null)
                     || (altPos != null
                         && altPos.equals (viewer.altPoint)))
      && altHorz == viewer.altHorzPosition
      && altVert == viewer.altVertPosition;

    // don't bother signaling an update if the values remain the same..
    if (quiet && altQuiet)
      return;

    // The cache is updated before notifying, so a repeated call with unchanged positions returns
    // early.
    viewer.anchorPoint = pos;
    viewer.horzPosition = horz;
    viewer.vertPosition = vert;
    viewer.altPoint = altPos;
    viewer.altHorzPosition = altHorz;
    viewer.altVertPosition = altVert;

    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, false, null, wasObject);

    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onViewResized (ev);
  }

  //////////////////////////////////////
  // Profile Description
  //////////////////////////////////////

  void refreshDescription (DebugContext context)
  {
    // Three cases: no context gives the node name plus a suffix while first, a value gives its own
    // description, and otherwise just the node name.
    String newDescription;

    if (context == null)
    {
      newDescription = this.nodeName;
      if (this.firstUpdate)
        newDescription = newDescription + messages[19];
      this.typeName = EMPTY;
    }
    else if (this.value != null)
    {
      Type type = this.type;
      // The selected option's type replaces the declared type when building the value description.
      if (this.selectedOption != null)
        type = this.selectedOption.getType ();
      newDescription = this.value.getDescription (this.nodeName, type, null);
      this.typeName = this.value.getType (context).getName (context);
    }
    else
    {
      newDescription = this.nodeName;
      this.typeName = EMPTY;
    }
    
    // The current view name is added between two table strings, so switching viewers changes the
    // description too.
    if (this.currentViewer != null)
      newDescription = newDescription + messages[18] + 
          this.currentViewer.viewName + messages[20];

    boolean b;

    // Null-safe comparison: listeners hear onDescriptionChanged only when the text really differs.
    b = (newDescription == null && this.description != null)
      || (newDescription != null && !newDescription.equals (this.description));
    if (b)
    {
      this.description = newDescription;
      fireNameChanged ();
    }

    // Both flags need a context and a value. A value that turns null in a context gives typeBool
    // false and nullBool true, and a change in either flag fires onObjectStateChanged once.
    boolean typeBool = context != null && this.value != null && this.value.isObject ();
    boolean nullBool = context != null && this.value != null && this.value.isNull ();

    if (this.objectValue == typeBool
        && this.nullValue == nullBool)
      return;

    this.objectValue = typeBool;
    this.nullValue = nullBool;
    
    fireNullChanged ();
  }

  public String getDescription ()
  {
    return this.description;
  }

  public boolean isObject ()
  {
    return this.objectValue;
  }

  public boolean isNull ()
  {
    return this.nullValue;
  }

  //////////////////////////////////////
  // Candidates and Answers
  //////////////////////////////////////

  
  private void chooseSelection (DebugContext context)
  {
    // Without a host there are no options, and the previous selection stays.
    DataSource h = this.host;
    if (h == null)
      return;
      
    // The candidate list is asked from the host each time, for the current value and declared
    // type.
    this.candidates = h.getOptions (this.value, this.type);
    
    // A selection that is not in the new list is dropped.
    if (!this.candidates.contains (this.selectedOption))
      this.selectedOption = null;

    // The saved name is matched against option names; the first match wins.
    if (this.pendingSelection != null)
    {
      for (Iterator i = this.candidates.iterator (); i.hasNext ();)
      {
        Labeled c = (Labeled)i.next ();
        if (c.getName ().equals (this.pendingSelection))
        {
          this.selectedOption = c;
          break;
        }
      }
    }
    // Cleared whether or not it matched, so the name from XML is tried once.
    this.pendingSelection = null;

    // Default to the first enabled option.
    if (this.selectedOption == null)
    {
      for (Iterator i = this.candidates.iterator (); i.hasNext ();)
      {
        Labeled c = (Labeled)i.next ();
        if (c.isEnabled ())
        {
          this.selectedOption = c;
          break;
        }
      }
    }

    // The description is refreshed after the event because the selected option's type is part of
    // it.
    fireStateChanged (true);
    refreshDescription (context);
  }


  //////////////////////////////////////
  // Status
  //////////////////////////////////////

  private void setStatus (String msg, boolean force)
  {
    // A null message clears the status; listeners hear it only when there was text to clear, or
    // when force is set.
    if (msg == null)
    {
      if (this.statusText == null)
      {
        if (force)
          fireStatusChanged ((String)null);
      }
      else
      {
        this.statusText = null;
        this.hasError = false;
        fireStatusChanged ((String)null);
      }
    }
    else
    {
      if (msg.startsWith (EMPTY) && msg.endsWith (EMPTY))
        msg.substring (1, msg.length () - 1);
      // The message is stored with a table string in front.
      String text = messages[9] + msg;
      if (!text.endsWith (EMPTY))
        text = text + EMPTY;
      // The error flag is set only when a value is held, this is not the first update, and the
      // message does not begin with a table prefix; an event fires when the flag or the text
      // changes, or when forced.
      boolean testError = this.hasError;
      this.hasError = this.value != null
        && !this.firstUpdate
        && !msg.startsWith (messages[10]);

      if (testError != this.hasError
          || !text.equals (this.statusText))
      {
        this.statusText = text;
        fireStatusChanged (text);
      }
      else if (force)
        fireStatusChanged (text);
    }
  }

  void updateViewer (Viewer viewer, boolean reload, boolean defer, DebugContext context)
  {
    DataSource host = this.host;
    if (host == null)
      return;
    
    // Nothing is shown until a value exists.
    if (this.value == null)
      return;

    // The viewer gets both the declared type and the type to view with, which is the selected
    // option's type when there is one.
    Type viewType;
    if (this.selectedOption != null)
      viewType = this.selectedOption.getType ();
    else
      viewType = this.type; 
    ViewerValueDataImpl data = 
        new ViewerValueDataImpl (this.value, this.type, viewType, this.label); 

    // The reload and defer flags reach the viewer through this handler.
    IndexChangeHandler indexer = new IndexChangeHandler (this, reload, defer);


    try
    {
      // The host is told about the update only when the viewer did not throw; a ViewerException is
      // printed and the host is not notified.
      viewer.update (data, indexer, context);
      host.viewerUpdated (viewer, this.value, context, indexer);
    }
    catch (ViewerException e)
    {
      e.printStackTrace ();
    }
  }

  // Rebuilds the viewer list, reusing viewers of classes already present,
  // and picks the viewer to show.
  private void rebuildViewers (DebugContext context)
  {
    // Viewers come from the host, so without one the list is left as it is.
    DataSource host = this.host;
    if (host == null)
      return;

    boolean wasEmpty;
    int active;
    int viewer;
    int custom;
    int restore;
    
    // The first build (empty list) never marks the choice as auto-selected.
    wasEmpty = this.viewers.size () == 0;
    
    // Old viewers keyed by class so a class that comes back reuses its built instance;
    // activeViewer is the old entry that shares the current viewer's pair.
    Map unseenViewers = new HashMap ();
    
    DebugViewer activeViewer = null;
    
    for (Iterator i = this.viewers.iterator (); i.hasNext ();)
    {
      DebugViewer ov = (DebugViewer)i.next ();
      unseenViewers.put (ov.info.viewer.getClass (), ov);
      if (this.currentViewer.info == ov.info)
        activeViewer = ov;
    }

    this.viewers = new ArrayList ();

    String preferredViewName = messages[3];

    // A custom viewer that now shows a null value has its state captured and loses the custom
    // flag, so it can be restored by class later.
    if (this.customViewer) 
    {
      if (this.value != null && this.value.isNull ())
      {
        captureXml ();
        this.customViewer = false;
      }
    }
    
    // Clear the current viewer.
    selectViewer (null, false, null, null);
    
    Class previousViewClass = null;

    // The flag as it was before this rebuild decides below whether the previously active viewer is
    // kept.
    boolean prevCustomViewer = this.customViewer;

    // With keepSelection the viewer is matched by the preferred view name; otherwise by the class
    // remembered for the value's runtime type name, first in this editor and then in the shared
    // cache.
    if (this.keepSelection)
      this.customViewer = true;
    else if (this.value != null)
    {
      // If we are keeping selection, we don't need to do this.
      String t = this.value.getType (context).getName (context);
      // Any non-null value marks the choice custom here.
      if (!this.value.isNull ())
        this.customViewer = true;
      
      previousViewClass = (Class)this.viewerByType.get (t);
      // Fall back to the choice made for this type by any profile.
      if (previousViewClass == null)
        previousViewClass = (Class)classViewerCache.get (t);
    }
    
    ViewerPair viewers[] = host.getViewers (this.value, this.expression, this.needParen, 
                                   this.nodeName, this.reusable, this.viewerListener,
                                   this.scope);
    // Indexes into the new list: active is the reused current viewer, viewer a preferred match,
    // custom and restore the viewer of the saved class; -1 means none.
    active = -1;
    viewer = -1;
    custom = -1;
    restore = -1;
    
    // View names already used; a repeated name gets a counter starting at 2 appended, so each
    // viewer in the list has a distinct name.
    Set taken = new HashSet ();
    
    if (viewers != null && viewers.length > 0)
    {
      for (int i = 0; i < viewers.length; i++)
      {
        try
        {
          String name = viewers[i].viewer.getViewName ();
          String newName = name;
          int append = 2;
          while (taken.contains (newName))
            newName = name + EMPTY+(append++)+EMPTY;
          taken.add (newName);        
          
          DebugViewer v;
          // A reused instance replaces the new pair in the array and keeps its built state;
          // removing it from unseenViewers saves it from being destroyed below.
          DebugViewer live = (DebugViewer)unseenViewers.remove (viewers[i].viewer.getClass ());
          if (live != null)
          {
            viewers[i] = live.info;
            
            v = new DebugViewer (newName, live.info);
            if (live.active)
              v.active = true;
              
            // The reused current viewer counts as active only when it was not chosen
            // automatically.
            if (activeViewer == live && !this.autoSelected)
              active = this.viewers.size ();
          }
          else
            v = new DebugViewer (newName, viewers[i]);
          
          v.anchor = v.getOwner ().getAnchor ();
          this.viewers.add (v);
          
          if (this.keepSelection)
          {
            if (v.viewName.equals (preferredViewName))
              viewer = this.viewers.size () - 1;
          }
          else if (previousViewClass != null 
              && previousViewClass.equals (viewers[i].viewer.getClass ()))
            viewer = this.viewers.size () - 1;
          
          // Viewer class saved for this profile.
          if (this.viewerClassName != null 
              && this.viewerClassName.equals (viewers[i].viewer.getClass ().getName ()))
            custom = restore = this.viewers.size () - 1;
        }
        catch (Throwable e)
        {
          // A failure in one viewer is reported through onStatusText with its stack trace cut to
          // 2000 characters plus a table suffix, and the loop goes on to the next viewer.
          StringWriter sw = new StringWriter ();
          PrintWriter pw = new PrintWriter (sw);
          e.printStackTrace (pw);
          String s = sw.toString ();
          if (s.length () > 2000)
            s = s.substring (0, 2000) + messages[2];
          fireErrorChanged (messages[4] + s);
        }
      }
      
      // Old viewers whose class did not come back are destroyed and released, but only if they
      // were ever built.
      for (Iterator i = unseenViewers.values ().iterator (); i.hasNext ();)
      {
        DebugViewer discard = (DebugViewer)i.next ();
        if (discard.active)
        {
          discard.info.viewer.destroy ();
          SubViewer.releaseAll (discard.info.viewer);
        }
      }
    }

    // Choose among the viewers that made it into the list.
    if (!this.viewers.isEmpty ())
    {
      // The priority context is loaded only for the getPriority calls below and cleared again
      // after them.
      this.viewerContext.setValue (this.value);
      this.viewerContext.setDebugContext (context);

      // A kept active viewer that now reports Integer.MIN_VALUE is rejected, together with any
      // preferred match.
      if (active >= 0 && 
          ((DebugViewer)this.viewers.get (active)).info.viewer.getPriority (this.viewerContext) 
          == Integer.MIN_VALUE)
        active = viewer = -1;

      // Otherwise pick the viewer with the highest priority.
      if (custom < 0 && viewer < 0 && (active < 0 || !prevCustomViewer))
      {
        // The scan runs only when there is no saved class, no preferred match, and either no
        // active viewer or no previous custom choice. Only positive priorities win and ties keep
        // the earlier viewer: priorities 0, 5, 5, -1 pick index 1, while all zero leave -1 and
        // defaultViewName unchanged.
        int maxPrio = 0;
        int maxViewer = -1;
        for (int i = 0; i < this.viewers.size (); i++)
        {
          int prio = ((DebugViewer)this.viewers.get (i)).info.viewer.getPriority (this.viewerContext);
          if (maxPrio < prio)
          {
            maxViewer = i;
            maxPrio = prio;
          }
        }
        
        if (maxViewer >= 0)
          this.defaultViewName = ((DebugViewer)this.viewers.get (maxViewer)).info.viewer.getViewName ();

        viewer = maxViewer; 
      }
      
      this.viewerContext.setValue ((Value)null);
      this.viewerContext.setDebugContext ((DebugContext)null);
      
      // Precedence: saved class, then the active viewer if the previous choice was custom, then
      // the preferred or top-priority viewer, else index 0; the last two mark the choice
      // auto-selected unless this is the first build.
      final int newCurrent;
      if (custom >= 0)
        newCurrent = custom;
      else if (active >= 0 && prevCustomViewer)
        newCurrent = active;
      else if (viewer >= 0)
      {
        this.autoSelected = !wasEmpty;      
        newCurrent = viewer;
      }
      else
      {
        this.autoSelected = !wasEmpty;      
        newCurrent = 0;
      }

      // Saved viewer XML is handed over only when the saved class is the viewer becoming current.
      Element savedXml = null;
      if (restore == newCurrent)
        savedXml = this.savedViewerXml;
        
      selectViewer ((DebugViewer)this.viewers.get (newCurrent), false, 
          context, savedXml);
      
      // Showing other than the default viewer makes the choice custom.
      if (!this.customViewer 
          && !((DebugViewer)this.viewers.get (newCurrent)).viewName
          .equals (this.defaultViewName))
        this.customViewer = true;
      
      // Once the choice is custom, the saved class and XML are dropped so saveToXml writes the
      // live viewer instead.
      if (this.customViewer)
      {
        this.viewerClassName = null;
        this.savedViewerXml = null;
      }
    }

    // Sorting comes after selection because the indexes above refer to insertion order.
    Collections.sort (this.viewers, viewComparator);

    fireValueChanged (true);
    refreshDescription (context);
  }


  void selectViewer (DebugViewer viewer, boolean user, DebugContext context, Element xml)
  {
    // The context listener follows the current viewer, so it is removed from the old owner before
    // switching.
    if (this.currentViewer != null)
      this.currentViewer.getOwner ().removeListener (this.contextListener);

    this.currentViewer = viewer;
  
    if (this.currentViewer == null)
    {
      // Clearing the current viewer also clears the class name used by snapshot.
      this.currentViewerClass = null;
      return;
    }
    
    DebugViewer v = viewer;
    ViewerPair pair = v.info;
    
    this.currentViewerClass = pair.viewer.getClass ().getName ();
    
    this.currentViewer.getOwner ().addListener (this.contextListener);
    
    if (user)
      this.autoSelected = false;
      
    // A viewer is built, with its pair state and any saved XML, only the first time it becomes
    // current; an already built viewer gets a ViewBuildTask on the Swing thread instead.
    if (!v.active)
    {
      v.active = true;
      ExpressionData s = pair.state;
      pair.viewer.build (s, xml);
      FileLoader.report (messages[7], 3);
      if (pair.viewer.getViewName ().endsWith (messages[6]))
        FileLoader.report (messages[8], 3);
    }
    else
      SwingUtilities.invokeLater (new ViewBuildTask (this));
      
    // Only a user choice is remembered for the value's runtime type name, both in this editor and
    // in the shared cache, where later rebuilds look it up.
    if (user && this.value != null)
    {
      String t = this.value.getType (context).getName (context);
      Class viewerClass = this.currentViewer.info.viewer.getClass ();
      this.viewerByType.put (t, viewerClass);
      classViewerCache.put (t, viewerClass);
    }
  }


  //////////////////////////////////////
  // Events
  //////////////////////////////////////

  public void addListener (DataEventListener listener)
  {
    // After the listener is added, a ListenerAttachTask is posted to the host; without a host the
    // listener is only stored.
    this.listeners.addListener (listener);
    
    DataSource h = this.host;
    if (h == null)
      return;
      
    h.schedule (new ListenerAttachTask (this));
  }
  
  public void removeListener (DataEventListener listener)
  {
    this.listeners.removeListener (listener);
  }
  
  final void fireUpdated ()
  {
    // Each fire method builds one ProfileChangeEvent carrying the wasObject flag, shares it among
    // all listeners, and skips the work when there are none; this one sends onViewUpdated.
    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, false, null, this.wasObject);
    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onViewUpdated (ev);
  }

  final void fireDataChanged ()
  {
    // Sends onViewRefresh to each listener.
    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, false, null, this.wasObject);
    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onViewRefresh (ev);
  }
  
  void fireStateChanged (boolean b)
  {
    // Sends onSelectionChanged, with the flag b carried in the event.
    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, b, null, this.wasObject);
    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onSelectionChanged (ev);
  }

  private void updateObjectFlag ()
  {
    // Object means non-null, not a null value, and reported as an object by the value;
    // onObjectValueChanged fires only when this flips.
    boolean nowObject = this.value != null
      && !this.value.isNull ()
      && this.value.isObject ();

    if (this.wasObject == nowObject)
      return;

    this.wasObject = nowObject;
    fireObjectChanged ();
  }
  
  final void fireObjectChanged ()
  {
    // Sends onObjectValueChanged with the new wasObject.
    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, false, null, this.wasObject);
    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onObjectValueChanged (ev);
  }

  void fireNameChanged ()
  {
    // Sends onDescriptionChanged; refreshDescription calls it only when the text changed.
    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, false, null, this.wasObject);
    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onDescriptionChanged (ev);
  }

  void fireNullChanged ()
  {
    // Sends onObjectStateChanged when the object or null flag from refreshDescription flips.
    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, false, null, this.wasObject);
    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onObjectStateChanged (ev);
  }

  void fireValueChanged (boolean b)
  {
    // Sends onViewersChanged after the viewer list was rebuilt or cleared.
    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, b, null, this.wasObject);
    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onViewersChanged (ev);
  }

  final void scheduleRebuild ()
  {
    // The rebuild runs later on the Swing thread through an ActionListRunner.
    SwingUtilities.invokeLater (new ActionListRunner (this));
  }

  void fireStatusChanged (String s)
  {
    // Status text goes to listeners through onMessage.
    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, false, s, this.wasObject);

    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onMessage (ev);
  }


  private void fireErrorChanged (String s)
  {
    // Failures while creating viewers go to listeners through onStatusText, apart from ordinary
    // status text.
    List all = this.listeners.getListeners ();
    if (all.size () == 0)
      return;

    ProfileChangeEvent ev = new ProfileChangeEvent (this, false, s, this.wasObject);

    for (Iterator i = all.iterator (); i.hasNext ();)
      ((DataEventListener)i.next ()).onStatusText (ev);
  }

  //////////////////////////////////////
  // API
  //////////////////////////////////////


  public List getCandidates ()
  {
    // A copy, so changes by the caller do not touch the editor's own list.
    List out = new ArrayList ();
    out.addAll (this.candidates);
    return out;
  }

  public Labeled getSelection ()
  {
    return this.selectedOption;
  }

  public void selectOption (Labeled option)
  {
    DataSource host = this.host;
    if (host == null)
      return;
      
  
    // The choice is applied later by the host's scheduler; without a host it is ignored.
    host.schedule (new DebugSelectionListener (this, option));
  }


  public List getViewers ()
  {
    // A copy of the current, sorted viewer list.
    List out = new ArrayList ();
    out.addAll (this.viewers);
    return out;
  }

  public DebugViewer getCurrentViewer ()
  {
    return this.currentViewer;
  }


  // Make current.
  public void setCurrentViewer (DebugViewer viewer)
  {
    DataSource host = this.host;
    if (host == null)
      return;
      
    // Making a viewer current is scheduled on the host; without a host the call is ignored.
    host.schedule (new ViewerContextListener (this, viewer));
  }


  public boolean isError ()
  {
    return this.hasError;
  }

  public void requestReload ()
  {
    DataSource host = this.host;
    if (host == null)
      return;
      
    // The reload request is carried out later by the host's scheduler.
    host.schedule (new DebugRefreshListener (this));
  }


  public void dispose ()
  {
    // A second call does nothing.
    if (this.disposed)
      return;

    // Only built viewers are disposed, each through a ViewerDisposeTask posted to the host.
    for (Iterator i = this.viewers.iterator (); i.hasNext ();)
    {
      DebugViewer viewer = (DebugViewer)i.next ();
      if (viewer.active)
      {
        Viewer vi = viewer.info.viewer;
        this.host.schedule (new ViewerDisposeTask (this, vi));
      }
    }

    if (this.host != null)
    {
      // The held value's collection is re-enabled through a host task, matching the
      // disableCollection done when it was stored.
      if (this.value != null)
      {
        Value toDisable = this.value;
        this.host.schedule (new CollectionEnabler (this, toDisable));
      }
      this.host.removeListener (this.valueListener);
    }
    this.host = null;

    // Cleared under the lock so getValueAndType and snapshot never see half of the pair.
    synchronized (this.lock)
    {
      this.value = null;
      this.type = null;
      this.typeName = EMPTY;
    }

    // With the value gone, this fires onObjectValueChanged if the value had been an object.
    updateObjectFlag ();
    this.valueSource = null;

    this.disposed = true;
  }

  public ValueAndType getValueAndType ()
  {
    ValueAndType tandt;
    synchronized (this.lock)
    {
      // Both fields are read under one lock, so the pair always belongs together.
      tandt = new ValueAndType (this.value, this.type);
    }
    return tandt;
  }

  public void paint (JComponent component)
  {
    // Only object values are drawn, by the host.
    if (!this.wasObject)
      return;

    this.host.showValue (component, this.getValueAndType (), DropTargetHost.fromName (this.nodeName));
  }

  public DataSource getHost ()
  {
    return this.host;
  }

  public boolean isObjectValue ()
  {
    return this.wasObject;
  }

  public Scope getScope ()
  {
    return this.scope;
  }

  public boolean isAnonymous ()
  {
    return this.expression == null;
  }

  private void captureXml ()
  {
    // Only a current custom viewer is captured; its class name is recorded even when its state
    // cannot be written.
    DebugViewer current = this.currentViewer;
    if (current == null)
      return;
      
    if (!this.customViewer)
      return;
    
    this.viewerClassName = current.info.viewer.getClass ().getName ();
    Document doc = null;
    try
    {
      // A fresh empty DOM document holds the state; on ParserConfigurationException only the class
      // name is kept.
      doc = DocumentBuilderFactory.newInstance ().newDocumentBuilder ().newDocument ();
    }
    catch (ParserConfigurationException e) { }

    if (doc != null)
    {
      Element viewerXml = doc.createElement (messages[11]);
      // The earlier saved state is replaced only when toXML reports that it wrote something.
      if (current.info.viewer.toXML (doc, viewerXml))
        this.savedViewerXml = viewerXml;
    }
  }

  public void setHost (DataSource host)
  {
    // Before switching, the old host stops sending updates and the current viewer's state is
    // captured so it can be restored after the next rebuild.
    if (this.host != null)
    {
      this.host.removeListener (this.valueListener);
      captureXml ();
    }
    this.host = host;
    if (this.host != null)
    {
      // A new host gets the value listener and a scheduled refresh.
      this.host.addListener (this.valueListener);
      requestRefresh ();
    }
    else
    {
      // Detaching resets the editor to first-update state and fires events so listeners clear
      // their views.
      this.value = null;
      this.type = null;
      this.typeName = EMPTY;
      this.initialValue = null;
      this.valueSource = null;
      this.firstUpdate = true;
      this.hasError = false;
      this.customViewer = false;
      this.viewers = new ArrayList ();
      selectViewer (null, false, null, null);
      this.candidates = new ArrayList ();
      this.selectedOption = null;
      this.wasObject = false;
      fireStateChanged (true);
      fireValueChanged (true);
      fireObjectChanged ();
      fireUpdated ();
      setStatus (messages[5], false);
      refreshDescription (null);
    }
  }

  public String getStatusText ()
  {
    return this.statusText;
  }


  public DebugData snapshot (Document doc)
  {
    DebugData result;
    // The snapshot reads value and type under the lock, together with the current viewer class
    // name.
    synchronized (this.lock)
    {
      result = new DebugData (this.host, this.value, this.type, this.expression,
          this.nodeName, this.scope, this.currentViewerClass, doc);
    }
    return result;
  }
  
  public void setScopeTest (Scope.Test test)
  {
    this.scopeTest = test;
  }
  
  public Scope.Test getScopeTest ()
  {
    return this.scopeTest;
  }

  public String getTypeName ()
  {
    return this.typeName;
  }

  public String getExpression ()
  {
    return this.expression;
  }


  public void setExpressionAndScope (String expression, Scope scope)
  {
    DataSource host = this.host;
    if (host == null)
    {
      // Without a host the change is applied at once, the node name follows the expression, and a
      // rebuild is queued on the Swing thread.
      this.expression = expression;
      this.nodeName = this.expression;
      this.scope = scope;
      scheduleRebuild ();
      return;
    }
    
    // With a host the change is applied later by a ScopeChangeHandler on the host's scheduler.
    host.schedule (new ScopeChangeHandler (this, expression, scope));
  }

  public void setScope (Scope scope)
  {
    DataSource host = this.host;
    if (host == null)
    {
      // Without a host the scope is stored directly; with one a ScopeChangeListener applies it
      // later.
      this.scope = scope;
      return;
    }
      
    host.schedule (new ScopeChangeListener (this, scope));
  }

  public String getLabel ()
  {
    return this.label;
  }

  public void setLabel (String label)
  {
    DataSource host = this.host;
    if (host == null)
    {
      // Without a host the label is stored directly; with one a DebugContextCallback applies it
      // later.
      this.label = label;
      return;
    }

    host.schedule (new DebugContextCallback (this, label));
  }
  
  
  // Decoding of the obfuscated string table.
  private static void xorInit (char c[])
  {
    // Only a one-character array gets this extra XOR; longer arrays pass through unchanged.
    if (c.length == 1)
      c[0] ^= 74;
  }

  private static char[] toXorChars (String s)
  {
    char[] c = s.toCharArray ();
    xorInit (c);
    return c;
  }

  private static String decodeString (char[] c)
  {
    // Each character is XORed in place with one of five fixed keys chosen by its index mod 5, and
    // the resulting string is interned.
    for (int i = 0, j = c.length; i < j; i++)
      c[i] ^= (i % 5 == 0 ? 119 : (i % 5 == 1 ? 114 : (i % 5 == 2 ? 8 : (i % 5 == 3 ? 89 : 74))));
    return new String (c).intern ();
  }

  /**
   * Text table read by index throughout the class; each entry passes through toXorChars and
   * decodeString when the class is initialized.
   */
  private static String[] messages = 
  {
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars ("")),
    decodeString (toXorChars (""))
  };
}
