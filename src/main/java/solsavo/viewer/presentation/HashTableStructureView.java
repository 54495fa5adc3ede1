/*
 * Adapts a hash-table structure description to the SimpleLinkedHashView callbacks. Each callback
 * binds the viewed object to a name, together with a node, node array, position or node info as
 * needed, and evaluates the matching expression of structure in the DebugContext. A
 * ViewerException is caught rather than passed on: its message goes to setError behind a prefix
 * specific to that method, and a fallback is returned. The fallback is 0, a null Value, an empty
 * primitive or the base class text. Settings are shared per class name through a static cache.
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

class HashTableStructureView extends SimpleLinkedHashView {
   public GenericLinkedView.HashTableStructureType structure;
   private String className;
   private String nodeTypeName;
   private List displayFields;
   /**
    * Shared by every instance and keyed by class name, so all views built for the same class name
    * get the same Settings object.
    */
   private static Map perClassSettingsCache = new HashMap();
   
   /**
    * Binding names and error-message prefixes, read by index. Index 0 always names the viewed
    * object, and 2, 5, 6 and 10 name the node array, node, position and node info. Indices 3 and 8
    * are type names for created primitives, and 1, 4, 7, 9, 11 and 12 prefix error messages.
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
     decode(encode("")),
     decode(encode("")),
     decode(encode("")),
     decode(encode("")),
     decode(encode(""))
   };
   
   HashTableStructureView(GenericLinkedView.HashTableStructureType s, String className, String nodeTypeName, List displayFields) {
      // The base view receives one value column per value expression. Its second argument is true
      // only when nextExpression is non-null and non-empty, meaning nodes in a bucket are chained.
      super(s.valueExpression.length, s.nextExpression != null && ! s.nextExpression.equals(""), s.wrappers);
      this.structure = s;
      this.className = className;
      this.nodeTypeName = nodeTypeName;
      this.displayFields = displayFields;
   }
   
   public List getDisplayFields() {
      return displayFields;
   }
   
   /**
    * Evaluates sizeExpression with the object bound and converts the result to an int. If
    * evaluation or conversion fails, the error is recorded and 0 is returned.
    */
   public int getElementCount(Value thisObject, DebugContext context)
      throws ViewerException {
      NameToValue[] args = new NameToValue[1];
      args[0] = new NameToValue(encodedStrings[0], thisObject);
      
      try {
         Value r = context.evaluate(structure.sizeExpression, null, args).getValue();
         return r.toInt(context);
      }
      catch(ViewerException e) {
         setError(encodedStrings[11] + e.getMessage());
      }
      return 0;
   }
   
   /**
    * The position is turned into a debugger primitive built from its decimal text, so position 3
    * is created from "3". It is bound next to the object before elementExpression is evaluated.
    */
   public Value getElement(Value thisObject, int elementPosition, DebugContext context)
      throws ViewerException {
      NameToValue[] args = new NameToValue[2];
      args[0] = new NameToValue(encodedStrings[0], thisObject);
      args[1] = new NameToValue(encodedStrings[6], context.createPrimitiveValue(encodedStrings[8], String.valueOf(elementPosition)));
      
      try {
         return context.evaluate(structure.elementExpression, null, args).getValue();
      }
      catch(ViewerException e) {
         setError(encodedStrings[7] + e.getMessage());
      }
      return context.createNullValue();
   }
   
   /**
    * Evaluates firstExpression with both the object and the node array in scope, yielding the head
    * node of a bucket, or a null Value on error.
    */
   public Value getFirstNode(Value thisObject, Value nodeArray, DebugContext context)
      throws ViewerException {
      NameToValue[] args = new NameToValue[2];
      args[0] = new NameToValue(encodedStrings[0], thisObject);
      args[1] = new NameToValue(encodedStrings[2], nodeArray);
      
      try {
         return context.evaluate(structure.firstExpression, null, args).getValue();
      }
      catch(ViewerException e) {
         setError(encodedStrings[1] + e.getMessage());
      }
      return context.createNullValue();
   }
   
   public Value getNextNode(Value thisObject, Value node, DebugContext context)
      throws ViewerException {
      // An empty next expression means buckets hold no chains, so a null Value ends the walk
      // without evaluating anything.
      if(structure.nextExpression.length() == 0)
         return context.createNullValue();
      
      NameToValue[] args = new NameToValue[2];
      args[0] = new NameToValue(encodedStrings[0], thisObject);
      args[1] = new NameToValue(encodedStrings[5], node);
      
      try {
         return context.evaluate(structure.nextExpression, null, args).getValue();
      }
      catch(ViewerException e) {
         setError(encodedStrings[12] + e.getMessage());
      }
      return context.createNullValue();
   }
   
   public Value getNodeValue(Value thisObject, Value nodeValue, int index, DebugContext context)
      throws ViewerException {
      // The index must lie within valueExpression. A blank entry yields an empty primitive instead
      // of an evaluation, and the same empty primitive is the fallback after an error.
      if(GenericLinkedView.isBlank(structure.valueExpression[index]))
         return context.createPrimitiveValue(encodedStrings[3], "");
      
      NameToValue[] args = new NameToValue[2];
      args[0] = new NameToValue(encodedStrings[0], thisObject);
      args[1] = new NameToValue(encodedStrings[5], nodeValue);
      
      try {
         return context.evaluate(structure.valueExpression[index], null, args).getValue();
      }
      catch(ViewerException e) {
         setError(encodedStrings[4] + e.getMessage());
      }
      return context.createPrimitiveValue(encodedStrings[3], "");
   }
   
   public String getNodeValueText(Value thisObject, Value nodeValue, Value nodeInfo, int index, DebugContext context)
      throws ViewerException {
      // textExpression may be shorter than valueExpression. A missing or blank entry falls back to
      // the base class text, and so does a failed evaluation once its error is recorded.
      if(structure.textExpression.length <= index || GenericLinkedView.isBlank(structure.textExpression[index]))
         return super.getNodeValueText(thisObject, nodeValue, nodeInfo, index, context);
      
      NameToValue[] args = new NameToValue[3];
      args[0] = new NameToValue(encodedStrings[0], thisObject);
      args[1] = new NameToValue(encodedStrings[5], nodeValue);
      args[2] = new NameToValue(encodedStrings[10], nodeInfo);
      
      try {
         // The evaluated Value is converted to text through the debug context, not through Java's
         // own toString.
         return context.evaluate(structure.textExpression[index], null, args).getValue().toString(context);
      }
      catch(ViewerException e) {
         setError(encodedStrings[9] + e.getMessage());
      }
      return super.getNodeValueText(thisObject, nodeValue, nodeInfo, index, context);
   }
   
   public String getNodeType() 
      throws ViewerException {
      return nodeTypeName;
   }
      
   public String getNodeArrayField() {
      return structure.nodeArrayField;
   }
   
   /**
    * Contributes nothing to info.
    */
   public void getInfo(ViewerInfo info) {
   }
   
   /**
    * Lazily creates this class name's Settings from createGlobalSettings on first request and
    * returns the cached object on every later call.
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
       chArray[0] = (char) (chArray[0] ^ 'I');
     }
     return chArray;
   }
   
   private static String decode(final char[] eArray) {
     for (int i = 0, c = eArray.length; (c = eArray.length) > i; i++)
       eArray[i] = (char) (eArray[i] ^ (
         i % 5 == 0 ? 0x7C
         : i % 5 == 1 ? 0x29
         : i % 5 == 2 ? 20
         : i % 5 == 3 ? '>'
         : 'I'
       ));
       return new String(eArray).intern();
   }
   
}
