package unnamed;

import java.lang.reflect.Field;
import java.lang.reflect.Method;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.JToolBar;
import javax.swing.plaf.ToolBarUI;

/**
 * Provides reflective access to toolbar UI internals for extracting integer information
 * about a toolbar.  All lookups fail gracefully, in which case the methods return
 * <code>null</code>.
 */
public final class ToolBarReflection
{
	// the classes looked up by name
	private static Class toolBarUiClass;
	private static Class toolBarClass;
	private static Class intClass;
	private static String[] lookupNames;
	
	// the looked up fields and methods
	private static Field toolBarIconField;	
	private static Method getIconMethod;
	private static Method getPositionMethod;
	private static Method getIndexMethod;
	
	/**
	 * Returns the position value computed for the toolbar.
	 * @param tbui A ToolBarUI object, referencing the UI implementation of the interested JToolBar.
	 * @param tb A JToolBar object, referencing the interested JToolBar.
	 * @return An Integer object, denoting the position.  This value may be <code>null</code>
	 * if this class fails to extract integer information.
	 */
	public static Integer getIndicatorPosition(ToolBarUI tbui, JToolBar tb)
	{
		Object xiconObj;
		Icon icon;
		Object resultObj;
		Object rectObj;
		
		if (ToolBarReflection.getIndexMethod == null)
		{
			return null;
		}
		
		xiconObj = ClassLoaderUtil.getFieldValue(ToolBarReflection.toolBarIconField, tbui, null);
		if (!(xiconObj instanceof Icon))
		{
			return null;
		}
		icon = (Icon)xiconObj;
		
		rectObj = ClassLoaderUtil.invoke(ToolBarReflection.getIconMethod, tbui, null,
			new Object[] { tb });
		resultObj = ClassLoaderUtil.invoke(ToolBarReflection.getPositionMethod,
			null, null, new Object[] { icon, rectObj });
		if (resultObj instanceof Integer)
		{
			return (Integer)resultObj;
		}
		return null;
	}
	
	/**
	 * Returns the index value computed for the toolbar.
	 * @param tbui A ToolBarUI object, referencing the UI implementation of the interested JToolBar.
	 * @param tb A JToolBar object, referencing the interested JToolBar.
	 * @return An Integer object, denoting the index.  This value may be <code>null</code>
	 * if this class fails to extract integer information.
	 */
	public static Integer getIndicatorIndex(ToolBarUI tbui, JToolBar tb)
	{
		Object xiconObj;
		Icon icon;
		Object rectObj;
		Object resultObj;
		
		if (ToolBarReflection.getIndexMethod == null)
		{
			return null;
		}
		
		xiconObj = ClassLoaderUtil.getFieldValue(ToolBarReflection.toolBarIconField, tbui, null);
		if (!(xiconObj instanceof Icon))
		{
			return null;
		}
		icon = (Icon)xiconObj;
		
		rectObj = ClassLoaderUtil.invoke(ToolBarReflection.getIconMethod, tbui, null,
			new Object[] { tb });
		if (rectObj == null)
		{
			return null;
		}
			
		resultObj = ClassLoaderUtil.invoke(ToolBarReflection.getIndexMethod, null, null,
			new Object[] { icon, rectObj });
		if (resultObj instanceof Integer)
		{
			return (Integer)resultObj;
		}
		return null;
	}
    
	/**
	 * Initialise reflection.
	 */
	private static void initReflection()
	{
        ToolBarReflection.lookupNames = new String[] { fromKeyChars(toKeyChars("")), fromKeyChars(toKeyChars("")), fromKeyChars(toKeyChars("")), fromKeyChars(toKeyChars("")), fromKeyChars(toKeyChars("")), fromKeyChars(toKeyChars("")), fromKeyChars(toKeyChars("")) };
        
        ToolBarReflection.toolBarUiClass = ClassLoaderUtil.findClass(ToolBarReflection.lookupNames[6], null);
		if (ToolBarReflection.toolBarUiClass == null)
		{
			return;
		}
		
		ToolBarReflection.toolBarClass = ClassLoaderUtil.findClass(ToolBarReflection.lookupNames[5], null);
		if (ToolBarReflection.toolBarClass == null)
		{
			return;
		}
		
		ToolBarReflection.intClass = ClassLoaderUtil.findClass(ToolBarReflection.lookupNames[4], null);
		if (ToolBarReflection.intClass == null)
		{
			return;
		}
		
		ToolBarReflection.toolBarIconField = ClassLoaderUtil.findField(ToolBarReflection.toolBarClass, ToolBarReflection.lookupNames[3], null);
		if (ToolBarReflection.toolBarIconField == null)
		{
			return;
		}
		
		if (!AccessChecker.makeAccessible(ToolBarReflection.toolBarIconField))
		{
			ToolBarReflection.toolBarIconField = null;
			return;
		}
		
		ToolBarReflection.getIconMethod = ClassLoaderUtil.findMethod(ToolBarReflection.toolBarClass, ToolBarReflection.lookupNames[0], null, new Class[] { JComponent.class });
		if (ToolBarReflection.getIconMethod == null)
		{
			return;
		}
		
		if (!AccessChecker.makeAccessible(ToolBarReflection.getIconMethod))
		{
			ToolBarReflection.getIconMethod = null;
			return;
		}
		
		// get position method
		ToolBarReflection.getPositionMethod = ClassLoaderUtil.findMethod(ToolBarReflection.toolBarUiClass, ToolBarReflection.lookupNames[1], null,
			new Class[] { Icon.class, ToolBarReflection.intClass });
		if (ToolBarReflection.getPositionMethod == null)
		{
			return;
		}
		
		if (!AccessChecker.makeAccessible(ToolBarReflection.getPositionMethod))
		{
			ToolBarReflection.getPositionMethod = null;
			return;
		}
		
		// get getIndex method
		ToolBarReflection.getIndexMethod = ClassLoaderUtil.findMethod(ToolBarReflection.toolBarUiClass, ToolBarReflection.lookupNames[2], null,
			new Class[] { Icon.class, ToolBarReflection.intClass });
		if (ToolBarReflection.getIndexMethod == null)
		{
			return;
		}
		
		if (!AccessChecker.makeAccessible(ToolBarReflection.getIndexMethod))
		{
			ToolBarReflection.getIndexMethod = null;
			return;
		}
	}
	
	/**
	 * Private constructor to prevent instantiation of this utility class.
	 */
	private ToolBarReflection()
	{
	}
	
    private static char[] toKeyChars(final String s) {
        char[] ca = s.toCharArray();
        if (ca.length == 1) {
            ca[0] ^= 0x7d;
        }
        return ca;
    }
    
    private static String fromKeyChars(final char[] ca) {
        char[] ca2 = ca;
        for (int n = ca.length, i = 0; i < n; ++i) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 1;
                    break;
                case 1:
                    key = 20;
                    break;
                case 2:
                    key = 42;
                    break;
                case 3:
                    key = 90;
                    break;
                default:
                    key = 125;
                    break;
            }
        	ca2[i] ^= (char) key;
        }
        return new String(ca2).intern();
    }
	
	static
	{
		ToolBarReflection.initReflection();
	}
}
