/*
 * Presents an array whose size, elements, element text and used flag come from user expressions
 * held in an array structure description. Each query builds NameToValue bindings from table
 * entries, always binding the root value and, where needed, the index as a primitive and the
 * element. It evaluates the matching expression through the DebugContext and converts the result.
 * A ViewerException from evaluation does not leave these methods: the message goes to setError and
 * a fallback value is returned instead. Per-class settings are cached by type name in a static map
 * that every instance shares.
 */
package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import solsavo.viewer.IndexItem;
import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.jgrdi.DebugContext;
import solsavo.viewer.jgrdi.NameToValue;
import solsavo.viewer.jgrdi.Value;

class ArrayPresentationView extends SimplePresentationArrayView {
	/**
	 * Filled at class load through toXorChars and fromXorChars. Slots 0, 3 and 7 are binding
	 * names, and slot 2 is the first argument to createPrimitiveValue. Slots 1, 4, 5 and 6 are
	 * prefixes for error messages.
	 */
	private static String[] stringTable = new String[] {
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),
		fromXorChars(toXorChars("")),

	};
	public GenericLinkedView.ArrayStructureType structure;
	
	private String typeName;
	private List displayFields;
	
	/**
	 * Static, so entries are shared by all instances with the same typeName and live as long as
	 * the class. Nothing here removes them.
	 */
	private static Map settingsCache = new HashMap();
	
	
	ArrayPresentationView(GenericLinkedView.ArrayStructureType structure,
			String typeName, List displayFields)
	{
		super(false);
		this.structure = structure;
		this.typeName = typeName;
		this.displayFields = displayFields;
	}
	
	public List getDisplayFields() {
		return displayFields;
	}
	
	/**
	 * A blank used-expression counts every element as used. A failed evaluation also yields true,
	 * so the element stays visible while the error is shown.
	 */
	public boolean elementUsed(Value root, Value elem,
			int index, DebugContext context)
		throws ViewerException		
	{
		
		if (GenericLinkedView.isBlank(structure.elementUsedExpression))
			return true;
		
		boolean used;
		// The index is passed as its decimal text, so index 7 becomes a primitive built from "7".
		NameToValue[] ntv = new NameToValue[] {
			new NameToValue(stringTable[3], root),
			new NameToValue(stringTable[0], context.createPrimitiveValue(stringTable[2],
					String.valueOf(index)))
		};
		
		try {
			used = context.evaluate(structure.elementUsedExpression, null, ntv)
				.getValue().toBoolean(context);
		} catch (ViewerException ex) {
			setError(stringTable[4] + ex.getMessage());
			used = true;
		}
		
		return used;
	}
	
	/**
	 * Only the root is bound for the size expression. On failure the size is 0, so callers see an
	 * empty array rather than an exception.
	 */
	public int getSize(Value root, DebugContext context)
		throws ViewerException
	{
		
		int size;
		NameToValue[] ntv = new NameToValue[] {
			new NameToValue(stringTable[3], root)
		};
		
		try {
			size = context.evaluate(structure.sizeExpression, null, ntv)
				.getValue().toInt(context);
		} catch (ViewerException ex) {
			setError(stringTable[5] + ex.getMessage());
			size = 0;
		}
		
		return size;
	}
	
	/**
	 * On failure this returns the context's null value instead of throwing, and records the error.
	 */
	public Value getValue(Value root, int index, DebugContext context)
		throws ViewerException
	{
		
		Value val;
		NameToValue[] ntv = new NameToValue[] {
			new NameToValue(stringTable[3], root),
			new NameToValue(stringTable[0], context.createPrimitiveValue(stringTable[2],
					String.valueOf(index)))
		};
		
		try {
			val = context.evaluate(structure.elementExpression, null, ntv).getValue();
		} catch (ViewerException ex) {
			setError(stringTable[1] + ex.getMessage());
			val = context.createNullValue();
		}
		
		return val;
	}
	
	/**
	 * Falls back to the superclass text both when no text expression is set and when evaluating it
	 * fails. Unlike the other queries, this one also binds the element.
	 */
	public String getElementText(Value root, Value elem, int index,
				DebugContext context)
		throws ViewerException
	{
		
		if (GenericLinkedView.isBlank(structure.elementTextExpression))
			return super.getElementText(root, elem, index, context);
		
		String text;
		NameToValue[] ntv = new NameToValue[] {
			new NameToValue(stringTable[3], root),
			new NameToValue(stringTable[0], context.createPrimitiveValue(stringTable[2],
					String.valueOf(index))),
			new NameToValue(stringTable[7], elem)
		};
		
		try {
			text = context.evaluate(structure.elementTextExpression, null, ntv)
				.getValue().toString(context);
		} catch (ViewerException ex) {
			setError(stringTable[6] + ex.getMessage());
			text = super.getElementText(root, elem, index, context);
		}
		
		return text;
	}
	
	/**
	 * A non-empty structure.indexExpressions is consumed once. If it differs from userIndexEx, it
	 * replaces it and is reported through updateInfo.changeIndexes. In either case the field is
	 * then cleared, so later calls use the user's expression.
	 */
	public List getIndexes(Value val, String userIndexEx, List indexes,
			ViewerUpdateData updateInfo, DebugContext context)
		throws ViewerException
	{
		
		// If an index expression is given, only update the index expression
		// if it's actually different.

		String indexEx = userIndexEx;

		if (structure.indexExpressions.length() > 0) {
			// Mark the index expressions as having been changed, only
			// if they actually are different.
			if (!structure.indexExpressions.equals(userIndexEx)) {
				indexEx = structure.indexExpressions;
				updateInfo.changeIndexes(indexEx);
			}
			// Clearing here means the structure's index expressions take effect only on the first
			// call after they are set.
			structure.indexExpressions = "";
		}
		
		if (indexEx == null)
			return null;
		
		List newList = IndexItem.evalIndexExpressions(indexEx, indexes, context);
			
		// An empty result becomes null, so callers handle "no expression" and "no indexes" the
		// same way.
		return (newList.size() == 0) ? null : newList;
	}
	
	public void getInfo(ViewerInfo info) {
		// nothing to do
	}
	
	/**
	 * The first request for a type name creates settings with createGlobalSettings and caches
	 * them. Later views of the same type get that same object, so a change made through one is
	 * seen by all of them.
	 */
	public PresentationView.Settings getPerClassSettings() {
		Settings perClassSettings = (Settings)settingsCache.get(typeName);
		if (perClassSettings == null) {
			perClassSettings = createGlobalSettings();
			settingsCache.put(typeName, perClassSettings);
		}
		return perClassSettings;
	}
	/**
	 * Alters the input only when it has exactly one character.
	 */
	private static char[] toXorChars(String string) {
		char[] xchars = string.toCharArray();
		if (xchars.length == 1) {
			xchars[0] ^= 0x15;
		}
		return xchars;
	}

	/**
	 * XORs each character with a key chosen by its position mod 5, then interns the result.
	 */
	private static String fromXorChars(char[] xchars) {
		for (int i=0,n=xchars.length; i<n; i++) {
			int val;
			switch (i % 5) {
				case 0:
					val = 0x6f;
					break;
				case 1:
					val = 0x61;
					break;
				case 2:
					val = 0x75;
					break;
				case 3:
					val = 0x3d;
					break;
				default:
					val = 0x15;
					break;
			}
			xchars[i] = (char)((int)xchars[i] ^ val);
		}
		return new String(xchars).intern();
	}
}
