/*
 * Adapts a linked-list structure description to the SimpleLinkedListView callbacks. It evaluates
 * the wrapper, forward-link, backward-link, value and text expressions of structure in the
 * DebugContext, with the viewed object and the current node or value bound to names. Evaluation
 * errors are recorded through setError with a prefix specific to each method, and a fallback is
 * returned in place of the result. Settings are cached per class name in a static map shared by
 * all instances.
 */
package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

class ListStructureView extends SimpleLinkedListView {
   public GenericLinkedView.ListStructureType structure;
   private String className;
   private String nodeTypeName;
   private List displayFields;
   /**
    * One Settings object per class name, shared by every instance of this view.
    */
   private static Map perClassSettingsCache = new HashMap();

   /**
    * Binding names and error prefixes, read by index. Index 3 always names the viewed object, 0
    * the current node and 2 its value. Index 5 is the type name for empty primitives, and 1, 4, 6,
    * 7 and 8 prefix error messages.
    */
   private static String[] encodedStrings = { 
     decode(encode("")),
     decode(encode("")),
     decode(encode("")),
     decode(encode("")),
     decode(encode("")),
     decode(encode("")),
     decode(encode("")),
     decode(encode("")),
     decode(encode(""))
   };
   
   ListStructureView(GenericLinkedView.ListStructureType s, String className, String nodeTypeName, List displayFields) {
      // Builds a bit mask: 1 when a backward link expression is given, 8 when the first node links
      // to the last and 4 when the last links to the first. A doubly linked list with both
      // circular flags gives 1|8|4 = 13. Labels and the value column count follow.
      super(
         (s.backwardLinkExpression != null && ! s.backwardLinkExpression.equals("") ? 1 : 0) |
         (s.firstNodeLinksToLast ? 8 : 0) |
         (s.lastNodeLinksToFirst ? 4 : 0),
         s.labels,
         s.valueExpression.length
      );
      this.structure = s;
      this.className = className;
      this.nodeTypeName = nodeTypeName;
      this.displayFields = displayFields;
   }
   
   public List getDisplayFields() {
      return displayFields;
   }
   
   public Value getFirst(Value thisObject, DebugContext context)
      throws ViewerException {
      // A blank wrapper expression means the viewed object is itself the first node.
      if (GenericLinkedView.isBlank(structure.wrapperExpression))
         return thisObject;
      
      NameToValue[] args = new NameToValue[1];
      args[0] = new NameToValue(encodedStrings[3], thisObject);
      
      try {
         // Evaluates the wrapper expression with the object bound to find the first node, or
         // returns a null Value on error.
         return context.evaluate(structure.wrapperExpression, null, args).getValue();
      }
      catch(ViewerException e) {
         setError(encodedStrings[4] + e.getMessage());
      }
      return context.createNullValue();
   }
   
   /**
    * The forward link is evaluated on every call, with no blank check, binding the object and the
    * current node.
    */
   public Value getNext(Value thisObject, Value currentNode, DebugContext context)
      throws ViewerException {
      NameToValue[] args = new NameToValue[2];
      args[0] = new NameToValue(encodedStrings[3], thisObject);
      args[1] = new NameToValue(encodedStrings[0], currentNode);
      
      try {
         return context.evaluate(structure.forwardLinkExpression, null, args).getValue();
      }
      catch(ViewerException e) {
         setError(encodedStrings[7] + e.getMessage());
      }
      return context.createNullValue();
   }
   
   public Value getPrevious(Value thisObject, Value currentNode, DebugContext context)
   throws ViewerException {
      // Without a backward link, a Java null is returned, not a null Value. A failed evaluation,
      // by contrast, returns context.createNullValue().
      if(GenericLinkedView.isBlank(structure.backwardLinkExpression))
         return null;
      
      NameToValue[] args = new NameToValue[2];
      args[0] = new NameToValue(encodedStrings[3], thisObject);
      args[1] = new NameToValue(encodedStrings[0], currentNode);
      
      try {
         return context.evaluate(structure.backwardLinkExpression, null, args).getValue();
      }
      catch(ViewerException e) {
         setError(encodedStrings[8] + e.getMessage());
      }
      return context.createNullValue();
   }
   
   public Value getNodeValue(Value thisObject, Value node, int index, DebugContext context)
      throws ViewerException {   
      // The index must lie within valueExpression. A blank entry yields an empty primitive without
      // evaluation, and that primitive is also the error fallback.
      if(GenericLinkedView.isBlank(structure.valueExpression[index]))
         return context.createPrimitiveValue(encodedStrings[5], "");
      
      NameToValue[] args = new NameToValue[2];
      args[0] = new NameToValue(encodedStrings[3], thisObject);
      args[1] = new NameToValue(encodedStrings[0], node);
      
      try {
         return context.evaluate(structure.valueExpression[index], null, args).getValue();
      }
      catch(ViewerException e) {
         setError(encodedStrings[6] + e.getMessage());
      }
      return context.createPrimitiveValue(encodedStrings[5], "");
   }
   
   public String getNodeValueText(Value thisObject, Value node, Value value, int index, DebugContext context)
      throws ViewerException {
      // text expressions may be fewer than value expressions. A missing or blank entry, or a
      // failed evaluation, falls back to the base class text.
      if (structure.textExpression.length <= index || GenericLinkedView.isBlank(structure.textExpression[index]))
         return super.getNodeValueText(thisObject, node, value, index, context);
      
      NameToValue[] args = new NameToValue[3];
      args[0] = new NameToValue(encodedStrings[3], thisObject);
      args[1] = new NameToValue(encodedStrings[0], node);
      args[2] = new NameToValue(encodedStrings[2], value);
      
      try {
         // The node's value is bound too, so the text expression can format it. The result is
         // converted to text through the debug context.
         return context.evaluate(structure.textExpression[index], null, args).getValue().toString(context);
      }
      catch(ViewerException e) {
         setError(encodedStrings[1] + e.getMessage());
      }
      return super.getNodeValueText(thisObject, node, value, index, context);
   }
   
   /**
    * Field name taken from the structure's wrapper description.
    */
   public String getFirstNodeField() {
      return structure.getWrapperField();
   }
   
   public String getNodeType() 
      throws ViewerException {
      return nodeTypeName;
   }
   
   /**
    * Contributes nothing to info.
    */
   public void getInfo(ViewerInfo info) {
   }
   
   /**
    * The first call for a class name stores settings from createGlobalSettings. Later calls return
    * that same object.
    */
   public Settings getPerClassSettings() {
      Settings result = (Settings) perClassSettingsCache.get(className);
      if (result == null) {
         result = createGlobalSettings();
         perClassSettingsCache.put(className, result);
      }
      return result;
   }
   private static char[] encode(final String s) {
     char[] chArray = s.toCharArray();
     if (chArray.length == 1) {
       chArray[0] = (char) (chArray[0] ^ 'l');
     }
     return chArray;
   }
   
   private static String decode(final char[] eArray) {
     for (int i = 0, c = eArray.length; (c = eArray.length) > i; i++)
       eArray[i] = (char) (eArray[i] ^ (
         i % 5 == 0 ? 'C'
         : i % 5 == 1 ? 'p'
         : i % 5 == 2 ? 41
         : i % 5 == 3 ? '$'
         : 'l'
       ));
       return new String(eArray).intern();
   }
   
}
