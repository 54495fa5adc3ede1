package solsavo.viewer.presentation;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import solsavo.Viewer;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.gui.SubViewer;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.Field;
import solsavo.viewer.jgrdi.Member;
import solsavo.viewer.jgrdi.Method;
import solsavo.viewer.jgrdi.NotArrayTypeException;
import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

import unnamed.BaseButton;
import unnamed.EditableComboBox;
import unnamed.FileLabel;
import unnamed.IconLoader;
import unnamed.IconName;
import unnamed.JdiUtils;
import unnamed.LruCache;
import unnamed.StringUtils;
import unnamed.XmlException;
import unnamed.XmlUtil;

/**
 * One instance backs one viewer slot: it keeps the structure being shown, the structure waiting to
 * be built and the current PresentationView, while all detection helpers are static and work only
 * on the Type, Value and DebugContext they are given.
 */
public class GenericLinkedView implements Viewer
{
  private static final boolean verbose = false;

  /**
   * Holds the Type.getHash() last seen for each type name; update compares it with the current
   * hash and drops that name's structureCache entry when they differ, so a changed type gets a
   * fresh search.
   */
  private static Map typeHashes = new HashMap();      //Map String -> Long
  /**
   * Per type name, a StructureHolder wrapping a copy of the structure chosen the last time, so
   * later updates of the same type reuse that choice instead of running the search again; update
   * stores and reads copies so the view never shares the cached object.
   */
  private static Map structureCache = new HashMap();  //Map String -> CachedStructure
  /**
   * Lowercased names; in collectLinkStructuresFor, a main-type field whose type name equals
   * STRINGS[25] and whose lowercased name is in this set is added to the display field list of
   * every option built there.
   */
  private static Set linkFieldNames;                  //Set String
  /**
   * Comparator that findPossibleStructures uses to sort its combined result; update takes element
   * 0 of that sorted list as the default structure, so this order decides which guess is shown
   * first.
   */
  private static Comparator optionOrder;
  /**
   * These three values serve two purposes: they are passed to Type.getFields to select instance,
   * static or all fields, and collectLinkStructuresFor also reads them as bit flags, where bit 1
   * allows list options and bit 2 allows tree options, so ALL_FIELDS (3) allows both.
   */
  private static final int INSTANCE_FIELDS = 1;
  private static final int STATIC_FIELDS = 2;
  private static final int ALL_FIELDS = 3;
  /**
   * Checked in array order by startsWithAny, and then linkSuffixes by endsWithAny, to classify
   * index fields in collectArrayStructures; the first affix that matches becomes the key under
   * which the field is stored, so reordering these arrays changes which key a field gets.
   */
  private static String[] linkPrefixes;
  private static String[] linkSuffixes;
  /**
   * valueNames is the primary set and textNames the base-name set given to isKnownName, which
   * collectArrayStructures uses to give a candidate array or collection field its top priority of
   * 50.
   */
  private static Set valueNames;                      //Set String
  private static Set textNames;                       //Set String
  /**
   * Suffixes that isKnownName removes before it looks the shortened name up in its base-name set;
   * only the first suffix in this order that matches is tried.
   */
  private static String[] collectionSuffixes;
  /**
   * Lowercased whole names mapped to fixed scores from 0.15 to 1.0; scoreValueName checks this
   * table before any prefix or substring rule, so a listed name gets exactly its table score.
   */
  private static Map nameWeights;                     //Map String -> Double
  /**
   * Names of no-argument methods that collectLinkFields never offers as links, even when their
   * return type would match.
   */
  private static Set excludedMethodNames;             //Set String
  /**
   * Priority results keyed by type name plus hex type hash, filled and read by getPriority.
   */
  private static LruCache priorityCache = new LruCache(10, 1000);
  /**
   * User-edited structures keyed by StructureKey(type name, automatically chosen structure);
   * update stores a copy when the user's structure differs from the automatic one and swaps it in
   * the next time the same automatic choice is made for that type.
   */
  private static LruCache sharedStructures = new LruCache(10, 1000);
  /**
   * A main type with more fields than this gets a -1000 confidence penalty on every option built
   * from it, so large objects seldom win with the generic structures.
   */
  private static final int LARGE_FIELD_COUNT = 50;

  /**
   * One handler per structure class, returned by getHandler for ListStructureType,
   * BinaryTreeStructureType, HashTableStructureType and ArrayStructureType respectively.
   */
  BaseStructureOption listHandler = new ListStructureOption(this, null);
  BaseStructureOption treeHandler = new BinaryTreeStructureOption(this, null);
  BaseStructureOption hashHandler = new HashTableStructureOption(this, null);
  BaseStructureOption arrayHandler = new DefaultArrayStructure(this, null);
  /**
   * The PresentationView now built for this slot; update delegates refresh-type updates to it and
   * replaces it whenever a new structure is built.
   */
  PresentationView viewer;
  /**
   * Set by build; update needs it non-null before it creates any view, and showChooser and
   * showMainPanel use its main panel.
   */
  ViewerInitData initData;
  /**
   * XML handed to build; update reads the saved structure, display fields and presentation state
   * from it once and then sets it to null, while toXML copies it back unchanged when no structure
   * has been viewed yet.
   */
  private Element savedXml;
  /**
   * Created lazily by createModifyButton and passed to each new view by refreshViewer.
   */
  JButton modifyButton;
  /**
   * When true, the next content update opens the structure chooser instead of redrawing; update
   * clears it before doing so, so each request opens the chooser once.
   */
  boolean needsRefresh;
  /**
   * Once true, update no longer reads a structure from XML or runs detection; it becomes true when
   * the XML names a structure type or when a view has been built.
   */
  private boolean structureLocked;
  private GBLPanel mainPanel;
  /**
   * Structure waiting to be turned into a view; update sets it to null right after creating the
   * view and moves it to viewedStructure.
   */
  StructureType currentStructure;
  /**
   * Structure of the view currently shown; toXML saves from it first, and update uses its display
   * fields to pre-check boxes in the chooser.
   */
  private StructureType viewedStructure;
  /**
   * The structure update chose from cache or search before swapping in a shared user edit, kept as
   * the StructureKey half that links a user's edit to that automatic choice.
   */
  private StructureType originalStructure;
  private StructureChooserDialog structureChooser;
  /**
   * StructureTypeOption list searched by findOptionOfClass; when it is null, that lookup returns
   * null.
   */
  List options;

  /**
   * Text constants used by index throughout the outer class; each entry is built once at class
   * load by passing toChars output through decode, and each nested class has its own table of the
   * same name, so an index means different text inside each nested class.
   */
  private static String[] STRINGS = {
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
      decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

  /**
   * Fills the name tables from STRINGS; it has to stay below the STRINGS declaration, because
   * static initializers run in textual order and STRINGS would otherwise still be null here.
   */
  static
  {
    linkFieldNames = new HashSet();
    linkFieldNames.add(STRINGS[93]);
    linkFieldNames.add(STRINGS[98]);
    linkFieldNames.add(decode(toChars("")));
    linkFieldNames.add(decode(toChars("")));
    linkFieldNames.add(STRINGS[79]);
    linkFieldNames.add(STRINGS[96]);
    linkFieldNames.add(decode(toChars("")));
    optionOrder = new ConstructorTag();
    linkPrefixes = new String[] { STRINGS[67], STRINGS[88], STRINGS[108], STRINGS[77],
                                  STRINGS[91], STRINGS[69], STRINGS[80], STRINGS[115],
                                  STRINGS[106], STRINGS[45] };
    linkSuffixes = new String[] { STRINGS[93], STRINGS[98], STRINGS[96], STRINGS[79],
                                  STRINGS[117], STRINGS[1] };
    valueNames = new HashSet();
    valueNames.add(decode(toChars("")));
    valueNames.add(decode(toChars("")));
    valueNames.add(STRINGS[89]);
    valueNames.add(STRINGS[100]);
    valueNames.add(STRINGS[72]);
    valueNames.add(STRINGS[103]);
    valueNames.add(decode(toChars("")));
    valueNames.add(decode(toChars("")));
    valueNames.add(decode(toChars("")));
    valueNames.add(STRINGS[1]);
    valueNames.add(STRINGS[117]);
    textNames = new HashSet();
    textNames.add(STRINGS[5]);
    textNames.add(STRINGS[1]);
    textNames.add(STRINGS[89]);
    textNames.add(STRINGS[100]);
    textNames.add(STRINGS[72]);
    textNames.add(STRINGS[103]);
    textNames.add(decode(toChars("")));
    textNames.add(STRINGS[4]);
    textNames.add(decode(toChars("")));
    textNames.add(decode(toChars("")));
    textNames.add(STRINGS[81]);
    textNames.add(STRINGS[117]);
    collectionSuffixes = new String[] { STRINGS[101], decode(toChars("")), STRINGS[117],
                                        STRINGS[1] };
    nameWeights = new HashMap();
    nameWeights.put(STRINGS[4], Double.valueOf(1.0));
    nameWeights.put(STRINGS[5], Double.valueOf(0.99));
    nameWeights.put(decode(toChars("")), Double.valueOf(0.9));
    nameWeights.put(STRINGS[29], Double.valueOf(0.7));
    nameWeights.put(STRINGS[47], Double.valueOf(0.5));
    nameWeights.put(decode(toChars("")), Double.valueOf(0.4));
    nameWeights.put(decode(toChars("")), Double.valueOf(0.4));
    nameWeights.put(decode(toChars("")), Double.valueOf(0.37));
    nameWeights.put(decode(toChars("")), Double.valueOf(0.35));
    nameWeights.put(STRINGS[81], Double.valueOf(0.15));
    excludedMethodNames = new HashSet();
    excludedMethodNames.add(decode(toChars("")));
    excludedMethodNames.add(decode(toChars("")));
    excludedMethodNames.add(decode(toChars("")));
    excludedMethodNames.add(decode(toChars("")));
    excludedMethodNames.add(decode(toChars("")));
    excludedMethodNames.add(decode(toChars("")));
  }

  /**
  **   Test if "name" is contained in "names", either as is or with its prefix
  **   stripped, or in "baseNames" once a collection suffix is removed.
  **/
  private static boolean isKnownName(Set names, Set baseNames, String name)
  {
    // Three tries in order: the name itself, the name after stripPrefix, and then, if the stripped
    // name ends with a collection suffix, the stripped name without that suffix looked up in
    // baseNames; for a stripped name X+S with S a suffix, the result is baseNames.contains(X).
    if (names.contains(name))
    {
      return true;
    }

    String strippedName = stripPrefix(name);
    if (names.contains(strippedName))
    {
      return true;
    }

    // The method returns as soon as the first matching suffix is found, so a later suffix in
    // collectionSuffixes is never tried for that name, even when the base-name test fails.
    for (int i = 0; i < collectionSuffixes.length; ++i)
    {
      if (strippedName.endsWith(collectionSuffixes[i]))
      {
        return baseNames.contains(strippedName.substring(0,
                                                    strippedName.length() -
                                                    collectionSuffixes[i].length()));
      }
    }

    return false;
  }

  /**
   * Drops a fixed number of leading characters, 2 or 3, when the name starts with STRINGS[48] or
   * STRINGS[49]; the first test wins, and any other name is returned unchanged, so the call can be
   * repeated on names without these prefixes.
   */
  static String stripPrefix(String name)
  {
    if (name.startsWith(STRINGS[48]))
      return name.substring(2);
    if (name.startsWith(STRINGS[49]))
      return name.substring(3);
    return name;
  }

  /**
  **   Choose which accessor expression should be used to get the value text.
  **   Members named in "linkNames" are skipped.
  **/
  private static String pickNameExpression(Type nodeType, Set linkNames,
                                           DebugContext dc)
  {
    // "first" tracks the best key-like member, scored by scoreExactLink, and "second" the best
    // text-like member, scored by scoreValueName; secondExpr keeps that member's raw name, because
    // the prefix test at the end looks at the name and not at the access expression.
    String secondName = null;
    String firstName = null;
    String secondExpr = null;
    double secondWeight = 0.0;
    double firstWeight = 0.0;
    boolean getters = false;

    //gather list of members:
    List allFields;
    // For interfaces the candidates are no-argument methods from getMethods(1), used as getters;
    // for class types they are instance fields; any other kind of type has nothing to show, so the
    // result is an empty expression.
    if (nodeType.isInterface())
    {
      //check for getters:
      List allMethods = nodeType.getMethods(1);
      List getterMethods = new ArrayList();
      for (Iterator it = allMethods.iterator(); it.hasNext(); )
      {
        Method m = (Method) it.next();
        List arguments = m.getArgumentTypes(dc);
        // A method whose argument list is null or not empty cannot be called as a getter without
        // arguments, so it is left out.
        if (arguments != null && arguments.size() == 0)
          getterMethods.add(m);
      }

      allFields = getterMethods;
      getters = true;
    }
    else if (nodeType.isClassObject())
    {
      allFields = nodeType.getFields(INSTANCE_FIELDS);
    }
    else
    {
      return "";
    }

    //check whether all link members are declared by one type:
    Type hierarchyType = null;
    // Finds whether all link members come from one declaring type; hierarchyType ends as that
    // type, or null when there are no link members or they come from two different types, which
    // disables the restricted fallback lists below.
    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Member mbr = (Member) it.next();
      String mbrName = mbr.getName();
      if (!linkNames.contains(mbrName))
      {
        continue;
      }
      Type declType = mbr.getDeclaringType(dc);
      if (hierarchyType == null || hierarchyType.equals(declType))
      {
        hierarchyType = declType;
      }
      else
      {
        //found two different declaring types
        hierarchyType = null;
        break;
      }
    }

    //when no good names are found, but there is only one candidate, it is chosen
    List objNameExprs = new ArrayList();
      //members of object type
    List naiveNameExprs = new ArrayList();
      //members of basic type
    List objNameExprs2 = null;
    List naiveNameExprs2 = null;
    // The second pair of lists holds only naive candidates declared by hierarchyType; they exist
    // only when a single declaring type was found, and naiveNameExprs2 is non-null exactly when
    // objNameExprs2 is.
    if (hierarchyType != null)
    {
      objNameExprs2 = new ArrayList();
      naiveNameExprs2 = new ArrayList();
    }

    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Member mbr = (Member) it.next();
      if (mbr == null)
      {
        continue;
      }

      String name = mbr.getName();
      // Link members are skipped so that the shown text is never the pointer to the next node
      // itself.
      if (linkNames.contains(name))
      {
        continue;
      }

      String adjName = toLowerCaseEnglish(name);
      // For getters the three-character prefix STRINGS[31] is removed before scoring, so a getter
      // and the field it reads get the same score.
      if (getters && adjName.startsWith(STRINGS[31]))
      {
        adjName = adjName.substring(3);
      }

      String mbrExpr = memberAccess(nodeType, mbr, STRINGS[10], dc);

      // The exact-link score and the value score are kept apart: the best key-like member can
      // later be put in front of the chosen text member.
      double exactScore = scoreExactLink(adjName);
      if (exactScore > firstWeight)
      {
        firstName = mbrExpr;
        firstWeight = exactScore;
      }

      double valueScore = scoreValueName(adjName);
      // Only a member that raises the best value score becomes the text choice; a member that
      // scores above zero but not above the current best drops into the naive lists below, like a
      // member that scores nothing.
      if (valueScore > secondWeight)
      {
        secondName = mbrExpr;
        secondExpr = name;
        secondWeight = valueScore;
      }
      else
      {
        //member is not a good name, but add as a naive choice:
        Type retType;
        if (mbr instanceof Field)
        {
          retType = ((Field) mbr).getType(dc);
        }
        else
        {
          retType = ((Method) mbr).getReturnType(dc);
        }

        // A member whose type cannot be resolved is not even a naive candidate.
        if (retType != null)
        {
          if (retType.isObject())
          {
            // Members of the node's own type are further links, not text, so they are not
            // candidates.
            if (retType.equals(nodeType))
            {
              continue;
            }
            objNameExprs.add(mbrExpr);
          }
          else
          {
            naiveNameExprs.add(mbrExpr);
          }

          if (hierarchyType != null && hierarchyType.equals(mbr.getDeclaringType(dc)))
          {
            if (retType.isObject())
            {
              objNameExprs2.add(mbrExpr);
            }
            else
            {
              naiveNameExprs2.add(mbrExpr);
            }
          }
        }
      }
    }

    // No member had a value-like name, so the fallbacks pick a member only when the choice is
    // unambiguous: a single object member; else, with no object members, a single basic member;
    // then the same two tests on the lists restricted to hierarchyType; otherwise an empty
    // expression.
    if (secondName == null)
    {
      if (objNameExprs.size() == 1)
      {
        return (String) objNameExprs.get(0);
      }

      if (objNameExprs.size() == 0 &&
          naiveNameExprs.size() == 1)
      {
        return (String) naiveNameExprs.get(0);
      }

      if (objNameExprs2 != null && objNameExprs2.size() == 1)
      {
        return (String) objNameExprs2.get(0);
      }

      if (objNameExprs2 != null && objNameExprs2.size() == 0 &&
          naiveNameExprs2.size() == 1)
      {
        return (String) naiveNameExprs2.get(0);
      }

      return "";
    }
    else
    {
      //found a good member, prepend the best exact link if there is one:
      String secondNameAdj = toLowerCaseEnglish(secondExpr);
      if (getters && secondNameAdj.startsWith(STRINGS[31]))
      {
        secondNameAdj = secondNameAdj.substring(3);
      }
      // When the text member's name starts with STRINGS[29] or STRINGS[5] and a key-like member
      // exists, both are shown, joined by STRINGS[30] with the key first; otherwise the text
      // member alone is returned.
      if (   (secondNameAdj.startsWith(STRINGS[29]) ||
             secondNameAdj.startsWith(STRINGS[5]) )
          && firstName != null )
      {
        return firstName + STRINGS[30] + secondName;
      }
      return secondName;
    }
  }

  /**
   * Scores how well a name matches STRINGS[47]: 1.0 for the whole name, 0.6 when it is a prefix,
   * 0.3 when it occurs anywhere else, else 0; for a key K, "k" gives 1.0, "kid" 0.6 and "myk" 0.3,
   * since the name is lowercased first.
   */
  private static double scoreExactLink(String name)
  {
    String adjName = toLowerCaseEnglish(name);
    if (adjName.equals(STRINGS[47]))
    {
      return 1.0;
    }

    if (adjName.startsWith(STRINGS[47]))
      return 0.6;

    if (adjName.indexOf(STRINGS[47]) >= 0)
      return 0.3;

    return 0.0;
  }

  /**
   * Scores a candidate for display text; hashTableStructures also uses it to pick the value field
   * of entry objects and pickNameExpression to pick node text.
   */
  private static double scoreValueName(String name)
  {
    String adjName = toLowerCaseEnglish(name);

    //first check for an exact match of the entire name:
    Double matchWeight = (Double) nameWeights.get(adjName);
    // An exact entry in nameWeights takes precedence over the rules below, so a listed name
    // scoring 0.15 stays at 0.15 even when it also starts with STRINGS[4], which would give 0.6.
    if (matchWeight != null)
    {
      return matchWeight.doubleValue();
    }

    // Fallback ladder: starts with STRINGS[4] gives 0.6, contains it 0.55, starts with STRINGS[5]
    // 0.5, contains it 0.25, and anything else 0.
    if (adjName.startsWith(STRINGS[4]))
    {
      return 0.6;
    }

    if (adjName.indexOf(STRINGS[4]) >= 0)
    {
      return 0.55;
    }

    if (adjName.startsWith(STRINGS[5]))
    {
      return 0.5;
    }

    if (adjName.indexOf(STRINGS[5]) >= 0)
    {
      return 0.25;
    }

    return 0.0;
  }

  /**
   * Rates an array field name as the storage of a table: after lowercasing and stripPrefix, a
   * prefix match of STRINGS[3], [2] or [1] gives 1.0, 0.99 or 0.98, and a match anywhere else
   * gives 0.9, 0.89 or 0.88; hashTableStructures repeats this ladder inline for bucket arrays.
   */
  private static double scoreDataName(String name)
  {
    String adjName = toLowerCaseEnglish(name);

    adjName = stripPrefix(adjName);

    //allowed substrings, in order of priority
    if (adjName.startsWith(STRINGS[3]))
      return 1.0;
    if (adjName.startsWith(STRINGS[2]))
      return 0.99;
    if (adjName.startsWith(STRINGS[1]))
      return 0.98;

    if (adjName.indexOf(STRINGS[3]) >= 0)
      return 0.9;
    if (adjName.indexOf(STRINGS[2]) >= 0)
      return 0.89;
    if (adjName.indexOf(STRINGS[1]) >= 0)
      return 0.88;

    return 0.0;
  }

  /**
  **   Find a field that can be used as the text expression in a BinaryTreeStructureType
  **/
  private static String findDataExpression(Type mainType, Type nodeType, DebugContext dc)
  {
    // Only main types whose lowercased name contains STRINGS[124] get a data expression; for every
    // other main type the tree's text expression stays empty.
    String mainTypeName = mainType.getName(dc);
    if (toLowerCaseEnglish(mainTypeName).indexOf(STRINGS[124]) < 0)
    {
      return "";
    }

    String firstExpr = null;
    String secExpr = null;
    List allFields = nodeType.getFields(INSTANCE_FIELDS);

    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Field fld = (Field) it.next();
      String currFieldName = toLowerCaseEnglish(fld.getName());
      // && binds tighter than ||, so the firstExpr == null guard covers only the exact
      // STRINGS[125] name, while a field equal to STRINGS[122], or containing both STRINGS[122]
      // and STRINGS[126], replaces any earlier choice; the last such field in field order wins.
      if (currFieldName.equals(STRINGS[125]) && firstExpr == null
          || currFieldName.equals(STRINGS[122])
          || currFieldName.indexOf(STRINGS[122]) >= 0 &&
             currFieldName.indexOf(STRINGS[126]) >= 0)
      {
        firstExpr = memberAccess(mainType, fld, STRINGS[10], dc);
      }
      else if (currFieldName.equals(STRINGS[47]))
      {
        // A field named STRINGS[47] is a second choice and counts only when its type name equals
        // STRINGS[25] or STRINGS[123].
        String fldType = fld.getTypeName(dc);
        if (fldType.equals(STRINGS[25]) || fldType.equals(STRINGS[123]))
        {
          secExpr = memberAccess(mainType, fld, STRINGS[10], dc);
        }
      }
    }

    // The first-rank field wins over the STRINGS[47] field; without either the tree has no data
    // expression, and a found expression is prefixed with STRINGS[121].
    String dataExpr = firstExpr;
    if (dataExpr == null)
    {
      dataExpr = secExpr;
    }
    if (dataExpr == null)
    {
      return "";
    }

    dataExpr = STRINGS[121] + dataExpr;

    return dataExpr;
  }

  /**
  **   Look for a field that can be used as the dummy node expression in a
  **     BinaryTreeStructureType.
  **/
  private static String findInstanceLinkField(Type mainType, Type nodeType,
                                              DebugContext dc)
  {
    // Looks for a node-typed field whose lowercased name contains STRINGS[9], STRINGS[8] or
    // STRINGS[7]; fields of the main type are tried first and accessed through the tree variable
    // STRINGS[6], and static fields of the node type come second and are accessed through
    // STRINGS[10]; within each pass the last match in field order wins.
    Field bestField = null;

    //prefer fields in main class:
    List allFields = mainType.getFields(ALL_FIELDS);
    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Field fld = (Field) it.next();
      Type fldType = fld.getType(dc);
      if (fldType == null || !fldType.equals(nodeType))
      {
        continue;
      }

      String fldName = toLowerCaseEnglish(fld.getName());
      if (fldName.indexOf(STRINGS[9]) >= 0 ||
          fldName.indexOf(STRINGS[8]) >= 0 ||
          fldName.indexOf(STRINGS[7]) >= 0)
      {
        bestField = fld;
      }
    }

    if (bestField != null)
    {
      return memberAccess(mainType, bestField, STRINGS[6], dc);
    }

    //else look in the node type:
    List allStaticFields = nodeType.getFields(STATIC_FIELDS);
    for (Iterator it = allStaticFields.iterator(); it.hasNext(); )
    {
      Field fld = (Field) it.next();
      Type fldType = fld.getType(dc);
      if (fldType == null || !fldType.equals(nodeType))
      {
        continue;
      }

      String fldName = toLowerCaseEnglish(fld.getName());
      if (fldName.indexOf(STRINGS[9]) >= 0 ||
          fldName.indexOf(STRINGS[8]) >= 0 ||
          fldName.indexOf(STRINGS[7]) >= 0)
      {
        bestField = fld;
      }
    }

    if (bestField == null)
    {
      return "";
    }

    return memberAccess(mainType, bestField, STRINGS[10], dc);
  }

  /**
  **   Look for a color expression for a BinaryTreeStructureType, based on a
  **     flag field or numeric field in the main type.
  **/
  private static String findCountExpression(Type mainType, Type nodeType, DebugContext dc)
    throws ViewerException
  {
    // Scans the main type's static fields named STRINGS[23] or STRINGS[19], ignoring case; for
    // STRINGS[21]-typed fields (read with toBoolean) it records which are present and the size
    // flag's value, and for the three numeric type names it records the shared type and the size
    // value; reading these values can throw ViewerException, which both callers catch, using an
    // empty expression instead.
    List allFields = mainType.getFields(STATIC_FIELDS);
    boolean boolSize = false;
    boolean boolCount = false;
    boolean numSize = false;
    boolean numCount = false;
    int sizeValue = 0;
    boolean sizeFlag = false;
    String numType = null;
    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Field fld = (Field) it.next();
      String fldName = fld.getName();
      boolean isSize = fldName.equalsIgnoreCase(STRINGS[23]);
      boolean isCount = fldName.equalsIgnoreCase(STRINGS[19]);
      if (!isSize && !isCount)
      {
        continue;
      }

      String fldType = fld.getTypeName(dc);
      if (fldType.equals(STRINGS[21]))
      {
        if (isSize)
        {
          boolSize = true;
          sizeFlag = mainType.getFieldValue(dc, fld).toBoolean(dc);
          continue;
        }
        if (isCount)
        {
          boolCount = true;
        }
        continue;
      }

      if (!fldType.equals(STRINGS[16]) && !fldType.equals(STRINGS[22]) &&
          !fldType.equals(STRINGS[25]))
      {
        continue;
      }

      // numType is fixed by whichever numeric field comes first, and a field of another numeric
      // type is then ignored; for example, a STRINGS[19] field of type A followed by a STRINGS[23]
      // field of type B leaves numSize false, so the third branch below is used.
      if (isSize)
      {
        if (numType != null && !numType.equals(fldType))
        {
          continue;
        }
        numType = fldType;
        numSize = true;
        sizeValue = mainType.getFieldValue(dc, fld).toInt(dc);
        continue;
      }

      if (isCount && (numType == null || numType.equals(fldType)))
      {
        numType = fldType;
        numCount = true;
      }
    }

    // With both flag fields present, the first STRINGS[21]-typed node field whose name ends with
    // STRINGS[26] is used, and the suffix appended depends on the size flag's value: STRINGS[18]
    // when it is true, STRINGS[20] when it is false.
    if (boolSize && boolCount)
    {
      allFields = nodeType.getFields(INSTANCE_FIELDS);
      for (Iterator it = allFields.iterator(); it.hasNext(); )
      {
        Field fld = (Field) it.next();
        if (!fld.getTypeName(dc).equals(STRINGS[21])
            || !toLowerCaseEnglish(fld.getName()).endsWith(STRINGS[26]))
        {
          continue;
        }

        String fldStr = memberAccess(mainType, fld, STRINGS[10], dc);
        if (sizeFlag)
        {
          return fldStr + STRINGS[18];
        }
        return fldStr + STRINGS[20];
      }
    }
    else if (numSize && numCount)
    {
      allFields = nodeType.getFields(INSTANCE_FIELDS);
      for (Iterator it = allFields.iterator(); it.hasNext(); )
      {
        Field fld = (Field) it.next();
        if (!fld.getTypeName(dc).equals(numType)
            || !toLowerCaseEnglish(fld.getName()).endsWith(STRINGS[26]))
        {
          continue;
        }

        String fldStr = memberAccess(mainType, fld, STRINGS[10], dc);
        return "" + fldStr + STRINGS[17] + sizeValue + STRINGS[15];
      }
    }
    else
    {
      allFields = nodeType.getFields(INSTANCE_FIELDS);
      for (Iterator it = allFields.iterator(); it.hasNext(); )
      {
        Field fld = (Field) it.next();
        if (!fld.getTypeName(dc).equals(STRINGS[21]))
        {
          continue;
        }

        String currFieldName = toLowerCaseEnglish(fld.getName());
        if (currFieldName.equals(STRINGS[27]))
        {
          String fldStr = memberAccess(mainType, fld, STRINGS[10], dc);
          return fldStr + STRINGS[18];
        }
        if (currFieldName.equals(STRINGS[24]))
        {
          String fldStr = memberAccess(mainType, fld, STRINGS[10], dc);
          return fldStr + STRINGS[20];
        }
      }
    }

    return "";
  }

  /**
  **   Returns the members that might be used as links in the given "type":
  **   fields, or no-argument methods for getters and interfaces, whose type is
  **   the given type or their declaring type.
  **/
  private static List collectLinkFields(Type type, DebugContext dc, boolean getters)
  {
    // The order of the returned list follows getFields or getMethods, and collectLinkStructuresFor
    // gives element 0 and element 1 different roles, so that order affects the weights; members
    // are accepted when their type is the given type or their own declaring type, which also
    // covers links declared in a superclass.
    type.validate(dc);
    List linkFields = new ArrayList();
    if (!type.isInterface() && !getters)
    {
      if (type.isClassObject())
      {
        List fields = type.getFields(INSTANCE_FIELDS);
        for (Iterator it = fields.iterator(); it.hasNext(); )
        {
          Field field = (Field) it.next();
          String currFieldName = toLowerCaseEnglish(field.getName());
          // The length check keeps an empty STRINGS[59] from excluding every field, since every
          // string ends with the empty string.
          if (STRINGS[59].length() > 0 && currFieldName.endsWith(STRINGS[59]))
          {
            continue;
          }

          Type fieldType = field.getType(dc);
          Type myType = field.getDeclaringType(dc);
          // A field typed as its own declaring class counts as a link even when that class is not
          // the given type itself.
          if (type.equals(fieldType) || fieldType != null && fieldType.equals(myType))
          {
            linkFields.add(field);
          }
        }
      }
    }
    else
    {
      //find methods with no arguments:
      List methodList = type.getMethods(5);
      for (Iterator it = methodList.iterator(); it.hasNext(); )
      {
        Method currMethod = (Method) it.next();
        List arguments = currMethod.getArgumentTypes(dc);
        if (arguments != null && arguments.size() <= 0)
        {
          Type myType = currMethod.getDeclaringType(dc);
          if (myType.getName(dc).equals(STRINGS[60]))
            continue;
          if (excludedMethodNames.contains(currMethod.getName()))
            continue;

          String currMethodName = toLowerCaseEnglish(currMethod.getName());
          if (currMethodName.endsWith(STRINGS[59]))
            continue;

          Type retType = currMethod.getReturnType(dc);
          if (type.equals(retType) || retType != null && retType.equals(myType))
          {
            linkFields.add(currMethod);
          }
        }
      }
    }

    return linkFields;
  }


  //----------build helpers----------

  public static JComboBox createLabelAndCombo(GBLPanel panel, String label, String name,
                                              boolean span)
  {
    // Every settings row is built here: a label, an optional second label and an editable combo
    // box; span adds layout flag 512 to the first label, and the combo is named from the label,
    // plus STRINGS[33] and the second label when one is given.
    panel.addLabel(label, 0x8401 | (span ? 512 : 0));
    if (name != null)
    {
      panel.addLabel(name, 33793);
    }

    String comboName = (name == null ? label : label + STRINGS[33] + name);
    JComboBox result = new EditableComboBox(comboName);
    result.setEditable(true);
    panel.add(result, 3);

    return result;
  }

  /**
   * Returns the first entry of the array, in array order, that the string starts with, or null
   * when none does; collectArrayStructures uses the returned entry as a map key.
   */
  private static String startsWithAny(String str, String[] prefixes)
  {
    for (int i = 0; i < prefixes.length; ++i)
    {
      if (str.startsWith(prefixes[i]))
      {
        return prefixes[i];
      }
    }
    return null;
  }

  /**
   * Mirror of startsWithAny for endings: the first matching entry in array order, or null.
   */
  private static String endsWithAny(String str, String[] suffixes)
  {
    for (int i = 0; i < suffixes.length; ++i)
    {
      if (str.endsWith(suffixes[i]))
      {
        return suffixes[i];
      }
    }
    return null;
  }

  /**
   * True for an empty string or one made only of whitespace; the length test comes first so an
   * empty string is not trimmed.
   */
  static boolean isBlank(String text)
  {
    return text.length() == 0 || text.trim().length() == 0;
  }

  /**
   * Guarantees at least one element, so the valueExpression arrays built from it are never empty,
   * unlike the textExpression arrays, which can have length 0.
   */
  private static String[] splitValues(String text)
  {
    String[] result = StringUtils.tokenizeBy(text, "");
    if (result.length == 0)
    {
      //put in a blank value by default if nothing else found:
      result = new String[] { "" };
    }

    return result;
  }


  //----------possibility finders----------

  public static List findPossibleStructures(Value object, DebugContext dc,
                                            boolean[] instanceFound)
    throws ViewerException
  {
    // Main search; the order of steps matters, since later steps use earlier results to drop
    // duplicates: factory options first, then self links with both list and tree options, then
    // links inside field types, then array, hash-table and plain-array options, all sorted with
    // optionOrder at the end.
    List result = new ArrayList();

    // The caller's flag is set when the object is an instance of STRINGS[46]; getPriority then
    // refuses the object whatever options are found.
    if (instanceFound != null && object.isInstanceOf(dc, STRINGS[46]))
    {
      instanceFound[0] = true;
    }

    Type mainType = object.getType(dc);
    String mainTypeName = mainType.getName(dc);
    result.addAll(StructureOptionFactory.createStructureOptions(object, mainType,
                                                    mainTypeName,
                                                    mainType.getFields(INSTANCE_FIELDS),
                                                    dc));

    //check for links to an element of the same type:
    List linkedListOptions = collectLinkStructures(mainType, mainType, null, null, null,
                                                   dc, ALL_FIELDS);
    result.addAll(linkedListOptions);
    List linkedStructs = collectFieldStructures(mainType, null, null, null, dc,
                                                ALL_FIELDS);

    //don't add field structures for which a similar link structure exists
    linkedStructs = excludeSubsumed(linkedStructs, linkedListOptions);

    result.addAll(linkedStructs);
    // The field structures are added to the exclusion list only after result has received them, so
    // result is unchanged, while collectArrayStructures can now also skip anything already covered
    // by them.
    linkedListOptions.addAll(linkedStructs);

    result.addAll(collectArrayStructures(mainType, object, mainTypeName, dc,
                                         linkedListOptions));

    result.addAll(hashTableStructures(mainType, object, mainTypeName, dc));

    result.addAll(arrayStructureOptions(mainType, object, mainTypeName, dc));

    Collections.sort(result, optionOrder);

    return result;
  }

  /**
  **   Look for link structures in the types of the fields of "mainType".
  **/
  private static List collectFieldStructures(Type mainType, String sharedName,
                                             String selfAccess, List linkFieldNames,
                                             DebugContext dc, int flags)
  {
    // A selfAccess that already contains STRINGS[32] yields no structures.
    List result = new ArrayList();

    if (selfAccess != null && selfAccess.indexOf(STRINGS[32]) >= 0)
    {
      return result;
    }

    List allFields = mainType.getFields(INSTANCE_FIELDS);

    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Field nextField = (Field) it.next();
      Type nextFieldType = nextField.getType(dc);
      if (nextFieldType == null)
      {
        continue;
      }
      // When a selfAccess template is given, the field name is appended to it, so the start
      // expression reaches the node through this field.
      String subSelfAccess = null;
      if (selfAccess != null)
      {
        subSelfAccess = selfAccess + "" + nextField.getName();
      }
      List linkStructs = collectLinkStructures(mainType, nextFieldType,
                                               nextField, subSelfAccess,
                                               linkFieldNames, dc, flags);
      result.addAll(linkStructs);
    }

    return result;
  }

  private static List collectLinkStructures(Type mainType, Type nodeType,
                                            Field nodeField, String selfAccess,
                                            List linkFieldNames, DebugContext dc, int flags)
  {
    // The field-based search runs for every type; class types also get a getter-based search, so
    // both kinds of options can appear, while interfaces already use methods in the first call.
    List linkStructs = collectLinkStructuresFor(mainType, nodeType, nodeField, selfAccess,
                                                linkFieldNames, dc, flags, false);

    //can have both field and getter variants:
    if (nodeType.isClassObject())
    {
      List getterStructs = collectLinkStructuresFor(mainType, nodeType, nodeField,
                                                    selfAccess,
                                                    linkFieldNames, dc, flags, true);
      linkStructs.addAll(getterStructs);
    }

    return linkStructs;
  }

  /**
  **   Build list and tree options for the links found in "linkType", which is
  **   reached from "mainType" through "linkField" or "selfAccess".
  **/
  private static List collectLinkStructuresFor(Type mainType, Type linkType,
                                               Field linkField, String selfAccess,
                                               List linkFieldNames, DebugContext dc,
                                               int flags, boolean getters)
  {
    // The link field's name after stripPrefix is matched against name groups in LinkNameWeights; a
    // nonnegative result of TestAndIndex.getMatch selects the weight in secondaryWeights, and a
    // negative one adds nothing.
    String origName = (linkField == null ? null : linkField.getName());
    String adjOrigName = origName;
    if (adjOrigName != null)
    {
      adjOrigName = stripPrefix(adjOrigName);
    }
    List linkStructs = new ArrayList();

    //build expressions accessing the start link:
    String listStart, treeStart;
    // Start expressions come from three sources: the selfAccess template, with each '#' replaced
    // by the list variable STRINGS[43] or the tree variable STRINGS[6]; the bare variables when
    // there is no link field; or memberAccess through the link field.
    if (selfAccess != null)
    {
      listStart = StringUtils.replaceChar(selfAccess, '#', STRINGS[43]);
      treeStart = StringUtils.replaceChar(selfAccess, '#', STRINGS[6]);
    }
    else if (origName == null)
    {
      listStart = STRINGS[43];
      treeStart = STRINGS[6];
    }
    else
    {
      listStart = memberAccess(mainType, linkField, STRINGS[43], dc);
      treeStart = memberAccess(mainType, linkField, STRINGS[6], dc);
    }

    //penalty for large objects:
    List allFields = mainType.getFields();
    double complexityScore = 0.0;
    if (allFields.size() > LARGE_FIELD_COUNT)
      complexityScore = -1000;

    // Reads the flags as bits: INSTANCE_FIELDS allows list options only, STATIC_FIELDS tree
    // options only, and ALL_FIELDS both.
    boolean addList = (flags & INSTANCE_FIELDS) != 0;
    boolean addTree = (flags & STATIC_FIELDS) != 0;

    List actLinkFields = collectLinkFields(linkType, dc, getters);
    boolean methodLinks = (getters || linkType.isInterface());

    // When the caller gives no display field list, it is built from main-type fields whose type
    // name is STRINGS[25] and whose lowercased name is in the static set; the parameter has the
    // same name as that set, hence the qualified access below.
    if (linkFieldNames == null)
    {
      linkFieldNames = new ArrayList();
      for (Iterator it = allFields.iterator(); it.hasNext(); )
      {
        Field currField = (Field) it.next();
        String currFieldTypeName = currField.getTypeName(dc);
        String currFieldName = currField.getName();
        String currFieldNameAdj = toLowerCaseEnglish(currFieldName);
        if (   currFieldTypeName.equals(STRINGS[25]) &&
               GenericLinkedView.linkFieldNames.contains(currFieldNameAdj) )
        {
          linkFieldNames.add(currFieldName);
        }
      }
    }

    String linkTypeName = linkType.getName(dc);
    String linkTypeNameAdj = toLowerCaseEnglish(linkTypeName);
    // Only types with one, two or three link members produce options; zero links, or more than
    // three, return the empty list.
    if (actLinkFields.size() == 0)
    {
      return linkStructs;
    }
    else if (actLinkFields.size() == 1)
    {
      if (addList)
      {
        //----- single link:

        double listWeight = 10.0 * LinkNameWeights.primaryWeights[0];
        int origNameIndx = TestAndIndex.getMatch(LinkNameWeights.group1, adjOrigName);
        if (origNameIndx >= 0)
        {
          listWeight += 20.0 * LinkNameWeights.secondaryWeights[origNameIndx];
        }

        Member only = (Member) actLinkFields.get(0);
        String fnAdj = only.getName();
        String mbrNameAdj = toLowerCaseEnglish(fnAdj);
        if (methodLinks && mbrNameAdj.startsWith(LinkNameWeights.getterPrefix))
        {
          mbrNameAdj = mbrNameAdj.substring(3);
        }

        int fieldAdjNameIndx = TestAndIndex.getMatch(LinkNameWeights.group2, mbrNameAdj);
        if (fieldAdjNameIndx >= 0)
        {
          listWeight += 20.0 * LinkNameWeights.secondaryWeights[fieldAdjNameIndx];
        }
        else
        {
          if (linkTypeNameAdj.indexOf(STRINGS[44]) >= 0 &&
              mbrNameAdj.startsWith(STRINGS[45]) )
          {
            listWeight += 20.0 * LinkNameWeights.primaryWeights[1];
          }
        }

        // The link member is excluded from the text choice so the list does not show its own
        // pointer as the value.
        Set displayFieldsSet = new HashSet();
        displayFieldsSet.add(fnAdj);
        String valuePart = pickNameExpression(linkType, displayFieldsSet, dc);
        String accessExprFor1 = memberAccess(linkType, only, STRINGS[10], dc);
        ListStructureType lt =
          new ListStructureType(listStart, accessExprFor1, "",
                                valuePart, "",
                                linkTypeName, linkFieldNames);
        linkStructs.add(new StructureTypeOption(lt, listWeight + complexityScore, null));
      }
    }
    else if (actLinkFields.size() == 2)
    {
      //----- two links of the same type:

      double listWeight = -10.0 * LinkNameWeights.primaryWeights[2];
      double listWeightOnly1 = 0.0;
      double treeWeight = 0.0;
      // A null field name means the links belong to the main type itself, which adds
      // primaryWeights[3] to all three base weights; otherwise only the list weights gain from a
      // group1 match on the field name.
      if (adjOrigName == null)
      {
        listWeight += 10.0 * LinkNameWeights.primaryWeights[3];
        listWeightOnly1 += 10.0 * LinkNameWeights.primaryWeights[3];
        treeWeight += 10.0 * LinkNameWeights.primaryWeights[3];
      }
      else
      {
        int selfAccessIdx = TestAndIndex.getMatch(LinkNameWeights.group1, adjOrigName);
        if (selfAccessIdx >= 0)
        {
          listWeight += 40.0 * LinkNameWeights.secondaryWeights[selfAccessIdx];
          listWeightOnly1 += 40.0 * LinkNameWeights.secondaryWeights[selfAccessIdx];
        }
      }

      int origNameAdjIdx = TestAndIndex.getMatch(LinkNameWeights.group3, adjOrigName);
      if (origNameAdjIdx >= 0)
      {
        listWeightOnly1 -= 100.0 * LinkNameWeights.secondaryWeights[origNameAdjIdx];
      }

      int origNameComplexIdx = TestAndIndex.getMatch(LinkNameWeights.group4, adjOrigName);
      if (origNameComplexIdx >= 0)
      {
        treeWeight += 10.0 * LinkNameWeights.secondaryWeights[origNameComplexIdx];
      }

      Member one = (Member) actLinkFields.get(0);
      String fnAdj1 = one.getName();
      String mbrNameAdj1 = toLowerCaseEnglish(fnAdj1);
      if (methodLinks && mbrNameAdj1.startsWith(LinkNameWeights.getterPrefix))
      {
        mbrNameAdj1 = mbrNameAdj1.substring(3);
      }

      Member two = (Member) actLinkFields.get(1);
      String fnAdj2 = two.getName();
      String mbrNameAdj2 = toLowerCaseEnglish(fnAdj2);
      if (methodLinks && mbrNameAdj2.startsWith(LinkNameWeights.getterPrefix))
      {
        mbrNameAdj2 = mbrNameAdj2.substring(3);
      }

      //weight for the order of the two tree links:
      double listOnlyDiff = 0.0;
      int indx = TestAndIndex.getMatch(LinkNameWeights.group5, mbrNameAdj1);
      if (indx >= 0)
      {
        treeWeight += 10.0 * LinkNameWeights.secondaryWeights[indx];
        listOnlyDiff += 100.0 * LinkNameWeights.secondaryWeights[indx];
      }

      int indx2 = TestAndIndex.getMatch(LinkNameWeights.group6, mbrNameAdj1);
      if (indx2 >= 0)
      {
        treeWeight += 10.0 * LinkNameWeights.secondaryWeights[indx2];
        listOnlyDiff -= 100.0 * LinkNameWeights.secondaryWeights[indx2];
      }

      int indx3 = TestAndIndex.getMatch(LinkNameWeights.group5, mbrNameAdj2);
      if (indx3 >= 0)
      {
        treeWeight += 10.0 * LinkNameWeights.secondaryWeights[indx3];
        listOnlyDiff -= 100.0 * LinkNameWeights.secondaryWeights[indx3];
      }

      int indx4 = TestAndIndex.getMatch(LinkNameWeights.group6, mbrNameAdj2);
      if (indx4 >= 0)
      {
        treeWeight += 10.0 * LinkNameWeights.secondaryWeights[indx4];
        listOnlyDiff += 100.0 * LinkNameWeights.secondaryWeights[indx4];
      }

      //weight for the order of the two list links:
      double treeAltWeight = 0.0;
      if (linkTypeNameAdj.indexOf(STRINGS[44]) >= 0 &&
          mbrNameAdj1.startsWith(STRINGS[45]))
      {
        listWeight += 100.0 * LinkNameWeights.primaryWeights[4];
        listWeightOnly1 -= 100.0 * LinkNameWeights.primaryWeights[4];
        treeWeight -= 200.0 * LinkNameWeights.primaryWeights[4];
        treeAltWeight += 100.0 * LinkNameWeights.primaryWeights[4];
      }

      int indx5 = TestAndIndex.getMatch(LinkNameWeights.group8, mbrNameAdj1);
      if (indx5 >= 0)
      {
        listWeight += 10.0 * LinkNameWeights.secondaryWeights[indx5];
        listWeightOnly1 += 10.0 * LinkNameWeights.secondaryWeights[indx5];
        if (LinkNameWeights.secondaryWeights[indx5] >= 0.0)
        {
          treeWeight -= 200.0 * LinkNameWeights.secondaryWeights[indx5];
        }
        treeAltWeight += 100.0 * LinkNameWeights.secondaryWeights[indx5];
      }

      // A group9 match on member 1 with a nonnegative weight lowers the singly linked list, tree
      // and written-order scores, and raises only the doubly linked list weight.
      int indx6 = TestAndIndex.getMatch(LinkNameWeights.group9, mbrNameAdj1);
      if (indx6 >= 0)
      {
        listWeightOnly1 += 10.0 * LinkNameWeights.secondaryWeights[indx6];
        if (LinkNameWeights.secondaryWeights[indx6] >= 0.0)
        {
          listWeight -= 80.0 * LinkNameWeights.secondaryWeights[indx6];
          treeWeight -= 200.0 * LinkNameWeights.secondaryWeights[indx6];
          treeAltWeight -= 100.0 * LinkNameWeights.secondaryWeights[indx6];
        }
      }

      //check second link:
      if (linkTypeNameAdj.indexOf(STRINGS[44]) >= 0 &&
          mbrNameAdj2.startsWith(STRINGS[45]))
      {
        listWeight += 100.0 * LinkNameWeights.primaryWeights[5];
        listWeightOnly1 -= 100.0 * LinkNameWeights.primaryWeights[5];
        treeWeight -= 200.0 * LinkNameWeights.primaryWeights[5];
        treeAltWeight -= 1000.0 * LinkNameWeights.primaryWeights[5];
      }

      int indx7 = TestAndIndex.getMatch(LinkNameWeights.group8, mbrNameAdj2);
      if (indx7 >= 0)
      {
        listWeight += 10.0 * LinkNameWeights.secondaryWeights[indx7];
        listWeightOnly1 += 10.0 * LinkNameWeights.secondaryWeights[indx7];
        if (LinkNameWeights.secondaryWeights[indx7] >= 0.0)
        {
          treeWeight -= 200.0 * LinkNameWeights.secondaryWeights[indx7];
          treeAltWeight -= 1000.0 * LinkNameWeights.secondaryWeights[indx7];
        }
      }

      int indx8 = TestAndIndex.getMatch(LinkNameWeights.group9, mbrNameAdj2);
      if (indx8 >= 0)
      {
        listWeightOnly1 += 10.0 * LinkNameWeights.secondaryWeights[indx8];
        treeAltWeight += 100.0 * LinkNameWeights.secondaryWeights[indx8];
        if (LinkNameWeights.secondaryWeights[indx8] >= 0.0)
        {
          listWeight -= 80.0 * LinkNameWeights.secondaryWeights[indx8];
          treeWeight -= 200.0 * LinkNameWeights.secondaryWeights[indx8];
        }
      }

      Set displayFieldsSet = new HashSet();
      displayFieldsSet.add(fnAdj1);
      displayFieldsSet.add(fnAdj2);
      String valuePart = pickNameExpression(linkType, displayFieldsSet, dc);
      String accessExpr1 = memberAccess(linkType, one, STRINGS[10], dc);
      String accessExpr2 = memberAccess(linkType, two, STRINGS[10], dc);
      if (addList)
      {
        //doubly linked list in both directions:
        ListStructureType lt =
          new ListStructureType(listStart, accessExpr1, accessExpr2,
                                valuePart, "",
                                linkTypeName, linkFieldNames);
        // The swapped order subtracts only the positive part of the preference: with treeAltWeight
        // = 50 the lists score base + 50 and base - 50, but with treeAltWeight = -50 they score
        // base - 50 and base, because max(0, -50) is 0.
        double listWeightVal = listWeightOnly1 + treeAltWeight + complexityScore;
        linkStructs.add(new StructureTypeOption(lt, listWeightVal, null));

        ListStructureType lt2 =
          new ListStructureType(listStart, accessExpr2, accessExpr1,
                                valuePart, "",
                                linkTypeName, linkFieldNames);
        double listWeightVal2 =
                 listWeightOnly1 - Math.max(0.0, treeAltWeight) + complexityScore;
        linkStructs.add(new StructureTypeOption(lt2, listWeightVal2, null));
      }

      // The color expression is looked up even when trees are not allowed, and a failure while
      // reading the main type's static fields leaves it empty instead of dropping the options.
      String countExpr = "";
      try
      {
        countExpr = findCountExpression(mainType, linkType, dc);
      }
      catch (ViewerException ve)
      {
      }

      if (addTree)
      {
        String dataExpr = findDataExpression(mainType, linkType, dc);
        String instanceExpr = findInstanceLinkField(mainType, linkType, dc);

        BinaryTreeStructureType tt =
          new BinaryTreeStructureType(treeStart, accessExpr1,
                                      accessExpr2, valuePart, dataExpr,
                                      instanceExpr, countExpr,
                                      linkTypeName, "", "", "", linkFieldNames);
        // Same rule for the two trees: with listOnlyDiff = 50 the written order scores treeWeight
        // + 50 and the swapped one treeWeight - 50, while with listOnlyDiff = -50 they score
        // treeWeight - 50 and treeWeight.
        double treeWeightVal = treeWeight + listOnlyDiff + complexityScore;
        linkStructs.add(new StructureTypeOption(tt, treeWeightVal, null));

        BinaryTreeStructureType tt2 =
          new BinaryTreeStructureType(treeStart, accessExpr2, accessExpr1,
                                      valuePart, dataExpr, instanceExpr,
                                      countExpr, linkTypeName, "", "", "", linkFieldNames);
        double treeWeightVal2 =
            treeWeight - Math.max(0.0, listOnlyDiff) + complexityScore;
        linkStructs.add(new StructureTypeOption(tt2, treeWeightVal2, null));
      }

      //singly linked list using either link:
      if (addList)
      {
        ListStructureType lt =
          new ListStructureType(listStart, accessExpr1, "", valuePart,
                                "", linkTypeName, linkFieldNames);
        double listWeightVal = listWeight + treeAltWeight + complexityScore;
        linkStructs.add(new StructureTypeOption(lt, listWeightVal, null));

        ListStructureType lt2 =
          new ListStructureType(listStart, accessExpr2, "", valuePart,
                                "", linkTypeName, linkFieldNames);
        double listWeightVal2 =
                 listWeight - Math.max(0.0, treeAltWeight) + complexityScore;
        linkStructs.add(new StructureTypeOption(lt2, listWeightVal2, null));
      }
    }
    else if (actLinkFields.size() == 3)
    {
      // Three links produce only a tree: the names decide the roles, a group5 match as left link,
      // otherwise a group6 match as right link, and otherwise a group7 match as a third member; a
      // later member overwrites an earlier one with the same role.
      if (addTree)
      {
        Member firstMember = null;
        Member secondMember = null;
        Member thirdMember = null;

        for (int i = 0; i < 3; ++i)
        {
          Member currMember = (Member) actLinkFields.get(i);
          String mbrName = toLowerCaseEnglish(currMember.getName());
          if (methodLinks && mbrName.startsWith(STRINGS[31]))
          {
            mbrName = mbrName.substring(3);
          }

          int indx = TestAndIndex.getMatch(LinkNameWeights.group5, mbrName);
          if (indx >= 0)
          {
            firstMember = currMember;
          }

          // indx is reused, so the group7 test runs only when neither group5 nor group6 matched
          // that member.
          if (indx < 0)
          {
            indx = TestAndIndex.getMatch(LinkNameWeights.group6, mbrName);
            if (indx >= 0)
            {
              secondMember = currMember;
            }
          }

          if (indx < 0 && TestAndIndex.getMatch(LinkNameWeights.group7, mbrName) >= 0)
          {
            thirdMember = currMember;
          }
        }

        // The third member is never a child link; it only keeps itself out of the text choice. The
        // option gets 100 plus 10 × the group4 weight of the field name, plus any size penalty.
        if (firstMember != null && secondMember != null)
        {
          Set displayFieldsSet = new HashSet();
          displayFieldsSet.add(firstMember.getName());
          displayFieldsSet.add(secondMember.getName());
          if (thirdMember != null)
          {
            displayFieldsSet.add(thirdMember.getName());
          }

          String valuePart = pickNameExpression(linkType, displayFieldsSet, dc);
          String dataExpression = findDataExpression(mainType, linkType, dc);
          String instanceExpression = findInstanceLinkField(mainType, linkType, dc);
          String countExpression = "";
          try
          {
            countExpression = findCountExpression(mainType, linkType, dc);
          }
          catch (ViewerException ve)
          {
          }

          String leftLinkExpr = memberAccess(linkType, firstMember, STRINGS[10], dc);
          String rightLinkExpr = memberAccess(linkType, secondMember, STRINGS[10], dc);

          BinaryTreeStructureType tt =
            new BinaryTreeStructureType(treeStart, leftLinkExpr,
                                        rightLinkExpr, valuePart,
                                        dataExpression, instanceExpression,
                                        countExpression,
                                        linkTypeName, "", "", "", linkFieldNames);
          double treeWeightVal = 0.0;
          int indx2 = TestAndIndex.getMatch(LinkNameWeights.group4, adjOrigName);
          if (indx2 >= 0)
          {
            treeWeightVal += 10.0 * LinkNameWeights.secondaryWeights[indx2];
          }
          treeWeightVal += complexityScore;

          linkStructs.add(new StructureTypeOption(tt, treeWeightVal + 100.0, null));
        }
      }
    }

    return linkStructs;
  }

  /**
  **   Check if the object describes a structure stored in an array or
  **     collection field.  Omits structures that are subsumed by any member
  **     of "existing".
  **/
  private static List collectArrayStructures(Type mainType, Value object, String sharedName,
                                             DebugContext dc, List existing)
  {
    // Phases in order: a collection-like field, an array field, structures nested in fields, and
    // an array field typed STRINGS[82]; each phase runs only while no array expression has been
    // found, and the nested-structure phase returns early when it finds anything new.
    List allFields = mainType.getFields(INSTANCE_FIELDS);
    List result = new ArrayList();

    double complexityScore = 0.0;
    if (allFields.size() > LARGE_FIELD_COUNT)
      complexityScore = -1000;

    // Only the part of the type name after the last '$' is checked, so the outer name of a nested
    // class does not count.
    String mainTypeNameAdj = toLowerCaseEnglish(sharedName);
    int sepIdx = mainTypeNameAdj.lastIndexOf('$');
    if (sepIdx >= 0)
    {
      //shorten mainTypeNameAdj to last part after "$":
      mainTypeNameAdj = mainTypeNameAdj.substring(sepIdx + 1);
    }

    boolean complexNameFound = false;
    if (mainTypeNameAdj.indexOf(STRINGS[97]) >= 0
        || mainTypeNameAdj.indexOf(STRINGS[89]) >= 0
        || mainTypeNameAdj.indexOf(STRINGS[100]) >= 0
        || mainTypeNameAdj.indexOf(STRINGS[74]) >= 0
        || mainTypeNameAdj.indexOf(STRINGS[104]) >= 0 )
    {
      complexNameFound = true;
    }

    boolean stacky = mainTypeNameAdj.indexOf(STRINGS[89]) >= 0;

    boolean treeyNameFound = false;
    if (mainTypeNameAdj.indexOf(STRINGS[72]) >= 0
        || mainTypeNameAdj.indexOf(STRINGS[105]) >= 0 )
    {
      treeyNameFound = true;
    }

    boolean listyNameFound = false;
    if (mainTypeNameAdj.indexOf(STRINGS[103]) >= 0)
    {
      listyNameFound = true;
    }

    // A type name with none of the complex, tree-like or list-like hints gets the -1000 penalty
    // even when it has few fields, so these options rank below unpenalized ones.
    if ( !(complexNameFound || treeyNameFound || listyNameFound ) )
    {
      complexityScore = -1000;
    }

    //collect index fields:  Map (prefix or suffix -> field)
    List linkFieldNames = new ArrayList();
    Map linkFields = new HashMap();
    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Field currField = (Field) it.next();
      String currFieldTypeName = currField.getTypeName(dc);
      String currFieldName = currField.getName();
      String currFieldNameAdj = toLowerCaseEnglish(currFieldName);
      if (currFieldTypeName.equals(STRINGS[25]))
      {
        String pref = startsWithAny(currFieldNameAdj, linkPrefixes);
        if (pref == null)
        {
          pref = endsWithAny(currFieldNameAdj, linkSuffixes);
        }
        if (pref != null)
        {
          linkFieldNames.add(currFieldName);
          linkFields.put(pref, currField);
        }
      }
    }

    //look for array or collection variable:
    String arrayVal = null;
    double bonus = 0.0;
    // First phase: fields typed STRINGS[76], priority 50 for a known name and 25 for a name
    // containing any of seven hints; since a priority must exceed bonus, which starts at 0,
    // unhinted fields are never chosen and the first field at the highest priority wins.
    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Field currField = (Field) it.next();
      String currFieldTypeName = currField.getTypeName(dc);
      String currFieldName = currField.getName();
      if (!currFieldTypeName.equals(STRINGS[76]))
      {
        continue;
      }
      int priority = 0;
      String currFieldNameAdj = toLowerCaseEnglish(currFieldName);
      if (isKnownName(valueNames, textNames, currFieldNameAdj))
      {
        priority = 50;
      }
      else if (currFieldNameAdj.indexOf(STRINGS[5]) >= 0
               || currFieldNameAdj.indexOf(STRINGS[81]) >= 0
               || currFieldNameAdj.indexOf(STRINGS[89]) >= 0
               || currFieldNameAdj.indexOf(STRINGS[100]) >= 0
               || currFieldNameAdj.indexOf(STRINGS[72]) >= 0
               || currFieldNameAdj.indexOf(STRINGS[103]) >= 0
               || currFieldNameAdj.indexOf(STRINGS[101]) >= 0 )
      {
        priority = 25;
      }

      if (priority > bonus)
      {
        arrayVal = memberAccess(mainType, currField, STRINGS[102], dc);
        bonus = priority;
      }
    }

    // Second phase: fields whose type name ends with STRINGS[65] but not with STRINGS[107], ranked
    // by the same name rules.
    if (arrayVal == null)
    {
      //second, look for an array object:
      for (Iterator it = allFields.iterator(); it.hasNext(); )
      {
        Field currField = (Field) it.next();
        String currFieldTypeName = currField.getTypeName(dc);
        String currFieldName = currField.getName();
        if (currFieldTypeName.endsWith(STRINGS[65]) &&
            !currFieldTypeName.endsWith(STRINGS[107]))
        {
          int priority = 0;
          String currFieldNameAdj = toLowerCaseEnglish(currFieldName);
          if (isKnownName(valueNames, textNames, currFieldNameAdj))
          {
            priority = 50;
          }
          else if (currFieldNameAdj.indexOf(STRINGS[5]) >= 0
                   || currFieldNameAdj.indexOf(STRINGS[81]) >= 0
                   || currFieldNameAdj.indexOf(STRINGS[89]) >= 0
                   || currFieldNameAdj.indexOf(STRINGS[100]) >= 0
                   || currFieldNameAdj.indexOf(STRINGS[72]) >= 0
                   || currFieldNameAdj.indexOf(STRINGS[103]) >= 0
                   || currFieldNameAdj.indexOf(STRINGS[101]) >= 0 )
          {
            priority = 25;
          }

          if (priority > bonus)
          {
            arrayVal = memberAccess(mainType, currField, STRINGS[102], dc);
            bonus = priority;
          }
        }
      }
    }

    // Third phase: with no array found, link structures reachable through each field are tried,
    // first through the declared field type and, when that yields nothing and an object value is
    // given, through the runtime type of the field's value, qualified with that type's name.
    if (arrayVal == null)
    {
      //look for structures nested in fields:
      for (Iterator it = allFields.iterator(); it.hasNext(); )
      {
        Field currField = (Field) it.next();
        String currFieldName = currField.getName();
        Type currFieldType = currField.getType(dc);
        if (currFieldType == null)
        {
          continue;
        }
        List recursiveStructs = collectFieldStructures(currFieldType, null,
                                                       STRINGS[85] + currFieldName,
                                                       linkFieldNames, dc, INSTANCE_FIELDS);
        if (recursiveStructs.size() > 0)
        {
          result.addAll(recursiveStructs);
        }
        if (recursiveStructs.size() == 0 && object != null)
        {
          //use the runtime type of the field value:
          try
          {
            Value currFieldVal = object.getFieldValue(dc, currField);
            // A null field value has no runtime type to inspect, and a failure while reading the
            // value just skips that field.
            if (currFieldVal.isNull())
            {
              continue;
            }
            Type currFieldValType = currFieldVal.getType(dc);
            String typeName = currFieldValType.getName(dc);
            List fieldStructs = collectFieldStructures(currFieldValType, null,
                                         STRINGS[63] + (typeName.indexOf('.') >= 0
                                                        ? STRINGS[61] : "")
                                         + typeName + STRINGS[114] + currFieldName + "",
                                         linkFieldNames, dc, INSTANCE_FIELDS);
            if (fieldStructs.size() > 0)
            {
              result.addAll(fieldStructs);
            }
          }
          catch (ViewerException ve)
          {
          }
        }
      }

      // Nested structures that duplicate earlier options are dropped; when any remain they are
      // returned at once, and otherwise the search goes on to the last phase.
      result = excludeSubsumed(result, existing);
      if (result.size() > 0)
      {
        return result;
      }
    }

    // Fourth phase: a STRINGS[82]-typed field ranked by the same name rules, after prefix
    // stripping; choosing it switches the size and element suffixes and enables the array-size
    // fallback for the index expression.
    boolean stringArray = false;
    String sizeSuffix = STRINGS[34];
    String elementSuffix = STRINGS[36];
    if (arrayVal == null)
    {
      for (Iterator it = allFields.iterator(); it.hasNext(); )
      {
        Field currField = (Field) it.next();
        String currFieldTypeName = currField.getTypeName(dc);
        String currFieldName = currField.getName();
        if (!currFieldTypeName.equals(STRINGS[82]))
        {
          continue;
        }
        int priority = 0;
        String currFieldNameAdj = stripPrefix(toLowerCaseEnglish(currFieldName));
        if (isKnownName(valueNames, textNames, currFieldNameAdj))
        {
          priority = 50;
        }
        else if (currFieldNameAdj.indexOf(STRINGS[5]) >= 0
                 || currFieldNameAdj.indexOf(STRINGS[81]) >= 0
                 || currFieldNameAdj.indexOf(STRINGS[89]) >= 0
                 || currFieldNameAdj.indexOf(STRINGS[100]) >= 0
                 || currFieldNameAdj.indexOf(STRINGS[72]) >= 0
                 || currFieldNameAdj.indexOf(STRINGS[103]) >= 0
                 || currFieldNameAdj.indexOf(STRINGS[101]) >= 0 )
        {
          priority = 25;
        }

        if (priority > bonus)
        {
          arrayVal = memberAccess(mainType, currField, STRINGS[102], dc);
          bonus = priority;
        }
      }

      if (arrayVal != null)
      {
        stringArray = true;
        sizeSuffix = STRINGS[94];
        elementSuffix = STRINGS[75];
      }
    }

    // With no array found in any phase, result is returned, which is empty at this point.
    if (arrayVal == null)
    {
      //no array found
      return result;
    }

    // Two index fields are looked for only when the type name hints at a tree or list; markFirst
    // is set and markSecond depends on the type name starting with STRINGS[83].
    if (treeyNameFound || listyNameFound)
    {
      //check for pairs of index fields:
      String firstPart = null;
      String secondPart = null;
      String thirdPart = null;
      boolean markFirst = true;
      boolean markSecond = false;
      if (sharedName.startsWith(STRINGS[83]))
      {
        markSecond = true;
      }

      // Affix pairs are tried in a fixed order and the first pair fully present wins; with no
      // pair, fields whose names start with STRINGS[95] or STRINGS[92] supply the two parts, the
      // last such field in field order winning.
      if (linkFields.containsKey(STRINGS[108]) && linkFields.containsKey(STRINGS[88]))
      {
        firstPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[108]),
                                 STRINGS[102], dc);
        secondPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[88]),
                                  STRINGS[102], dc);
      }
      else if (linkFields.containsKey(STRINGS[108]) && linkFields.containsKey(STRINGS[77]))
      {
        firstPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[108]),
                                 STRINGS[102], dc);
        secondPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[77]),
                                  STRINGS[102], dc);
      }
      else if (linkFields.containsKey(STRINGS[91]) && linkFields.containsKey(STRINGS[69]))
      {
        firstPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[91]),
                                 STRINGS[102], dc);
        secondPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[69]),
                                  STRINGS[102], dc);
      }
      else if (linkFields.containsKey(STRINGS[80]) && linkFields.containsKey(STRINGS[115]))
      {
        firstPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[80]),
                                 STRINGS[102], dc);
        secondPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[115]),
                                  STRINGS[102], dc);
      }
      else if (linkFields.containsKey(STRINGS[106]) && linkFields.containsKey(STRINGS[45]))
      {
        firstPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[106]),
                                 STRINGS[102], dc);
        secondPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[45]),
                                  STRINGS[102], dc);
      }
      else
      {
        //try the name prefixes of all fields:
        for (Iterator it = allFields.iterator(); it.hasNext(); )
        {
          Field currField = (Field) it.next();
          String currFieldName = currField.getName();
          if (currFieldName.startsWith(STRINGS[95]))
          {
            firstPart = memberAccess(mainType, currField, STRINGS[102], dc);
          }
          else if (currFieldName.startsWith(STRINGS[92]))
          {
            secondPart = memberAccess(mainType, currField, STRINGS[102], dc);
          }
        }
      }

      // Because && binds tighter than ||, the missing-part test applies only to the STRINGS[106]
      // key; STRINGS[108], [91] or [80], together with any of the four end keys, also enter this
      // block, which reassigns firstPart and sets thirdPart.
      if (((firstPart == null || secondPart == null) && linkFields.containsKey(STRINGS[106])
           || linkFields.containsKey(STRINGS[108])
           || linkFields.containsKey(STRINGS[91])
           || linkFields.containsKey(STRINGS[80]))
          && (linkFields.containsKey(STRINGS[93])
           || linkFields.containsKey(STRINGS[98])
           || linkFields.containsKey(STRINGS[96])
           || linkFields.containsKey(STRINGS[79])))
      {
        if (linkFields.containsKey(STRINGS[106]))
        {
          firstPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[106]),
                                   STRINGS[102], dc);
        }
        else if (linkFields.containsKey(STRINGS[108]))
        {
          firstPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[108]),
                                   STRINGS[102], dc);
        }
        else if (linkFields.containsKey(STRINGS[91]))
        {
          firstPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[91]),
                                   STRINGS[102], dc);
        }
        else if (linkFields.containsKey(STRINGS[80]))
        {
          firstPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[80]),
                                   STRINGS[102], dc);
        }

        if (linkFields.containsKey(STRINGS[93]))
        {
          thirdPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[93]),
                                   STRINGS[102], dc);
        }
        else if (linkFields.containsKey(STRINGS[98]))
        {
          thirdPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[98]),
                                   STRINGS[102], dc);
        }
        else if (linkFields.containsKey(STRINGS[96]))
        {
          thirdPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[96]),
                                   STRINGS[102], dc);
        }
        else if (linkFields.containsKey(STRINGS[79]))
        {
          thirdPart = memberAccess(mainType, (Member) linkFields.get(STRINGS[79]),
                                   STRINGS[102], dc);
        }
      }

      // Two index parts give the range-style expression, weight bonus + 25 + 25 plus any penalty;
      // a known array name (bonus 50) gives 100, or -900 with the penalty.
      if (firstPart != null && secondPart != null)
      {
        double resultWeight = bonus + 25.0;
        String firstMarker = markFirst ? STRINGS[109] : "";
        String secondMarker = markSecond ? STRINGS[113] : "";
        String bothMarker = markFirst && markSecond ? STRINGS[113] : "";
        ArrayStructureType ast =
          new ArrayStructureType("" + arrayVal + STRINGS[70] + arrayVal + sizeSuffix,
                                 "" + firstPart + STRINGS[78] + secondPart + STRINGS[110]
                                 + "" + firstPart + " " + bothMarker + " " + secondPart
                                 + STRINGS[112] + firstMarker + " " + firstPart + STRINGS[112]
                                 + secondMarker + " " + secondPart + STRINGS[87] + firstPart
                                 + STRINGS[68] + secondPart + STRINGS[84] + firstMarker + " "
                                 + firstPart + STRINGS[71] + secondMarker + " " + secondPart
                                 + STRINGS[66],
                                 arrayVal + elementSuffix, "", linkFieldNames);
        result.add(new StructureTypeOption(ast, resultWeight + 25.0 + complexityScore, null));
        return result;
      }

      // A start part plus an end part builds the other used-element expression, with the same
      // weight of bonus + 50 plus any penalty.
      if (firstPart != null && thirdPart != null)
      {
        double resultWeight = bonus + 25.0;
        String firstMarker = markFirst ? STRINGS[109] : "";
        String secondMarker = markSecond ? STRINGS[113] : "";
        String bothMarker = markFirst && markSecond ? STRINGS[113] : "";
        ArrayStructureType ast =
          new ArrayStructureType("" + arrayVal + STRINGS[70] + arrayVal + sizeSuffix,
                                 firstPart + STRINGS[78] + thirdPart + STRINGS[78] + STRINGS[73]
                                 + firstMarker + " " + firstPart + STRINGS[112] + secondMarker
                                 + " " + firstPart + STRINGS[90] + thirdPart + STRINGS[99]
                                 + firstPart + STRINGS[90] + thirdPart + STRINGS[116] + arrayVal
                                 + sizeSuffix + STRINGS[86],
                                 arrayVal + elementSuffix, "", linkFieldNames);
        result.add(new StructureTypeOption(ast, resultWeight + 25.0 + complexityScore, null));
        return result;
      }
    }

    //single index field, used as the "used" expression:
    String indexVal = null;
    // Single index field, keys tried in a fixed order with the first present winning; only the
    // STRINGS[67] key turns on the index marker.
    boolean markIndex = false;
    if (linkFields.containsKey(STRINGS[67]))
    {
      indexVal = memberAccess(mainType, (Member) linkFields.get(STRINGS[67]),
                              STRINGS[102], dc);
      markIndex = true;
    }
    else if (linkFields.containsKey(STRINGS[79]))
    {
      indexVal = memberAccess(mainType, (Member) linkFields.get(STRINGS[79]),
                              STRINGS[102], dc);
    }
    else if (linkFields.containsKey(STRINGS[96]))
    {
      indexVal = memberAccess(mainType, (Member) linkFields.get(STRINGS[96]),
                              STRINGS[102], dc);
    }
    else if (linkFields.containsKey(STRINGS[93]))
    {
      indexVal = memberAccess(mainType, (Member) linkFields.get(STRINGS[93]),
                              STRINGS[102], dc);
    }
    else if (linkFields.containsKey(STRINGS[98]))
    {
      indexVal = memberAccess(mainType, (Member) linkFields.get(STRINGS[98]),
                              STRINGS[102], dc);
    }
    else if (linkFields.containsKey(STRINGS[1]))
    {
      indexVal = memberAccess(mainType, (Member) linkFields.get(STRINGS[1]),
                              STRINGS[102], dc);
    }
    else if (linkFields.containsKey(STRINGS[117]))
    {
      indexVal = memberAccess(mainType, (Member) linkFields.get(STRINGS[117]),
                              STRINGS[102], dc);
    }
    else if (linkFields.containsKey(STRINGS[88]))
    {
      indexVal = memberAccess(mainType, (Member) linkFields.get(STRINGS[88]),
                              STRINGS[102], dc);
    }

    // With no index field, an array of the last phase still gets an index expression derived from
    // the array's own size expression.
    if (indexVal == null && stringArray)
    {
      indexVal = STRINGS[63] + arrayVal + STRINGS[70] + arrayVal + sizeSuffix + "";
    }

    if (indexVal == null)
    {
      return result;
    }

    String indexMarker = markIndex ? STRINGS[113] : "";
    ArrayStructureType ast =
      new ArrayStructureType("" + arrayVal + STRINGS[70] + arrayVal + sizeSuffix,
                             STRINGS[111] + indexMarker + " " + indexVal,
                             arrayVal + elementSuffix, "", linkFieldNames);

    // Weight is bonus + 25 plus any penalty, so an array field with a hinted name (bonus 25)
    // scores 50.
    result.add(new StructureTypeOption(ast, bonus + 25.0 + complexityScore, null));

    return result;
  }

  private static List arrayStructureOptions(Type type, Value object, String sharedName,
                                            DebugContext dc)
  {
    // Only array-typed objects get this option, with fixed size and element expressions, no
    // display fields and a constant weight of 40.
    List result = new ArrayList();
    if (!type.isArray())
    {
      return result;
    }

    ArrayStructureType ast =
      new ArrayStructureType(STRINGS[12], "", STRINGS[11], "", Collections.emptyList());
    result.add(new StructureTypeOption(ast, 40.0, null));
    return result;
  }

  /**
  **   Look for array fields of the current object's class whose elements
  **   can be used as hash table buckets or entries.
  **/
  private static List hashTableStructures(Type mainType, Value object, String sharedName,
                                          DebugContext dc)
  {
    // A type with no instance fields gets no hash-table options.
    List allFields = mainType.getFields(INSTANCE_FIELDS);
    List result = new ArrayList();
    if (allFields.size() == 0)
    {
      return result;
    }

    double complexityScore = 0.0;
    if (allFields.size() > LARGE_FIELD_COUNT)
      complexityScore = -1000;

    // namePriority adds 1.0 when the simple type name contains STRINGS[38], STRINGS[37] or
    // STRINGS[40], and 0.5 when it contains only STRINGS[42]; it is added to every hash-table
    // option below.
    double namePriority = 0.0;
    String mainTypeNameAdj = toLowerCaseEnglish(sharedName);
    int sepIdx = mainTypeNameAdj.lastIndexOf('$');
    if (sepIdx >= 0)
    {
      //shorten mainTypeNameAdj to last part after "$":
      mainTypeNameAdj = mainTypeNameAdj.substring(sepIdx + 1);
    }

    if (mainTypeNameAdj.indexOf(STRINGS[38]) >= 0 ||
        mainTypeNameAdj.indexOf(STRINGS[37]) >= 0 ||
        mainTypeNameAdj.indexOf(STRINGS[40]) >= 0)
    {
      namePriority += 1.0;
    }
    else if (mainTypeNameAdj.indexOf(STRINGS[42]) >= 0)
    {
      namePriority += 0.5;
    }

    //check for array fields whose elements are linked nodes:
    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Field field = (Field) it.next();
      Type fieldType = field.getType(dc);
      String fieldName = field.getName();
      if (fieldType == null || !fieldType.isArray())
      {
        continue;
      }

      Type elemType;
      try
      {
        elemType = fieldType.getArrayElementType(dc);
      }
      catch (NotArrayTypeException nate)
      {
        continue;
      }

      if (elemType == null || !elemType.isClassObject())
      {
        continue;
      }

      //collect possible links within the element type:
      List linkStructs = collectLinkStructures(elemType, elemType, null, STRINGS[10], null,
                                               dc, INSTANCE_FIELDS);
      int listCount = linkStructs.size();
      List finalStructs = collectFieldStructures(elemType, null,
                                                 STRINGS[39], null, dc, INSTANCE_FIELDS);
      linkStructs.addAll(excludeSubsumed(finalStructs, linkStructs));
      finalStructs = linkStructs;

      for (int i = 0; i < finalStructs.size(); ++i)
      {
        StructureTypeOption nextOption = (StructureTypeOption) finalStructs.get(i);
        ListStructureType lst = (ListStructureType) nextOption.structureType;
        // Doubly linked chains are not used as buckets; only options without a backward link
        // become hash tables.
        if (!"".equals(lst.backwardLinkExpression))
        {
          continue;
        }

        double bonus = 0.0;
        String fieldNameAdj = stripPrefix(toLowerCaseEnglish(fieldName));
        if (fieldNameAdj.startsWith(STRINGS[3]))
        {
          bonus = 1.0;
        }
        else if (fieldNameAdj.startsWith(STRINGS[2]))
        {
          bonus = 0.99;
        }
        else if (fieldNameAdj.startsWith(STRINGS[1]))
        {
          bonus = 0.98;
        }
        else if (fieldNameAdj.indexOf(STRINGS[3]) >= 0)
        {
          bonus = 0.9;
        }
        else if (fieldNameAdj.indexOf(STRINGS[2]) >= 0)
        {
          bonus = 0.89;
        }
        else if (fieldNameAdj.indexOf(STRINGS[1]) >= 0)
        {
          bonus = 0.88;
        }

        String dataFieldAccess = memberAccess(mainType, field, STRINGS[41], dc);
        String sizeExpr = "" + dataFieldAccess + STRINGS[35] + dataFieldAccess +
                          STRINGS[34];
        // Direct chains start at the bucket element itself, so their wrapper is empty, while
        // field-based chains keep the wrapper that reaches the chain through the element's field.
        HashTableStructureType htst =
          new HashTableStructureType(sizeExpr, dataFieldAccess + STRINGS[36],
                                     (i < listCount) ? "" : lst.wrapperExpression,
                                     lst.forwardLinkExpression,
                                     lst.valueExpressions,
                                     "",
                                     lst.nodeTypeName, Collections.emptyList());

        // Weight is (namePriority + 0.3 × option confidence + 0.2 × name bonus) × 100 plus any
        // penalty; for example 1.0 + 0.3 × 10 + 0.2 × 0.9 = 4.18, which gives 418.
        double totalWeight = namePriority + nextOption.confidence * 0.3 + bonus * 0.2;
        result.add(new StructureTypeOption(htst, totalWeight * 100.0 + complexityScore, null));
      }
    }

    //look for arrays of entries with key and value fields:
    String bestSizeField = null;
    String bestElementField = null;
    String bestTextField = null;
    String bestNodeType = null;
    double bestWeight = 0.0;

    for (Iterator it = allFields.iterator(); it.hasNext(); )
    {
      Field field = (Field) it.next();
      Type fieldType = field.getType(dc);
      double bonus = scoreDataName(field.getName());
      if (fieldType == null || !fieldType.isArray())
      {
        continue;
      }

      Type elemType;
      try
      {
        elemType = fieldType.getArrayElementType(dc);
      }
      catch (NotArrayTypeException nate)
      {
        continue;
      }

      if (elemType == null || !elemType.isClassObject())
      {
        continue;
      }

      String currKeyExpr = null;
      String currValExpr = null;
      double currWeightKey = 0.0;
      double currWeightVal = 0.0;

      List allElemFields = elemType.getFields(INSTANCE_FIELDS);
      for (Iterator it2 = allElemFields.iterator(); it2.hasNext(); )
      {
        Field elemField = (Field) it2.next();
        String elemFieldName = toLowerCaseEnglish(elemField.getName());

        double keyBonus = scoreExactLink(elemFieldName);
        if (keyBonus > currWeightKey)
        {
          currWeightKey = keyBonus;
          currKeyExpr = memberAccess(elemType, elemField, STRINGS[10], dc);
        }

        double valBonus = scoreValueName(elemFieldName);
        if (valBonus > currWeightVal)
        {
          currValExpr = memberAccess(elemType, elemField, STRINGS[10], dc);
          currWeightVal = valBonus;
        }
      }

      String nodeTypeName = fieldType.getName(dc);
      if (toLowerCaseEnglish(nodeTypeName).indexOf(STRINGS[42]) >= 0)
      {
        bonus += 1.0;
      }
      // Score is 0.15 × (key score + value score) + 0.25 × name bonus, where the bonus gains 1.0
      // when the array type name contains STRINGS[42]; exact key, exact value and a field name
      // scoring 1.0 give 0.3 + 0.25 = 0.55.
      double totalWeight = (currWeightKey + currWeightVal) * 0.15 + bonus * 0.25;

      // Both a key and a value must exist and must not be the same expression, otherwise the array
      // cannot be shown as entries.
      if (totalWeight > bestWeight &&
          currValExpr != null && currKeyExpr != null &&
          !currKeyExpr.equals(currValExpr))
      {
        bestSizeField = memberAccess(mainType, field, STRINGS[41], dc);
        bestNodeType = nodeTypeName;
        bestTextField = currKeyExpr;
        bestElementField = currValExpr;
        bestWeight = namePriority + totalWeight;
      }
    }

    // The key expression always exists here, since a candidate needed one, so the shown text is
    // key, then STRINGS[30], then value.
    if (bestElementField != null)
    {
      String valueExprs = bestElementField;
      if (bestTextField != null)
      {
        valueExprs = bestTextField + STRINGS[30] + valueExprs;
      }

      HashTableStructureType htst =
        new HashTableStructureType("" + bestSizeField + STRINGS[35] + bestSizeField
                                   + STRINGS[34], bestSizeField + STRINGS[36], "", "",
                                   valueExprs, "", bestNodeType, Collections.emptyList());
      result.add(new StructureTypeOption(htst, bestWeight * 100.0 + complexityScore, null));
    }

    return result;
  }

  /**
   * Keeps, in their original order, the options whose structure isPossibleSub reports as covered
   * by no option in "existing"; neither input list is changed.
   */
  private static List excludeSubsumed(List fieldStructs, List existing)
  {
    List result = new ArrayList();
    for (int i = 0; i < fieldStructs.size(); ++i)
    {
      StructureTypeOption option = (StructureTypeOption) fieldStructs.get(i);
      StructureType currStruct = option.structureType;
      boolean subsumed = false;
      for (int j = 0; j < existing.size(); ++j)
      {
        StructureTypeOption existOpt = (StructureTypeOption) existing.get(j);
        if (currStruct.isPossibleSub(existOpt.structureType))
        {
          subsumed = true;
          break;
        }
      }
      if (subsumed)
      {
        continue;
      }
      result.add(option);
    }

    return result;
  }

  /**
  **   Writes an expression accessing "member" through "varName".
  **   Qualifies the access with the declaring type if the member is
  **   static or not accessible from "type".
  **/
  public static String memberAccess(Type type, Member member, String varName,
                                    DebugContext dc)
  {
    // Methods get STRINGS[62] appended to the member name; static members are reached through the
    // declaring type's name, or through "type" when that is unknown, never through the variable.
    String methodStr;
    if (member instanceof Method)
    {
      methodStr = STRINGS[62];
    }
    else
    {
      methodStr = "";
    }

    if (member.isStatic())
    {
      Type fieldType = member.getDeclaringType(dc);
      if (fieldType == null)
      {
        return type.getName(dc) + "" + member.getName() + methodStr;
      }
      else
      {
        return fieldType.getName(dc) + "" + member.getName() + methodStr;
      }
    }

    // An accessible member is read directly through the variable; only an inaccessible one gets
    // the qualified form below.
    if (member.isAccessible(dc, type))
    {
      return varName + "" + member.getName() + methodStr;
    }

    //member is inaccessible, so must qualify it:
    Type fieldType = member.getDeclaringType(dc);
    // Without a declaring type the plain access is the only form that can be built.
    if (fieldType == null)
    {
      return varName + "" + member.getName() + methodStr;
    }

    String typeVarName = fieldType.getName(dc);
    String typeVarString;
    // STRINGS[61] is inserted only when the declaring type's name contains a package dot.
    if (typeVarName.indexOf('.') >= 0)
    {
      typeVarString = STRINGS[61];
    }
    else
    {
      typeVarString = "";
    }

    return STRINGS[63] + typeVarString + typeVarName +
           "" + varName + STRINGS[50] +
           member.getName() + methodStr;
  }

  /**
  **   Returns toLowerCase(Locale.ENGLISH)
  **/
  public static String toLowerCaseEnglish(String name)
  {
    // A fixed locale keeps name matching independent of the default locale, where case rules such
    // as the Turkish dotted and dotless i would change lowercase results.
    return name.toLowerCase(Locale.ENGLISH);
  }

  /**
  **   Returns the substring of "text" after "prefix", if it is a valid identifier.
  **   Returns null if "prefix" is not present, or the rest of the string is not
  **   a valid identifier.
  **/
  private static String stripPrefixOf(String text, String prefix)
  {
    // Two forms are accepted: text starting with the prefix, where prefix length + 1 characters
    // are skipped, or the prefix followed by STRINGS[50] anywhere, where prefix length + 3
    // characters are skipped from that position; the rest must be exactly one Java identifier,
    // otherwise the result is null.
    if (text == null)
    {
      return null;
    }
    int precEnd = -1;
    if (text.startsWith(prefix + ""))
    {
      precEnd = prefix.length() + 1;
    }
    if (precEnd < 0)
    {
      int l = text.indexOf("" + prefix + STRINGS[50]);
      if (l < 0)
      {
        return null;
      }
      precEnd = l + (prefix.length() + 3);
    }

    String result = text.substring(precEnd);
    if (result.length() == 0)
    {
      return null;
    }
    if (!Character.isJavaIdentifierStart(result.charAt(0)))
    {
      return null;
    }

    for (int i = 1; i < result.length(); i++)
    {
      if (!Character.isJavaIdentifierPart(result.charAt(i)))
      {
        return null;
      }
    }

    return result;
  }

  /**
  **   Obtain a string from an XML element.  Returns the empty string
  **   if the child is not found.
  **/
  private static String getXmlString(Element parent, String name)
    throws XmlException
  {
    // A missing child gives "", which matches appendNonEmptyTextElement leaving empty values out,
    // so empty fields survive a save and a load unchanged.
    return XmlUtil.getChildTextOrDefault(parent, name, false, "");
  }

  /**
  **   Test if two lists refer to different contents
  **/
  private static boolean differs(List orig, List next)
  {
    // Compares two string lists as sets without regard to order: a null or empty original differs
    // only from a non-empty list; then different sizes differ, and otherwise a list differs when
    // one of its entries is missing from the original. ["a","b"] against ["a","a"] gives false,
    // and ["a","a"] against ["a","b"] gives true.
    if (orig == null || orig.size() == 0)
    {
      return next != null && next.size() != 0;
    }

    if (next == null)
    {
      return true;
    }

    if (orig.size() != next.size())
    {
      return true;
    }
    Set origSet = new HashSet();
    for (Iterator it = orig.iterator(); it.hasNext(); )
    {
      String currString = (String) it.next();
      origSet.add(currString);
    }
    for (Iterator it = next.iterator(); it.hasNext(); )
    {
      String currString = (String) it.next();
      if (!origSet.contains(currString))
      {
        return true;
      }
    }

    return false;
  }


  //---------- Viewer interface ----------

  public void build(ViewerInitData initData, Element xml)
  {
    // Only stores the inputs; no GUI work happens until update, which reads and then discards the
    // saved XML.
    this.initData = initData;
    savedXml = xml;
  }

  /**
  **   Create the "modify" button, if not already created.
  **/
  public void createModifyButton()
  {
    // Idempotent: the button and its RefreshListener are created only once per instance.
    if (modifyButton != null)
    {
      return;
    }

    modifyButton = new BaseButton(null, IconLoader.getIcon(IconName.WRENCH), STRINGS[128]);
    modifyButton.setToolTipText(STRINGS[127]);
    modifyButton.addActionListener(new RefreshListener(this));
  }

  public void update(ViewerValueData vvd, ViewerUpdateData updateMethod,
                     DebugContext dc)
    throws ViewerException
  {
    // A non-zero update type only refreshes the view that exists, then schedules the GUI refresh
    // on the Swing thread; before any view exists it does nothing.
    if (updateMethod.getUpdateType() != 0)
    {
      if (viewer == null)
      {
        return;
      }

      viewer.update(vvd, updateMethod, dc);
      SwingUtilities.invokeLater(new GuiUpdateRunnable(this));

      return;
    }

    Value object = vvd.getValue();
    Type objType = object.getType(dc);

    // One-shot chooser request: it clears the flag, finds the candidate structures, builds a check
    // item for each instance field, checked when the field is shown now, and hands both lists to
    // the Swing thread without redrawing.
    if (needsRefresh)
    {
      //activate structure chooser dialog:
      needsRefresh = false;
      Set displayedNames = new HashSet();
      List displayedList = (viewedStructure == null)
                         ? Collections.emptyList() : viewedStructure.displayFields;
      if (displayedList != null)
      {
        for (Iterator it = displayedList.iterator(); it.hasNext();)
        {
          String nextDisplayedName = (String) it.next();
          displayedNames.add(nextDisplayedName);
        }
      }

      List subOptions = findPossibleStructures(object, dc, null);

      List displayCands = new ArrayList();
      List allFields = objType.getFields(INSTANCE_FIELDS);
      for (Iterator it = allFields.iterator(); it.hasNext();)
      {
        Field currField = (Field) it.next();
        String currFieldName = currField.getName();

        displayCands.add(new CheckItem(currFieldName,
                                       displayedNames.contains(currFieldName)));
      }

      Collections.sort(displayCands);

      SwingUtilities.invokeLater(new StructureRefresher(this, subOptions, displayCands));

      return;
    }

    // When a pending structure exists next to the automatic one, a difference between them is
    // recorded as a user edit for this type, and equality removes any earlier edit; update itself
    // leaves currentStructure null after building a view.
    if (currentStructure != null && originalStructure != null && objType != null)
    {
      String objTypeName = objType.getName(dc);
      if (!originalStructure.equals(currentStructure))
      {
        sharedStructures.put(new StructureKey(objTypeName, originalStructure),
                             currentStructure.copy());
      }
      else
      {
        sharedStructures.remove(new StructureKey(objTypeName, originalStructure));
      }
    }

    // A structure saved in XML takes precedence over detection: the type tag picks the class, the
    // fields are read from XML, userCreated makes toXML write it back, and structureLocked stops
    // later updates from replacing it; bad XML is ignored and detection runs.
    if (!structureLocked && savedXml != null)
    {
      //saved structure:
      try
      {
        Element parentElement = XmlUtil.getSingleChild(savedXml, STRINGS[54], false);
        String structType = null;
        if (parentElement != null)
        {
          structType = XmlUtil.getChildTextOrDefault(parentElement, STRINGS[51],
                                                     false, null);
        }
        if (structType != null)
        {
          if (structType.equals(STRINGS[58]))
          {
            currentStructure = new ListStructureType();
            structureLocked = true;
          }
          else if (structType.equals(STRINGS[57]))
          {
            currentStructure = new BinaryTreeStructureType();
            structureLocked = true;
          }

          if (structType.equals(STRINGS[53]))
          {
            currentStructure = new HashTableStructureType();
            structureLocked = true;
          }
          if (structType.equals(STRINGS[55]))
          {
            currentStructure = new ArrayStructureType();
            structureLocked = true;
          }

          if (structureLocked)
          {
            currentStructure.init(parentElement);
            currentStructure.userCreated = true;
          }
        }
      }
      catch (XmlException xe)
      {
      }
    }

    if (!structureLocked)
    {
      if (objType != null)
      {
        String objTypeName = objType.getName(dc);
        // A changed hash for this type name means the cached structure may no longer fit, so it is
        // dropped before the lookup.
        Long lastHash = (Long) typeHashes.get(objTypeName);
        if (lastHash != null && lastHash.longValue() != objType.getHash())
        {
          structureCache.remove(objTypeName);
        }

        StructureHolder cachedStruct = (StructureHolder) structureCache.get(objType.getName(dc));
        if (cachedStruct != null)
        {
          currentStructure = cachedStruct.structure.copy();
        }
      }

      // With nothing cached, the top sorted option is copied; with no options at all, the
      // no-structure panel refresh is scheduled and no view is built.
      if (currentStructure == null)
      {
        List options = findPossibleStructures(object, dc, null);
        if (options.size() == 0)
        {
          SwingUtilities.invokeLater(new ModifyButtonRefresher(this));
          return;
        }

        currentStructure = ((StructureTypeOption) options.get(0)).structureType.copy();
      }

      // Remembered before the shared user edit is swapped in, so the edit stays keyed by the
      // automatic choice.
      originalStructure = currentStructure;

      if (objType != null)
      {
        String objTypeName = objType.getName(dc);
        // The cache receives a copy of the automatic choice, not of any user edit that replaces it
        // on the next lines.
        typeHashes.put(objTypeName, Long.valueOf(objType.getHash()));

        structureCache.put(objTypeName, new StructureHolder(currentStructure.copy()));

        StructureType shared = (StructureType)
                               sharedStructures.get(new StructureKey(objTypeName,
                                                                     currentStructure));
        if (shared != null)
        {
          currentStructure = shared.copy();
        }
      }
    }

    // Display fields saved in XML override the structure's own, and fieldsMod makes toXML write
    // them back.
    if (currentStructure != null && savedXml != null)
    {
      try
      {
        Element parentElement = XmlUtil.getSingleChild(savedXml, STRINGS[56], false);
        if (parentElement != null)
        {
          currentStructure.initFields(parentElement);
          currentStructure.fieldsMod = true;
        }
      }
      catch (XmlException xe)
      {
      }
    }

    PresentationView newView;
    if (currentStructure != null && initData != null)
    {
      // Presentation state comes from the saved XML or, failing that, is serialised from the old
      // view, so settings carry over to the new view.
      Element viewElement = null;

      //use presentation state from the XML or the current viewer:
      if (savedXml != null)
      {
        try
        {
          viewElement = XmlUtil.getSingleChild(savedXml, STRINGS[52], false);
        }
        catch (XmlException xe)
        {
        }
      }
      if (viewElement == null && viewer != null)
      {
        Document newXML = null;
        try
        {
          newXML = DocumentBuilderFactory.newInstance().newDocumentBuilder().newDocument();
        }
        catch (ParserConfigurationException pce)
        {
        }

        if (newXML != null && STRINGS[52].length() > 0)
        {
          viewElement = newXML.createElement(STRINGS[52]);
          viewer.toXML(newXML, viewElement);
        }
      }

      // Order matters: the new view is created from the pending structure, which then becomes
      // viewedStructure, after which the slot is locked so later updates reuse this structure.
      viewer = currentStructure.createViewer(objType, dc);

      viewedStructure = currentStructure;
      currentStructure = null;

      structureLocked = true;

      initData.setIndexable(false);

      viewer.build(initData, viewElement);
      newView = viewer;

      SubViewer.linkSubViewers(this, viewer);
    }
    else
    {
      newView = null;
    }
    // The saved XML is used once; later updates rely on the view and the caches.
    savedXml = null;

    viewer.setError(null);
    viewer.update(vvd, updateMethod, dc);

    // The new view, null when none was built, is installed on the Swing thread by ViewSwapper.
    SwingUtilities.invokeLater(new ViewSwapper(this, newView));
  }

  /**
  **   Display the structure chooser dialog.
  **/
  final void showChooser(List subOptions, List displayCands)
  {
    // The dialog receives its options only when it is first created; later calls show the same
    // dialog and ignore the lists passed in.
    if (structureChooser == null)
    {
      structureChooser = new StructureChooserDialog(this);
      structureChooser.setOptions(subOptions, viewedStructure, displayCands);
    }

    if (initData != null)
    {
      structureChooser.showRelativeTo(initData.getMainPanel());
    }
  }

  /**
  **   Builds and displays the main panel shown when no structure was found.
  **/
  final void showMainPanel()
  {
    // Built only once and only with init data; later calls leave the existing panel as it is.
    if (mainPanel == null && initData != null)
    {
      mainPanel = new GBLPanel();
      JLabel bannerLabel = new JLabel(STRINGS[119]);
      mainPanel.add(bannerLabel, 27);
      FileLabel msgLabel = new FileLabel(STRINGS[120]);
      mainPanel.add(msgLabel, 31);

      mainPanel.addButtonPanel(STRINGS[118], null, 515, new ViewUpdateActionListener(this));
      mainPanel.finish();

      initData.setMainPanel(mainPanel, 10);
      initData.setControls(null);
      return;
    }
  }

  void refreshViewer(PresentationView newView)
  {
    // Dropping the reference lets showMainPanel build the panel again if the no-structure case
    // returns.
    if (mainPanel != null)
    {
      mainPanel = null;
    }

    if (newView != null)
    {
      //give view the "modify" button:
      newView.addExtraButton(modifyButton);
    }

    if (viewer != null)
    {
      viewer.updateGui();
    }
  }

  /**
  **   Return the structure of the option with the indicated class, or null
  **   if not found.
  **/
  static StructureType findOptionOfClass(GenericLinkedView view, Class optionClass)
  {
    // Static form for callers holding an instance; it delegates to the instance method.
    return view.findOptionOfClass(optionClass);
  }

  StructureType findOptionOfClass(Class optionClass)
  {
    // Matches the exact runtime class, not subclasses, and returns the first option in list order
    // that has it.
    if (options == null)
    {
      return null;
    }
    for (int i = 0; i < options.size(); ++i)
    {
      StructureTypeOption nextOption = (StructureTypeOption) options.get(i);
      if (nextOption.structureType.getClass().equals(optionClass))
      {
        return nextOption.structureType;
      }
    }
    return null;
  }

  public void destroy()
  {
    if (viewer != null)
    {
      viewer.destroy();
    }
  }

  public String getViewName()
  {
    return STRINGS[0];
  }

  public void getInfo(ViewerInfo vi)
  {
    vi.setShortDescription(STRINGS[13]);
    vi.setLongDescription(STRINGS[14]);
  }

  /**
  **   Computes the priority of this view for the given value.
  **   Results are cached by type name and type hash.
  **/
  public int getPriority(ViewerPriorityData data)
  {
    // Cheap tests come first: null gives MIN_VALUE, names ending in STRINGS[65] give 5, and boxed
    // types not starting with STRINGS[64] give -100; none of these are cached.
    Value object = data.getValue();
    DebugContext dc = data.getDebugContext();
    try
    {
      if (object == null)
      {
        return Integer.MIN_VALUE;
      }

      Type objType = object.getType(dc);
      String typeName = objType.getName(dc);
      if (typeName.endsWith(STRINGS[65]))
      {
        return 5;
      }
      if (JdiUtils.isBoxedType(typeName) &&
          !typeName.startsWith(STRINGS[64]))
      {
        return -100;
      }

      // The key joins the type name with its hex hash, so a changed type is rated again instead of
      // reusing an old result.
      String cacheKey = typeName + Long.toHexString(objType.getHash());

      Integer priority = (Integer) priorityCache.get(cacheKey);
      if (priority != null)
      {
        return priority.intValue();
      }

      boolean[] recognized = new boolean[1];
      List options = findPossibleStructures(object, dc, recognized);
      // Refused with MIN_VALUE when the object is an instance of STRINGS[46] or nothing was found;
      // otherwise 200 if any option has a positive confidence. Options scoring -990 and 0 give
      // MIN_VALUE, and one scoring 10 gives 200.
      if (recognized[0] || options == null || options.size() <= 0)
      {
        priority = Integer.valueOf(Integer.MIN_VALUE);
      }
      else
      {
        //don't accept anything with zero weight:
        boolean allZero = true;
        for (Iterator it = options.iterator(); it.hasNext();)
        {
          StructureTypeOption nextOption = (StructureTypeOption) it.next();
          if (nextOption.confidence > 0.0)
          {
            allZero = false;
            break;
          }
        }

        if (allZero)
        {
          priority = Integer.valueOf(Integer.MIN_VALUE);
        }
        else
        {
          priority = Integer.valueOf(200);
        }
      }

      priorityCache.put(cacheKey, priority);

      return priority.intValue();
    }
    catch (ViewerException ve)
    {
      // A failed search gives MIN_VALUE and leaves the cache unchanged, so the next call tries
      // again.
      return Integer.MIN_VALUE;
    }
  }

  /**
  **   Get the object that handles creating the panel for the given
  **   "type".
  **/
  public BaseStructureOption getHandler(StructureType type)
  {
    // Picks the handler by instanceof; any other structure class throws an Error.
    if (type instanceof ListStructureType)
    {
      return listHandler;
    }
    else if (type instanceof BinaryTreeStructureType)
    {
      return treeHandler;
    }
    else if (type instanceof HashTableStructureType)
    {
      return hashHandler;
    }
    else if (type instanceof ArrayStructureType)
    {
      return arrayHandler;
    }
    else if (type instanceof ListStructureType)
    {
      return listHandler;
    }

    throw new Error(STRINGS[28]);
  }

  /**
  **   Write the current structure and any view-specific information.
  **/
  public boolean toXML(Document newXML, Element parent)
  {
    // Saves the viewed structure, or else the pending one; when nothing was viewed yet and the
    // saved XML is still unused, that XML is copied over unchanged and counts as saved.
    StructureType savedStructure = viewedStructure;
    boolean prevViewSaved = false;
    if (savedStructure == null)
    {
      prevViewSaved = true;
      savedStructure = currentStructure;
    }

    if (prevViewSaved && savedXml != null)
    {
      //copy original children for inactive viewers:
      XmlUtil.importChildren(savedXml, parent, newXML);

      return true;
    }

    // The structure is written only when the user created it, and display fields only when they
    // changed, so automatic choices are found again rather than stored; each element is created
    // only when its tag name is non-empty.
    boolean structOptional = (savedStructure == null)
                          || savedStructure.userCreated == false;
    if (!structOptional && STRINGS[54].length() > 0)
    {
      Element structElement = newXML.createElement(STRINGS[54]);
      savedStructure.toXML(newXML, structElement);
      parent.appendChild(structElement);
    }

    boolean dfOptional = (savedStructure == null) ||
                         savedStructure.displayFieldsChanged() == false;
    if (!dfOptional && STRINGS[56].length() > 0)
    {
      Element dfElement = newXML.createElement(STRINGS[56]);
      savedStructure.fieldsXML(newXML, dfElement);
      parent.appendChild(dfElement);
    }

    if (viewer != null && STRINGS[52].length() > 0)
    {
      Element presentationElement = newXML.createElement(STRINGS[52]);
      // Returns false only when the view saved nothing and neither the structure nor the display
      // fields needed saving, so nothing is added to parent in that case.
      boolean presentationSaved = viewer.toXML(newXML, presentationElement);
      if (!presentationSaved && structOptional && dfOptional)
      {
        return false;
      }
      parent.appendChild(presentationElement);
    }

    return true;
  }

  /**
   * Copies the characters of the text, and a one-character text additionally has its character
   * XORed with a fixed value.
   */
  private static char[] toChars(String text)
  {
    char[] chars = text.toCharArray();
    if (chars.length == 1)
    {
      chars[0] ^= 0x11;
    }
    return chars;
  }

  /**
   * XORs each character with one of five fixed keys chosen by its position modulo 5, and interns
   * the result so equal entries share one String instance.
   */
  private static String decode(char[] chars)
  {
    for (int i = 0; i < chars.length; i++)
    {
      int key;
      switch (i % 5)
      {
        case 0:
          key = 55;
          break;
        case 1:
          key = 127;
          break;
        case 2:
          key = 64;
          break;
        case 3:
          key = 68;
          break;
        default:
          key = 17;
          break;
      }
      chars[i] = (char) (chars[i] ^ key);
    }
    return new String(chars).intern();
  }


  //----------inner classes----------

  public abstract static class StructureType
  {
    /**
     * The array fields are used by the tree settings; the other subclasses leave them empty, and
     * the base equality compares them.
     */
    public String arrayElementExpression = "";

    public String arraySizeExpression = "";

    public String arrayFieldName = "";

    public String wrapperExpression = "";

    public String nodeTypeName = "";

    /**
     * Names of the displayed fields; the default list is empty and immutable, and initFields
     * replaces it with a new list instead of changing it.
     */
    public List displayFields = Collections.emptyList();
      //names of the displayed fields

    public boolean userCreated;
      //controls whether this structure is stored in XML

    public boolean fieldsMod;
      //true if displayed fields were set from XML

    private static String[] STRINGS = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    /**
     * Goes through setWrapperExpression so a subclass that overrides it sees the constructor value
     * too.
     */
    public StructureType(String wrapperExpression, List displayFields)
    {
      setWrapperExpression(wrapperExpression);

      this.displayFields = displayFields;
    }

    public StructureType()
    {
    }

    /**
    **   Returns the field named in the wrapper combo box, or null if none.
    **/
    public abstract String getCurrentWrapperField();

    /**
    **   Returns the name of the field specified by the wrapper expression,
    **     or null if none.
    **/
    public abstract String getWrapperField();

    /**
    **   Returns the name of the field selected in the settings,
    **     or null if none specified
    **/
    protected abstract String getTypedField();

    public void setWrapperExpression(String wrapperExpression)
    {
      this.wrapperExpression = wrapperExpression;
    }

    /**
    **   Returns the expected name of the node type, based on nodeTypeName
    **     or, if that selects the wrapper, the type of the wrapper field.
    **/
    protected String nodeTypeFor(Type currentType, DebugContext dc)
    {
      // An empty nodeTypeName gives null; the STRINGS[0] value means the wrapper field's declared
      // type on currentType; any other value is used as the type name itself.
      String result = null;
      if (nodeTypeName.length() != 0)
      {
        if (!nodeTypeName.equals(STRINGS[0]))
        {
          result = nodeTypeName;
        }
        else
        {
          String wrapperField = getWrapperField();
          if (wrapperField != null)
          {
            Field field = currentType.getField(wrapperField);
            if (field != null)
            {
              result = field.getTypeName(dc);
            }
          }
        }
      }
      return result;
    }

    /**
     * Empty values are left out, and init reads missing children as "", so these fields come back
     * unchanged after a save and a load.
     */
    public void toXML(Document doc, Element parent)
    {
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[5], arrayElementExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[4], arraySizeExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[7], arrayFieldName);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[3], wrapperExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[6], nodeTypeName);
    }

    /**
     * One STRINGS[2] element per displayed field, each with its name in a STRINGS[1] child, in
     * list order; initFields reads the same layout.
     */
    public void fieldsXML(Document doc, Element parent)
    {
      for (Iterator it = displayFields.iterator(); it.hasNext(); )
      {
        String fieldName = (String) it.next();
        Element fieldElement = doc.createElement(STRINGS[2]);
        XmlUtil.appendTextElement(doc, fieldElement, STRINGS[1], fieldName);
        parent.appendChild(fieldElement);
      }
    }

    /**
     * Reads the same five tags that toXML writes; subclasses call it only after checking their own
     * type tag.
     */
    public void init(Element parent)
      throws XmlException
    {
      arrayElementExpression = getXmlString(parent, STRINGS[5]);
      arraySizeExpression = getXmlString(parent, STRINGS[4]);
      arrayFieldName = getXmlString(parent, STRINGS[7]);

      wrapperExpression = getXmlString(parent, STRINGS[3]);

      nodeTypeName = getXmlString(parent, STRINGS[6]);
    }

    /**
    **   Set the displayFields field of this structure from the XML.
    **/
    public void initFields(Element parent)
      throws XmlException
    {
      // Builds a new list sized to the element count, so the default empty list is replaced rather
      // than changed.
      List fieldElements = XmlUtil.getChildrenByTag(parent, STRINGS[2]);
      displayFields = new ArrayList(fieldElements.size());
      for (Iterator it = fieldElements.iterator(); it.hasNext(); )
      {
        Element fieldElt = (Element) it.next();
        String fieldName = XmlUtil.getChildText(fieldElt, STRINGS[1]);
        displayFields.add(fieldName);
      }
    }

    /**
     * Compares only the wrapper and array expressions, so nodeTypeName and displayFields do not
     * affect base equality; hashCode uses the same four fields to stay consistent with it.
     */
    public boolean equals(Object obj)
    {
      if (!(obj instanceof StructureType))
      {
        return false;
      }

      StructureType next = (StructureType) obj;
      return wrapperExpression.equals(next.wrapperExpression) &&
             arrayElementExpression.equals(next.arrayElementExpression) &&
             arraySizeExpression.equals(next.arraySizeExpression) &&
             arrayFieldName.equals(next.arrayFieldName);
    }

    public int hashCode()
    {
      return wrapperExpression.hashCode() + arrayElementExpression.hashCode() +
             arraySizeExpression.hashCode() + arrayFieldName.hashCode();
    }

    public abstract String getFullDescription();


    //----------view creation----------

    /**
    **   Create a new PresentationView to display the given instanceType.
    **/
    public abstract PresentationView createViewer(Type instanceType, DebugContext dc);

    /**
    **   Returns the panel for settings applying to this structure
    **/
    public abstract JPanel getSettingsPanel();

    /**
    **   Returns a new StructureType based on the current
    **     state of the settings panel.
    **/
    public abstract StructureType createFromSettings();

    /**
    **   Returns true if this structure is possibly covered by "obj".
    **/
    public boolean isPossibleSub(StructureType obj)
    {
      // By default a structure covers nothing, so excludeSubsumed keeps it unless a subclass
      // compares its links.
      return false;
    }

    /**
     * copy is what the caches and update use, so edits to a copy do not reach the cached or shown
     * structure.
     */
    public abstract StructureType copy();

    /**
    **   Copy the fields that are used by the base class.
    **/
    public void copyRootFields(StructureType st)
    {
      // Plain assignments: the copy gets the same displayFields list object, not a new list.
      this.arrayElementExpression = st.arrayElementExpression;
      this.arraySizeExpression = st.arraySizeExpression;
      this.arrayFieldName = st.arrayFieldName;

      this.wrapperExpression = st.wrapperExpression;
      this.nodeTypeName = st.nodeTypeName;
      this.displayFields = st.displayFields;

      this.userCreated = st.userCreated;
      this.fieldsMod = st.fieldsMod;
    }

    /**
     * Reports whether the display fields came from XML; toXML writes them only then.
     */
    public boolean displayFieldsChanged()
    {
      return fieldsMod;
    }

    /**
     * Same role as the outer toChars, with its own fixed value, so this class's table does not
     * match the outer one.
     */
    private static char[] toChars(String text)
    {
      char[] chars = text.toCharArray();
      if (chars.length == 1)
      {
        chars[0] ^= 0x24;
      }
      return chars;
    }

    /**
     * Same scheme as the outer decode with different keys, so an index here means different text
     * than the same index outside.
     */
    private static String decode(char[] chars)
    {
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 51;
            break;
          case 1:
            key = 91;
            break;
          case 2:
            key = 103;
            break;
          case 3:
            key = 12;
            break;
          default:
            key = 36;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }
  }

  /**
   * Linked list described by a start (wrapper), a forward link and an optional backward link, plus
   * text expressions for each node.
   */
  public static class ListStructureType extends StructureType
  {
    /**
     * An empty backwardLinkExpression means singly linked; hashTableStructures and
     * getFullDescription both test for that.
     */
    public String forwardLinkExpression = "";
    public String backwardLinkExpression = "";
    public String valueExpressions = "";
    /**
     * valueExpression and textExpression hold the split forms of the two strings above and are
     * kept in step by the constructor, init and createFromSettings.
     */
    public String[] valueExpression = { "" };
    public String textExpressions = "";
    public String[] textExpression = new String[0];

    /**
     * Both default to true, and toXML writes each one only when it is false.
     */
    public boolean firstNodeLinksToLast = true;
    public boolean lastNodeLinksToFirst = true;

    /**
     * Index into the label types listed by SimpleLinkedListView, stored as the label combo's
     * selected index.
     */
    public int labels;

    //presentation-related:
    private JPanel settingsPanel;
    /**
     * Created by buildSettingsPanel, so restoreSettings and createFromSettings only work after the
     * panel exists.
     */
    private JComboBox wrapperCombo;
    private JComboBox forwardCombo;
    private JComboBox backwardCombo;
    private JComboBox valueCombo;
    private JComboBox textCombo;
    private JComboBox nodeTypeCombo;
    private JCheckBox lastToFirstBox;
    private JCheckBox firstToLastBox;
    private JComboBox labelsCombo;

    /**
     * This class's own text table, decoded with its own keys.
     */
    private static String[] STRINGS = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))};

    /**
     * Also splits the value and text strings, and picks the labels and link flags from
     * nodeTypeName.
     */
    public ListStructureType(String wrapperExpression, String forwardLinkExpression,
                             String backwardLinkExpression, String valueExpressions,
                             String textExpressions, String nodeTypeName,
                             List displayFields)
    {
      super(wrapperExpression, displayFields);

      this.forwardLinkExpression = forwardLinkExpression;
      this.backwardLinkExpression = backwardLinkExpression;
      this.valueExpressions = valueExpressions;
      valueExpression = splitValues(this.valueExpressions);
      this.textExpressions = textExpressions;
      textExpression = StringUtils.tokenizeBy(this.textExpressions, "");
      this.nodeTypeName = nodeTypeName;

      // A nodeTypeName equal to STRINGS[10] selects label type 2; any other keeps type 0 and sets
      // firstNodeLinksToLast from the backward link.
      if (STRINGS[10].equals(this.nodeTypeName))
      {
        this.labels = 2;
      }
      else
      {
        this.labels = 0;

        // True for any non-null backward link, including the empty string used for singly linked
        // lists.
        firstNodeLinksToLast = backwardLinkExpression != null;
        lastNodeLinksToFirst = true;
      }
    }

    /**
     * Used by copy, createFromSettings and XML loading, which then fill the fields themselves.
     */
    public ListStructureType()
    {}


    //----------compare, hash, etc----------

    public boolean equals(Object obj)
    {
      // Adds the link, text, flag and label fields to the base comparison; nodeTypeName and
      // displayFields still do not count.
      if (!(obj instanceof ListStructureType))
      {
        return false;
      }

      if (!super.equals(obj))
      {
        return false;
      }

      ListStructureType next = (ListStructureType) obj;
      return forwardLinkExpression.equals(next.forwardLinkExpression) &&
             backwardLinkExpression.equals(next.backwardLinkExpression) &&
             valueExpressions.equals(next.valueExpressions) &&
             textExpressions.equals(next.textExpressions) &&
             firstNodeLinksToLast == next.firstNodeLinksToLast &&
             lastNodeLinksToFirst == next.lastNodeLinksToFirst &&
             labels == next.labels;
    }

    /**
     * Uses fields that equals compares, so equal lists hash alike; the link flags are left out of
     * the hash, which only widens collisions.
     */
    public int hashCode()
    {
      return forwardLinkExpression.hashCode() +
             457 * backwardLinkExpression.hashCode() +
             323 * valueExpressions.hashCode() +
             1549 * textExpressions.hashCode() +
             32823 * labels +
             79931 * super.hashCode();
    }

    /**
     * Chooses between two description formats by whether a backward link exists.
     */
    public String getFullDescription()
    {
      if (backwardLinkExpression.length() == 0)
      {
        return (wrapperExpression.length() > 0 ? "" : STRINGS[17]) +
               STRINGS[16] +
               (wrapperExpression.length() > 0 ? "" : wrapperExpression + STRINGS[18]) +
               forwardLinkExpression + STRINGS[15];
      }
      else
      {
        return (wrapperExpression.length() > 0 ? "" : STRINGS[17]) +
               STRINGS[14] +
               (wrapperExpression.length() > 0 ? "" : wrapperExpression + STRINGS[18]) +
               forwardLinkExpression + STRINGS[13] +
               backwardLinkExpression + STRINGS[12];
      }
    }


    //----------view creation----------

    public PresentationView createViewer(Type instanceType, DebugContext dc)
    {
      // The node type comes from nodeTypeFor, which may be null when no node type is set.
      return new ListStructureView(this, instanceType.getName(dc),
                                     nodeTypeFor(instanceType, dc), displayFields);
    }

    /**
     * Built once and then refilled from this structure's fields on every request, so the panel
     * shows the current values.
     */
    public JPanel getSettingsPanel()
    {
      if (settingsPanel == null)
      {
        settingsPanel = buildSettingsPanel();
      }

      restoreSettings();

      return settingsPanel;
    }

    /**
    **   Create this view's settings pane, but do not restore any settings
    **/
    public JPanel buildSettingsPanel()
    {
      // The numbers passed to the panel are layout flags of GBLPanel; the combos stored here are
      // what restoreSettings and createFromSettings read.
      GBLPanel panel = new GBLPanel();

      panel.addLabel(STRINGS[22], 34305);
      panel.addLabel(STRINGS[28], 33793);
      panel.addLabel(STRINGS[35], 33793);

      wrapperCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[34], STRINGS[26],
                                                           true);
      forwardCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[32], null, false);
      backwardCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[33], STRINGS[19],
                                                            false);
      valueCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[31], null, false);
      textCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[25], null, false);
      nodeTypeCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[21], null, false);
      // The node type combo gets a preset entry in addition to typed text.
      nodeTypeCombo.addItem(STRINGS[20]);

      lastToFirstBox = new JCheckBox(STRINGS[36]);
      panel.add(lastToFirstBox, 32768);
      firstToLastBox = new JCheckBox(STRINGS[23]);
      panel.add(firstToLastBox, 32769);

      // The label choices come from SimpleLinkedListView, so their order matches the labels index.
      labelsCombo = new EditableComboBox(STRINGS[30]);
      int numLabelTypes = SimpleLinkedListView.getNumLabelTypes();
      for (int i = 0; i < numLabelTypes; ++i)
      {
        labelsCombo.addItem(SimpleLinkedListView.getLabelTypeLabel(i));
      }

      // Each BorderLayout constraint is used only when its table entry is non-empty.
      JPanel labelsPanel = new JPanel(false);
      labelsPanel.setLayout(new BorderLayout());
      if (STRINGS[24].length() > 0) labelsPanel.add(new JLabel(STRINGS[27]), STRINGS[24]);
      labelsPanel.add(labelsCombo, STRINGS[29].length() == 0 ? null : STRINGS[29]);
      panel.add(labelsPanel, 32769);

      panel.addSpacer(97);

      return panel;
    }

    /**
    **   Write type's values into combo boxes
    **/
    private void restoreSettings()
    {
      // Pushes the current field values into the combos and boxes; the labels index selects the
      // label combo entry directly.
      wrapperCombo.setSelectedItem(wrapperExpression);
      nodeTypeCombo.setSelectedItem(nodeTypeName);
      forwardCombo.setSelectedItem(forwardLinkExpression);
      backwardCombo.setSelectedItem(backwardLinkExpression);
      valueCombo.setSelectedItem(valueExpressions);
      textCombo.setSelectedItem(textExpressions);

      lastToFirstBox.setSelected(lastNodeLinksToFirst);
      firstToLastBox.setSelected(firstNodeLinksToLast);
      labelsCombo.setSelectedIndex(labels);
    }


    /**
     * Builds a new structure from the selected items; the root fields it does not set, such as
     * displayFields and userCreated, keep their defaults.
     */
    public StructureType createFromSettings()
    {
      ListStructureType result = new ListStructureType();

      result.setWrapperExpression((String) wrapperCombo.getSelectedItem());
      result.nodeTypeName = (String) nodeTypeCombo.getSelectedItem();

      result.forwardLinkExpression = (String) forwardCombo.getSelectedItem();
      result.backwardLinkExpression = (String) backwardCombo.getSelectedItem();

      result.valueExpressions = (String) valueCombo.getSelectedItem();
      result.valueExpression = splitValues(result.valueExpressions);
      result.textExpressions = (String) textCombo.getSelectedItem();
      result.textExpression = StringUtils.tokenizeBy(result.textExpressions, "");

      result.firstNodeLinksToLast = firstToLastBox.isSelected();
      result.lastNodeLinksToFirst = lastToFirstBox.isSelected();
      result.labels = labelsCombo.getSelectedIndex();

      return result;
    }

    /**
     * Reads the editor's current text, which may not be committed yet, while getWrapperField reads
     * the stored expression.
     */
    public String getCurrentWrapperField()
    {
      if (wrapperCombo == null)
      {
        return null;
      }
      return GenericLinkedView.stripPrefixOf((String) wrapperCombo.getEditor()
                    .getItem(), STRINGS[9]);
    }

    /**
     * An empty wrapper has no field; otherwise the field name after the STRINGS[9] prefix, or null
     * when the rest is not one identifier.
     */
    public String getWrapperField()
    {
      if (wrapperExpression.length() == 0)
      {
        return null;
      }
      return GenericLinkedView.stripPrefixOf(wrapperExpression, STRINGS[9]);
    }

    /**
     * Lists have no typed array field.
     */
    protected String getTypedField()
    {
      return null;
    }


    //----------predicates----------

    /**
    **   Returns true if the link expressions are the same.
    **     Does NOT check contents of structure.
    **/
    public boolean isPossibleSub(StructureType obj)
    {
      // Two lists count as the same candidate when their forward and backward link expressions
      // match, whatever their start or text expressions.
      if (!(obj instanceof ListStructureType))
      {
        return false;
      }

      ListStructureType obj2 = (ListStructureType) obj;
      if (!forwardLinkExpression.equals(obj2.forwardLinkExpression) ||
          !backwardLinkExpression.equals(obj2.backwardLinkExpression))
      {
        return false;
      }
      return true;
    }


    //----------persistence----------

    public void toXML(Document doc, Element parent)
    {
      // The type tag is written first; init checks it and ignores elements of any other structure
      // type.
      XmlUtil.appendTextElement(doc, parent, STRINGS[1], STRINGS[0]);

      super.toXML(doc, parent);

      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[3], forwardLinkExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[6], backwardLinkExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[8], valueExpressions);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[5], textExpressions);

      // Only non-default values are written, matching the defaults of true, true and 0 that init
      // uses.
      if (!firstNodeLinksToLast)
      {
        XmlUtil.appendTextElement(doc, parent, STRINGS[7], STRINGS[11]);
      }
      if (!lastNodeLinksToFirst)
      {
        XmlUtil.appendTextElement(doc, parent, STRINGS[2], STRINGS[11]);
      }

      if (labels != 0)
      {
        XmlUtil.appendTextElement(doc, parent, STRINGS[4], String.valueOf(labels));
      }
    }

    /**
     * Leaves the structure unchanged when the type tag is missing or names another type.
     */
    public void init(Element parent)
      throws XmlException
    {
      // Reading the tag first keeps the base fields from being loaded from an element of another
      // type.
      String structType = XmlUtil.getChildTextOrDefault(parent, STRINGS[1], false, null);
      if (structType == null || !structType.equals(STRINGS[0]))
      {
        return;
      }

      super.init(parent);

      forwardLinkExpression = GenericLinkedView.getXmlString(parent, STRINGS[3]);
      backwardLinkExpression = GenericLinkedView.getXmlString(parent, STRINGS[6]);
      valueExpressions = GenericLinkedView.getXmlString(parent, STRINGS[8]);
      valueExpression = GenericLinkedView.splitValues(valueExpressions);
      textExpressions = GenericLinkedView.getXmlString(parent, STRINGS[5]);
      textExpression = StringUtils.tokenizeBy(textExpressions, "");
      firstNodeLinksToLast =
        XmlUtil.getChildBooleanOrDefault(parent, STRINGS[7], false, true);
      lastNodeLinksToFirst =
        XmlUtil.getChildBooleanOrDefault(parent, STRINGS[2], false, true);
      labels = XmlUtil.getChildIntegerOrDefault(parent, STRINGS[4], false, 0);
    }


    //----------Cloneable methods----------

    public StructureType copy()
    {
      // A new instance filled by copyFields, so the caller gets a separate structure.
      ListStructureType otherType = new ListStructureType();
      otherType.copyFields(this);
      return otherType;
    }

    /**
     * The split arrays are assigned, not cloned, so both copies refer to the same arrays.
     */
    public void copyFields(ListStructureType orig)
    {
      copyRootFields(orig);

      forwardLinkExpression = orig.forwardLinkExpression;
      backwardLinkExpression = orig.backwardLinkExpression;
      valueExpressions = orig.valueExpressions;
      valueExpression = orig.valueExpression;
      textExpressions = orig.textExpressions;
      textExpression = orig.textExpression;

      firstNodeLinksToLast = orig.firstNodeLinksToLast;
      lastNodeLinksToFirst = orig.lastNodeLinksToFirst;

      labels = orig.labels;
    }

    /**
     * This class's own toChars, with its own fixed value.
     */
    private static char[] toChars(String text)
    {
      char[] chars = text.toCharArray();
      if (chars.length == 1)
      {
        chars[0] ^= 0x31;
      }
      return chars;
    }

    /**
     * This class's own decoder with its own keys.
     */
    private static String decode(char[] chars)
    {
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 110;
            break;
          case 1:
            key = 28;
            break;
          case 2:
            key = 110;
            break;
          case 3:
            key = 53;
            break;
          default:
            key = 49;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }
  }

  /**
   * Binary tree described by a root expression, left and right link expressions, text, a dummy
   * node and a color expression, plus the base array fields.
   */
  public static class BinaryTreeStructureType extends StructureType
  {
    public String leftLinkExpression = "";
    public String rightLinkExpression = "";
    public String valueExpressions = "";
    public String[] valueExpression = { "" };
    public String textExpressions = "";
    public String[] textExpression = new String[0];
    /**
     * Filled in by detection from findInstanceLinkField, and empty when no such field is found.
     */
    public String dummyNodeExpression = "";
    /**
     * Filled in by detection from findCountExpression, and empty when nothing matches or reading
     * fails.
     */
    public String colorExpression = "";

    //presentation-related variables:
    private JPanel settingsPanel;
    /**
     * Created by buildSettingsPanel, so restoreSettings, createFromSettings and getTypedField need
     * the panel to exist.
     */
    private JComboBox wrapperCombo;
    private JComboBox leftLinkCombo;
    private JComboBox rightLinkCombo;
    private JComboBox valueCombo;
    private JComboBox textCombo;
    private JComboBox dummyNodeCombo;
    private JComboBox colorCombo;
    private JComboBox nodeTypeCombo;
    private JComboBox arraySizeCombo;
    private JComboBox arrayElementCombo;
    private JComboBox arrayFieldCombo;

    /**
     * This class's own text table, decoded with its own keys.
     */
    private static String[] STRINGS = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars(""))};

    /**
     * Sets the base array fields as well, which the other subclasses leave empty.
     */
    public BinaryTreeStructureType(String wrapperExpression, String leftLinkExpression,
                                   String rightLinkExpression, String valueExpressions,
                                   String textExpressions, String dummyNodeExpression,
                                   String colorExpression,
                                   String nodeTypeName, String arraySizeExpression,
                                   String arrayElementExpression,
                                   String arrayFieldName, List displayFields)
    {
      super(wrapperExpression, displayFields);
      this.leftLinkExpression = leftLinkExpression;
      this.rightLinkExpression = rightLinkExpression;
      this.valueExpressions = valueExpressions;
      this.valueExpression = splitValues(this.valueExpressions);
      this.textExpressions = textExpressions;
      this.textExpression = StringUtils.tokenizeBy(this.textExpressions, "");
      this.dummyNodeExpression = dummyNodeExpression;
      this.colorExpression = colorExpression;
      this.nodeTypeName = nodeTypeName;

      this.arraySizeExpression = arraySizeExpression;
      this.arrayElementExpression = arrayElementExpression;
      this.arrayFieldName = arrayFieldName;
    }

    /**
     * Used by copy, createFromSettings and XML loading.
     */
    public BinaryTreeStructureType()
    {}


    //----------compare, hash, etc----------

    public boolean equals(Object obj)
    {
      // Adds the link, text, dummy and color expressions to the base comparison.
      if (!(obj instanceof BinaryTreeStructureType))
      {
        return false;
      }

      if (!super.equals(obj))
      {
        return false;
      }

      BinaryTreeStructureType next = (BinaryTreeStructureType) obj;
      return leftLinkExpression.equals(next.leftLinkExpression) &&
             rightLinkExpression.equals(next.rightLinkExpression) &&
             valueExpressions.equals(next.valueExpressions) &&
             textExpressions.equals(next.textExpressions) &&
             dummyNodeExpression.equals(next.dummyNodeExpression) &&
             colorExpression.equals(next.colorExpression);
    }

    /**
     * Uses fields that equals compares, so equal trees hash alike.
     */
    public int hashCode()
    {
      return leftLinkExpression.hashCode() +
             457 * rightLinkExpression.hashCode() +
             323 * valueExpressions.hashCode() +
             1549 * textExpressions.hashCode() +
             19 * dummyNodeExpression.hashCode() +
             3121 * colorExpression.hashCode() +
             79931 * super.hashCode();
    }

    /**
     * A single format built from the root, left and right expressions.
     */
    public String getFullDescription()
    {
      return (wrapperExpression.length() > 0 ? "" : STRINGS[9]) +
             STRINGS[12] +
             (wrapperExpression.length() > 0 ? "" : wrapperExpression + STRINGS[8]) +
             leftLinkExpression + STRINGS[11] + rightLinkExpression +
             STRINGS[10];
    }


    //----------view creation----------

    public PresentationView createViewer(Type instanceType, DebugContext dc)
    {
      // The node type comes from nodeTypeFor and may be null.
      return new ExpressionTreeView(this, instanceType.getName(dc),
                                           nodeTypeFor(instanceType, dc), displayFields);
    }

    /**
     * Built once and refilled from the current fields on every request.
     */
    public JPanel getSettingsPanel()
    {
      if (settingsPanel == null)
      {
        settingsPanel = buildSettingsPanel();
      }

      restoreSettings();

      return settingsPanel;
    }

    /**
    **   Create this view's settings pane, but do not restore any settings
    **/
    public JPanel buildSettingsPanel()
    {
      // The numbers are GBLPanel layout flags; the array combos below feed the base array fields.
      GBLPanel panel = new GBLPanel();

      panel.addLabel(STRINGS[16], 34305);
      panel.addLabel(STRINGS[27], 33793);
      panel.addLabel(STRINGS[17], 33793);

      wrapperCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[30], STRINGS[24],
                                                           true);
      leftLinkCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[26], null, false);
      rightLinkCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[20], null, false);
      valueCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[15], null, false);
      textCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[29], null, false);

      dummyNodeCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[22], null, false);
      colorCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[14], null, false);
      nodeTypeCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[21], null, false);
      nodeTypeCombo.addItem(STRINGS[23]);

      // Label that heads the array settings rows.
      panel.addLabel(STRINGS[28], 33281);

      arraySizeCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[19], null, false);
      arrayElementCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[18], null,
                                                                false);
      arrayFieldCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[25], null, false);

      panel.addSpacer(97);

      return panel;
    }

    /**
    **   Write type's values into combo boxes
    **/
    private void restoreSettings()
    {
      // Writes every field, including the base array fields, into its combo.
      wrapperCombo.setSelectedItem(wrapperExpression);

      nodeTypeCombo.setSelectedItem(nodeTypeName);

      leftLinkCombo.setSelectedItem(leftLinkExpression);
      rightLinkCombo.setSelectedItem(rightLinkExpression);
      valueCombo.setSelectedItem(valueExpressions);
      textCombo.setSelectedItem(textExpressions);

      dummyNodeCombo.setSelectedItem(dummyNodeExpression);
      colorCombo.setSelectedItem(colorExpression);

      arraySizeCombo.setSelectedItem(arraySizeExpression);
      arrayElementCombo.setSelectedItem(arrayElementExpression);
      arrayFieldCombo.setSelectedItem(arrayFieldName);
    }


    /**
     * Builds a new tree from the combos; the root fields it does not set keep their defaults.
     */
    public StructureType createFromSettings()
    {
      BinaryTreeStructureType result = new BinaryTreeStructureType();

      result.setWrapperExpression((String) wrapperCombo.getSelectedItem());
      result.nodeTypeName = (String) nodeTypeCombo.getSelectedItem();

      result.leftLinkExpression = (String) leftLinkCombo.getSelectedItem();
      result.rightLinkExpression = (String) rightLinkCombo.getSelectedItem();

      result.valueExpressions = (String) valueCombo.getSelectedItem();
      result.valueExpression = splitValues(result.valueExpressions);
      result.textExpressions = (String) textCombo.getSelectedItem();
      // An empty text gives an empty array without tokenizing.
      result.textExpression = result.textExpressions.length() == 0
                              ? new String[0]
                              : StringUtils.tokenizeBy(result.textExpressions, "");

      result.dummyNodeExpression = (String) dummyNodeCombo.getSelectedItem();
      result.colorExpression = (String) colorCombo.getSelectedItem();

      result.arraySizeExpression = (String) arraySizeCombo.getSelectedItem();
      result.arrayElementExpression =
        (String) arrayElementCombo.getSelectedItem();
      result.arrayFieldName = (String) arrayFieldCombo.getSelectedItem();

      return result;
    }

    /**
     * Reads the editor's current text, which may not be committed yet, while getWrapperField reads
     * the stored expression.
     */
    public String getCurrentWrapperField()
    {
      if (wrapperCombo == null)
      {
        return null;
      }
      return GenericLinkedView.stripPrefixOf((String) wrapperCombo.getEditor()
                    .getItem(), STRINGS[13]);
    }

    /**
     * An empty wrapper has no field; otherwise the identifier after the STRINGS[13] prefix, or
     * null.
     */
    public String getWrapperField()
    {
      if (wrapperExpression.length() == 0)
      {
        return null;
      }
      return GenericLinkedView.stripPrefixOf(wrapperExpression, STRINGS[13]);
    }

    /**
     * The array field name typed in the settings, or null when the editor is empty; needs the
     * panel to have been built.
     */
    protected String getTypedField()
    {
      String result = (String) arrayFieldCombo.getEditor().getItem();
      if (result.length() == 0)
      {
        return null;
      }
      return result;
    }


    //----------predicates----------

    public boolean isPossibleSub(StructureType obj)
    {
      // Two trees count as the same candidate when their left and right link expressions match in
      // the same order.
      if (!(obj instanceof BinaryTreeStructureType))
      {
        return false;
      }

      BinaryTreeStructureType obj2 = (BinaryTreeStructureType) obj;
      if (!leftLinkExpression.equals(obj2.leftLinkExpression) ||
          !rightLinkExpression.equals(obj2.rightLinkExpression))
      {
        return false;
      }

      return true;
    }


    //----------persistence----------

    public void toXML(Document doc, Element parent)
    {
      // The type tag first, then the base fields, then the tree fields, leaving empty values out.
      XmlUtil.appendTextElement(doc, parent, STRINGS[4], STRINGS[7]);

      super.toXML(doc, parent);

      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[2], leftLinkExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[5], rightLinkExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[0], valueExpressions);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[3], textExpressions);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[6], dummyNodeExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[1], colorExpression);
    }

    /**
     * Loads nothing unless the type tag matches.
     */
    public void init(Element parent)
      throws XmlException
    {
      String structType = XmlUtil.getChildTextOrDefault(parent, STRINGS[4], false, null);
      if (structType == null || !structType.equals(STRINGS[7]))
      {
        return;
      }

      super.init(parent);

      leftLinkExpression = GenericLinkedView.getXmlString(parent, STRINGS[2]);
      rightLinkExpression = GenericLinkedView.getXmlString(parent, STRINGS[5]);
      valueExpressions = GenericLinkedView.getXmlString(parent, STRINGS[0]);
      valueExpression = GenericLinkedView.splitValues(valueExpressions);
      textExpressions = GenericLinkedView.getXmlString(parent, STRINGS[3]);
      textExpression = StringUtils.tokenizeBy(textExpressions, "");
      dummyNodeExpression = GenericLinkedView.getXmlString(parent, STRINGS[6]);
      colorExpression = GenericLinkedView.getXmlString(parent, STRINGS[1]);
    }


    //----------Cloneable methods----------

    public StructureType copy()
    {
      // A new instance filled by copyFields.
      BinaryTreeStructureType otherType = new BinaryTreeStructureType();
      otherType.copyFields(this);
      return otherType;
    }

    /**
     * The split arrays are assigned, so both copies refer to the same arrays.
     */
    public void copyFields(BinaryTreeStructureType orig)
    {
      copyRootFields(orig);

      leftLinkExpression = orig.leftLinkExpression;
      rightLinkExpression = orig.rightLinkExpression;
      valueExpressions = orig.valueExpressions;
      valueExpression = orig.valueExpression;
      textExpressions = orig.textExpressions;
      textExpression = orig.textExpression;
      dummyNodeExpression = orig.dummyNodeExpression;
      colorExpression = orig.colorExpression;
    }

    /**
     * This class's own toChars, with its own fixed value.
     */
    private static char[] toChars(String text)
    {
      char[] chars = text.toCharArray();
      if (chars.length == 1)
      {
        chars[0] ^= 0x5c;
      }
      return chars;
    }

    /**
     * This class's own decoder with its own keys.
     */
    private static String decode(char[] chars)
    {
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 47;
            break;
          case 1:
            key = 23;
            break;
          case 2:
            key = 61;
            break;
          case 3:
            key = 113;
            break;
          default:
            key = 92;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }
  }

  /**
   * Hash table described by size and element expressions for the bucket array, optional first and
   * next expressions for chains, and text expressions for each entry.
   */
  public static class HashTableStructureType extends StructureType
  {
    /**
     * Recomputed from firstExpression whenever it is set: true only when the expression has
     * non-whitespace text.
     */
    public boolean wrappers;
      //true if a first expression is given

    public String sizeExpression = "";
    /**
     * setNodeArrayField parses this expression to fill nodeArrayField, and every path that sets it
     * calls that method.
     */
    public String elementExpression = "";
    /**
     * Null when the element expression does not have the expected form.
     */
    public String nodeArrayField = "";
      //set when elementExpression is validated

    public String firstExpression = "";
    /**
     * The chain's next link; empty for entry tables, whose elements are not chained.
     */
    public String nextExpression = "";

    /**
     * valueExpression and textExpression hold the split forms of the two strings.
     */
    public String valueExpressions = "";
    public String[] valueExpression = { "" };
    public String textExpressions = "";
    public String[] textExpression = new String[0];

    //presentation-related variables:
    private JPanel settingsPanel;
    /**
     * Created by buildSettingsPanel, which has to run before restoreSettings or
     * createFromSettings.
     */
    private JComboBox sizeCombo;
    private JComboBox elementCombo;
    private JComboBox firstCombo;
    private JComboBox nextCombo;
    private JComboBox valueCombo;
    private JComboBox textCombo;
    private JComboBox nodeTypeCombo;

    /**
     * This class's own text table, decoded with its own keys.
     */
    private static String[] STRINGS = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars(""))};

    /**
     * The wrapper is empty for hash tables; the node array field and the wrappers flag are derived
     * from the arguments.
     */
    public HashTableStructureType(String sizeExpression, String elementExpression,
                                  String firstExpression, String nextExpression,
                                  String valueExpressions, String textExpressions,
                                  String nodeTypeName, List displayFields)
    {
      super("", displayFields);

      this.sizeExpression = sizeExpression;
      this.elementExpression = elementExpression;
      // Called once elementExpression is set, since it parses that field.
      setNodeArrayField();

      this.firstExpression = firstExpression;
      // For example, a firstExpression of three spaces gives false.
      wrappers = this.firstExpression.length() > 0 &&
                 this.firstExpression.trim().length() > 0;
      this.nextExpression = nextExpression;

      this.valueExpressions = valueExpressions;
      valueExpression = splitValues(this.valueExpressions);
      this.textExpressions = textExpressions;
      textExpression = StringUtils.tokenizeBy(this.textExpressions, "");
      this.nodeTypeName = nodeTypeName;
    }

    /**
     * Used by copy, createFromSettings and XML loading.
     */
    public HashTableStructureType()
    {}

    /**
    **   Sets nodeArrayField to the name of the array field accessed by
    **   elementExpression, or null if it can't be determined.
    **/
    public void setNodeArrayField()
    {
      // Starts from null, so each early return leaves no field name.
      nodeArrayField = null;
      String ee = elementExpression;
      if (ee == null)
      {
        return;
      }

      // The qualifier is either a leading STRINGS[29] or, failing that, the first STRINGS[27] in
      // the expression; without either there is no field name.
      int qualIndx = -1;
      if (ee.startsWith(STRINGS[29]))
      {
        qualIndx = STRINGS[29].length();
      }
      if (qualIndx < 0)
      {
        qualIndx = ee.indexOf(STRINGS[27]);
        if (qualIndx < 0)
        {
          return;
        }
        qualIndx += STRINGS[27].length();
      }
      // What follows the qualifier has to start with an identifier, and text has to follow that
      // identifier.
      String qualSuffix = ee.substring(qualIndx);

      if (qualSuffix.length() == 0)
      {
        return;
      }
      if (!Character.isJavaIdentifierStart(qualSuffix.charAt(0)))
      {
        return;
      }

      //find the end of the identifier:
      int nameEnd = 1;
      // The identifier ends at the first character that cannot be part of a Java identifier.
      for (; (nameEnd < qualSuffix.length()); ++nameEnd)
      {
        if (!Character.isJavaIdentifierPart(qualSuffix.charAt(nameEnd)))
        {
          break;
        }
      }
      // An identifier running to the end of the text has no suffix and is not accepted.
      if (nameEnd >= qualSuffix.length())
      {
        return;
      }

      // The trimmed suffix, minus its first and last characters, has to equal STRINGS[28] after
      // trimming, otherwise no field name is set.
      String currName = qualSuffix.substring(0, nameEnd);
      String suffix = qualSuffix.substring(nameEnd).trim();
      if (!suffix.startsWith("") && !suffix.endsWith(""))
      {
        return;
      }

      if (!suffix.substring(1, suffix.length() - 1).trim().equals(STRINGS[28]))
      {
        return;
      }

      nodeArrayField = currName;
    }


    //----------compare, hash, etc----------

    public boolean equals(Object obj)
    {
      // Adds the size, element, chain and text expressions to the base comparison.
      if (!(obj instanceof HashTableStructureType))
      {
        return false;
      }

      if (!super.equals(obj))
      {
        return false;
      }

      HashTableStructureType next = (HashTableStructureType) obj;
      return sizeExpression.equals(next.sizeExpression) &&
             elementExpression.equals(next.elementExpression) &&
             firstExpression.equals(next.firstExpression) &&
             nextExpression.equals(next.nextExpression) &&
             valueExpressions.equals(next.valueExpressions) &&
             textExpressions.equals(next.textExpressions);
    }

    /**
     * Uses fields that equals compares, so equal tables hash alike.
     */
    public int hashCode()
    {
      return sizeExpression.hashCode() +
             457 * elementExpression.hashCode() +
             16353 * firstExpression.hashCode() +
             323 * nextExpression.hashCode() +
             19 * valueExpressions.hashCode() +
             3121 * textExpressions.hashCode() +
             79931 * super.hashCode();
    }

    /**
     * A single format listing the size, element, first and next expressions.
     */
    public String getFullDescription()
    {
      return STRINGS[11] + sizeExpression + STRINGS[9] +
             elementExpression + STRINGS[10] + firstExpression +
             STRINGS[12] + nextExpression + STRINGS[8];
    }


    //----------view creation----------

    public PresentationView createViewer(Type instanceType, DebugContext dc)
    {
      // The node type comes from nodeTypeFor and may be null.
      return new HashTableStructureView(this, instanceType.getName(dc),
                                          nodeTypeFor(instanceType, dc), displayFields);
    }

    /**
     * Built once and refilled from the current fields on every request.
     */
    public JPanel getSettingsPanel()
    {
      if (settingsPanel == null)
      {
        settingsPanel = buildSettingsPanel();
      }

      restoreSettings();

      return settingsPanel;
    }

    /**
    **   Create this view's settings pane, but do not restore any settings
    **/
    public JPanel buildSettingsPanel()
    {
      // The numbers are GBLPanel layout flags.
      GBLPanel panel = new GBLPanel();

      panel.addLabel(STRINGS[19], 34305);
      panel.addLabel(STRINGS[16], 33793);
      panel.addLabel(STRINGS[21], 33793);
      panel.addLabel(STRINGS[26], 32769);

      sizeCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[17], null, false);
      elementCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[23], STRINGS[14],
                                                           false);
      firstCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[13], null, false);
      nextCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[15], STRINGS[25],
                                                        false);
      valueCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[24], null, false);
      textCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[20], null, false);
      nodeTypeCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[22], null, false);
      nodeTypeCombo.addItem(STRINGS[18]);

      panel.addSpacer(97);

      return panel;
    }

    /**
    **   Write type's values into combo boxes
    **/
    private void restoreSettings()
    {
      // Writes the expressions into their combos; node type and wrappers have no row to restore.
      sizeCombo.setSelectedItem(sizeExpression);
      elementCombo.setSelectedItem(elementExpression);
      firstCombo.setSelectedItem(firstExpression);
      nextCombo.setSelectedItem(nextExpression);
      valueCombo.setSelectedItem(valueExpressions);
      textCombo.setSelectedItem(textExpressions);
    }


    /**
     * Builds a new table from the combos, deriving the node array field and the wrappers flag as
     * the constructor does.
     */
    public StructureType createFromSettings()
    {
      HashTableStructureType result = new HashTableStructureType();

      result.nodeTypeName = (String) nodeTypeCombo.getSelectedItem();

      result.sizeExpression = (String) sizeCombo.getSelectedItem();
      result.elementExpression = (String) elementCombo.getSelectedItem();
      // Called after elementExpression is set, since it parses that field.
      result.setNodeArrayField();
      result.firstExpression = (String) firstCombo.getSelectedItem();
      result.wrappers = result.firstExpression.length() > 0 &&
                        result.firstExpression.trim().length() > 0;
      result.nextExpression = (String) nextCombo.getSelectedItem();

      result.valueExpressions = (String) valueCombo.getSelectedItem();
      result.valueExpression = splitValues(result.valueExpressions);
      result.textExpressions = (String) textCombo.getSelectedItem();
      result.textExpression = result.textExpressions.length() == 0
                              ? new String[0]
                              : StringUtils.tokenizeBy(result.textExpressions, "");

      return result;
    }

    /**
     * Hash tables have no wrapper field, so these lookups return null.
     */
    public String getCurrentWrapperField()
    {
      return null;
    }

    public String getWrapperField()
    {
      return null;
    }

    protected String getTypedField()
    {
      return null;
    }


    //----------persistence----------

    public void toXML(Document doc, Element parent)
    {
      // The type tag first, then the base fields, then the table fields, leaving empty values out.
      XmlUtil.appendTextElement(doc, parent, STRINGS[1], STRINGS[7]);

      super.toXML(doc, parent);

      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[2], sizeExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[3], elementExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[6], firstExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[0], nextExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[4], valueExpressions);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[5], textExpressions);
    }

    /**
     * Loads nothing unless the type tag matches, and derives the node array field and wrappers
     * flag after reading.
     */
    public void init(Element parent)
      throws XmlException
    {
      String structType = XmlUtil.getChildTextOrDefault(parent, STRINGS[1], false, null);
      if (structType == null || !structType.equals(STRINGS[7]))
      {
        return;
      }

      super.init(parent);

      sizeExpression = GenericLinkedView.getXmlString(parent, STRINGS[2]);
      elementExpression = GenericLinkedView.getXmlString(parent, STRINGS[3]);
      // Re-derived from the loaded expression instead of being stored in XML.
      setNodeArrayField();

      firstExpression = GenericLinkedView.getXmlString(parent, STRINGS[6]);
      wrappers = firstExpression.length() > 0 && firstExpression.trim().length() > 0;
      nextExpression = GenericLinkedView.getXmlString(parent, STRINGS[0]);

      valueExpressions = GenericLinkedView.getXmlString(parent, STRINGS[4]);
      valueExpression = GenericLinkedView.splitValues(valueExpressions);
      textExpressions = GenericLinkedView.getXmlString(parent, STRINGS[5]);
      textExpression = StringUtils.tokenizeBy(textExpressions, "");
    }


    //----------Cloneable methods----------

    public StructureType copy()
    {
      // A new instance filled by copyFields.
      HashTableStructureType otherType = new HashTableStructureType();
      otherType.copyFields(this);
      return otherType;
    }

    /**
     * Recomputes nodeArrayField from the copied expression instead of copying it; the split arrays
     * are assigned, not cloned.
     */
    public void copyFields(HashTableStructureType orig)
    {
      copyRootFields(orig);

      sizeExpression = orig.sizeExpression;
      elementExpression = orig.elementExpression;
      setNodeArrayField();
      firstExpression = orig.firstExpression;
      wrappers = orig.wrappers;
      nextExpression = orig.nextExpression;
      valueExpressions = orig.valueExpressions;
      valueExpression = orig.valueExpression;
      textExpressions = orig.textExpressions;
      textExpression = orig.textExpression;
    }

    /**
     * This class's own toChars, with its own fixed value.
     */
    private static char[] toChars(String text)
    {
      char[] chars = text.toCharArray();
      if (chars.length == 1)
      {
        chars[0] ^= 0x42;
      }
      return chars;
    }

    /**
     * This class's own decoder with its own keys.
     */
    private static String decode(char[] chars)
    {
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 92;
            break;
          case 1:
            key = 82;
            break;
          case 2:
            key = 71;
            break;
          case 3:
            key = 55;
            break;
          default:
            key = 66;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }
  }

  /**
   * Array view described by size, used-element, element and element-text expressions, plus index
   * expressions entered in the settings.
   */
  public static class ArrayStructureType extends StructureType
  {
    /**
     * The total slot count; findPossibleStructures builds it from the array field plus a size
     * suffix.
     */
    public String sizeExpression = "";
    /**
     * Tells which slots are in use; collectArrayStructures builds it from one or two index fields.
     */
    public String elementUsedExpression = "";
    public String elementExpression = "";
    public String elementTextExpression = "";

    /**
     * The constructor sets it to ""; it is set from the index combo or from XML.
     */
    public String indexExpressions = "";

    //presentation-related variables:
    private JPanel settingsPanel;
    /**
     * Created by buildSettingsPanel, which has to run before restoreSettings or
     * createFromSettings.
     */
    private JComboBox sizeCombo;
    private JComboBox usedCombo;
    private JComboBox elementCombo;
    private JComboBox textCombo;
    private JComboBox indexCombo;

    /**
     * This class's own text table, decoded with its own keys.
     */
    private static String[] STRINGS = {
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")), decode(toChars("")),
        decode(toChars("")), decode(toChars(""))};

    /**
     * The wrapper is empty for arrays, and the index expressions start empty.
     */
    public ArrayStructureType(String sizeExpression, String elementUsedExpression,
                              String elementExpression, String elementTextExpression,
                              List displayFields)
    {
      super("", displayFields);
      this.elementUsedExpression = elementUsedExpression;
      this.sizeExpression = sizeExpression;
      this.elementExpression = elementExpression;
      this.elementTextExpression = elementTextExpression;

      indexExpressions = "";
    }

    /**
     * Used by copy, createFromSettings and XML loading.
     */
    public ArrayStructureType()
    {}


    //----------compare, hash, etc----------

    public boolean equals(Object obj)
    {
      // Adds the size, used, element, text and index expressions to the base comparison.
      if (!(obj instanceof ArrayStructureType))
      {
        return false;
      }

      if (!super.equals(obj))
      {
        return false;
      }

      ArrayStructureType next = (ArrayStructureType) obj;
      return sizeExpression.equals(next.sizeExpression) &&
             elementUsedExpression.equals(next.elementUsedExpression) &&
             elementExpression.equals(next.elementExpression) &&
             elementTextExpression.equals(next.elementTextExpression) &&
             indexExpressions.equals(next.indexExpressions);
    }

    /**
     * Uses fields that equals compares, so equal arrays hash alike.
     */
    public int hashCode()
    {
      return sizeExpression.hashCode() +
             457 * elementUsedExpression.hashCode() +
             323 * elementExpression.hashCode() +
             203443 * elementTextExpression.hashCode() +
             34891 * indexExpressions.hashCode() +
             79931 * super.hashCode();
    }

    /**
     * A single format listing the size, used and element expressions.
     */
    public String getFullDescription()
    {
      return STRINGS[12] +
             sizeExpression + STRINGS[14] +
             elementUsedExpression + STRINGS[11] +
             elementExpression +
             STRINGS[13];
    }


    //----------view creation----------

    public PresentationView createViewer(Type instanceType, DebugContext dc)
    {
      // Unlike the other structures, no node type is passed to the view.
      return new ArrayPresentationView(this, instanceType.getName(dc),
                                      displayFields);
    }

    /**
     * Built once and refilled from the current fields on every request.
     */
    public JPanel getSettingsPanel()
    {
      if (settingsPanel == null)
      {
        settingsPanel = buildSettingsPanel();
      }

      restoreSettings();

      return settingsPanel;
    }

    /**
    **   Create this view's settings pane, but do not restore any settings
    **/
    public JPanel buildSettingsPanel()
    {
      // The numbers are GBLPanel layout flags; the index combo is created here alongside the other
      // rows.
      GBLPanel panel = new GBLPanel();

      panel.addLabel(STRINGS[5], 34305);
      panel.addLabel(STRINGS[8], 33793);
      panel.addLabel(STRINGS[3], 33793);

      sizeCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[1], null, true);
      usedCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[2], null, false);
      elementCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[10], null, false);
      textCombo = GenericLinkedView.createLabelAndCombo(panel, STRINGS[4], null, false);

      indexCombo = new EditableComboBox(STRINGS[7]);
      panel.addLabel(STRINGS[9], 1027);
      panel.addLabel(STRINGS[6], 1027);
      panel.addLabel(STRINGS[0], 3);

      panel.addSpacer(97);

      return panel;
    }

    /**
    **   Write type's values into combo boxes
    **/
    private void restoreSettings()
    {
      // Writes all five expressions, including the index expressions, into their combos.
      sizeCombo.setSelectedItem(sizeExpression);
      usedCombo.setSelectedItem(elementUsedExpression);
      elementCombo.setSelectedItem(elementExpression);
      textCombo.setSelectedItem(elementTextExpression);

      indexCombo.setSelectedItem(indexExpressions);
    }


    /**
     * Builds a new array structure from the combos; a null index selection becomes "" so equals
     * and hashCode never see null.
     */
    public StructureType createFromSettings()
    {
      ArrayStructureType result = new ArrayStructureType();

      result.sizeExpression = (String) sizeCombo.getSelectedItem();
      result.elementUsedExpression = (String) usedCombo.getSelectedItem();
      result.elementExpression = (String) elementCombo.getSelectedItem();
      result.elementTextExpression = (String) textCombo.getSelectedItem();

      result.indexExpressions = (String) indexCombo.getSelectedItem();
      if (result.indexExpressions == null)
      {
        result.indexExpressions = "";
      }

      return result;
    }

    /**
     * Arrays have no wrapper or typed field, so these lookups return null.
     */
    public String getCurrentWrapperField()
    {
      return null;
    }

    public String getWrapperField()
    {
      return null;
    }

    protected String getTypedField()
    {
      return null;
    }


    //----------persistence----------

    public void toXML(Document doc, Element parent)
    {
      // The type tag first, then the base fields, then the array fields, leaving empty values out.
      XmlUtil.appendTextElement(doc, parent, STRINGS[18], STRINGS[21]);

      super.toXML(doc, parent);

      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[19], sizeExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[17], elementUsedExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[16], elementExpression);
      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[15], elementTextExpression);

      XmlUtil.appendNonEmptyTextElement(doc, parent, STRINGS[20], indexExpressions);
    }

    /**
     * Loads nothing unless the type tag matches.
     */
    public void init(Element parent)
      throws XmlException
    {
      String structType = XmlUtil.getChildTextOrDefault(parent, STRINGS[18], false, null);
      if (structType == null || !structType.equals(STRINGS[21]))
      {
        return;
      }

      super.init(parent);

      sizeExpression = GenericLinkedView.getXmlString(parent, STRINGS[19]);
      elementUsedExpression = GenericLinkedView.getXmlString(parent, STRINGS[17]);
      elementExpression = GenericLinkedView.getXmlString(parent, STRINGS[16]);
      elementTextExpression = GenericLinkedView.getXmlString(parent, STRINGS[15]);

      indexExpressions = GenericLinkedView.getXmlString(parent, STRINGS[20]);
    }


    //----------Cloneable methods----------

    public StructureType copy()
    {
      // A new instance filled by copyFields.
      ArrayStructureType otherType = new ArrayStructureType();
      otherType.copyFields(this);
      return otherType;
    }

    /**
     * Copies the root fields and then the five array expressions.
     */
    public void copyFields(ArrayStructureType orig)
    {
      copyRootFields(orig);

      sizeExpression = orig.sizeExpression;
      elementUsedExpression = orig.elementUsedExpression;
      elementExpression = orig.elementExpression;
      elementTextExpression = orig.elementTextExpression;

      indexExpressions = orig.indexExpressions;
    }

    /**
     * This class's own toChars, with its own fixed value.
     */
    private static char[] toChars(String text)
    {
      char[] chars = text.toCharArray();
      if (chars.length == 1)
      {
        chars[0] ^= 0x5b;
      }
      return chars;
    }

    /**
     * This class's own decoder with its own keys.
     */
    private static String decode(char[] chars)
    {
      for (int i = 0; i < chars.length; i++)
      {
        int key;
        switch (i % 5)
        {
          case 0:
            key = 106;
            break;
          case 1:
            key = 73;
            break;
          case 2:
            key = 27;
            break;
          case 3:
            key = 9;
            break;
          default:
            key = 91;
            break;
        }
        chars[i] = (char) (chars[i] ^ key);
      }
      return new String(chars).intern();
    }
  }

  /**
   * Pairs a candidate structure with its weight; the weights are sums of name scores and
   * penalties, so they can be negative, and getPriority accepts an object only when some option is
   * above zero.
   */
  public static class StructureTypeOption
  {
    public StructureType structureType;

    /**
     * Sum of the name-based weights plus any size or name penalty; -1000 marks a penalized option.
     */
    public double confidence;

    /**
     * Stores only the structure and the confidence; debugInfo is not kept.
     */
    public StructureTypeOption(StructureType structureType, double confidence,
                               ConfidenceEQ.Node debugInfo)
    {
      this.structureType = structureType;
      this.confidence = confidence;
    }
  }
}
