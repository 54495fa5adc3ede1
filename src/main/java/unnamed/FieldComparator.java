/*
 * Orders JDI Field objects in one of four modes and keeps one shared comparator per mode in a map
 * keyed by its label. compare casts both arguments to Field and delegates to compareFields, which
 * treats a disconnected VM, an out-of-memory VM or a collected object as a tie. Each mode first
 * applies its own key, then breaks ties on the case-insensitive field name and finally on
 * Field.compareTo. Mode 0 skips the name step.
 */
package unnamed;

import com.sun.jdi.Field;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.Comparator;
import java.util.HashMap;
import java.util.Map;

public class FieldComparator implements Comparator {

    public FieldComparator(int mode)
    {
        this.mode = mode;
    }

    public static int count()
    {
        return labels.length;
    }

    public static String getLabel(int i)
    {
        return labels[i];
    }

    public static FieldComparator fromLabel(String label)
    {
        // Returns null for an unknown label; the comparators come from the static map, so all
        // callers share the same instance for each mode.
        return (FieldComparator)byLabel.get(label);
    }

    /**
     * Returning 0 on these JDI failures lets a sort finish instead of throwing, but the affected
     * pairs are left in no particular order.
     */
    public int compareFields(Field field1, Field field2)
    {
        try
        {
            return compareByMode(field1, field2);
        }
        catch(VMDisconnectedException exception)
        {
            return 0;
        }
        catch(VMOutOfMemoryException exception1)
        {
            return 0;
        }
        catch(ObjectCollectedException exception2)
        {
            return 0;
        }
    }

    /**
     * Example in mode 3: fields int b and int A have equal type names, so the case-insensitive
     * names decide and A sorts first. Mode 2 has no first key and starts directly at the name.
     */
    private int compareByMode(Field field1, Field field2)
    {
        if(mode == 0)
        {
            int result = JdiUtils.compareTypes(field1.declaringType(), field2.declaringType());
            if(result != 0)
                return result;
        } else
        if(mode == 1)
        {
            int result = field1.declaringType().name().compareToIgnoreCase(field2.declaringType().name());
            if(result != 0)
                return result;
        } else
        if(mode == 3)
        {
            int result = field1.typeName().compareToIgnoreCase(field2.typeName());
            if(result != 0)
                return result;
        }
        int result;
        if(mode == 0)
        {
            // Mode 0 goes straight to Field.compareTo once the declaring types tie, without
            // comparing names.
            return field1.compareTo(field2);
        } else
        {
            result = field1.name().compareToIgnoreCase(field2.name());
            if(result != 0)
                return result;
            return field1.compareTo(field2);
        }
    }

    public int compare(Object obj, Object obj1)
    {
        return compareFields((Field)obj, (Field)obj1);
    }

    /**
     * Mode values for the constructor; they match the label indexes used by getLabel and
     * fromLabel.
     */
    public static final int BY_DECLARING_TYPE = 0;
    public static final int BY_DECLARING_TYPE_NAME = 1;
    public static final int BY_NAME = 2;
    public static final int BY_TYPE_NAME = 3;
    private static final int NAME_FALLBACK = 4;
    private static String labels[];
    private static Map byLabel;
    private int mode;

    /**
     * Builds the four labels and maps each one to a comparator whose mode equals its index, so the
     * entries line up with the BY_ constants 0 to 3.
     */
    static 
    {
        labels = new String[4];
        labels[0] = fromXorChars(toXorChars(""));
        labels[1] = fromXorChars(toXorChars(""));
        labels[2] = fromXorChars(toXorChars(""));
        labels[3] = fromXorChars(toXorChars(""));
        byLabel = new HashMap();
        for(int i = 0; i < 4; i++)
            byLabel.put(labels[i], new FieldComparator(i));

    }

    private static char[] toXorChars(String s)
    {
        char xor[] = s.toCharArray();
        if(xor.length == 1)
            xor[0] ^= 0x1e;
        return xor;
    }

    private static String fromXorChars(char xor[])
    {
        byte key[] = {
            95, 90, 30, 73, 30
        };
        for(int i = 0; i < xor.length; i++)
            xor[i] ^= key[i % key.length];

        return (new String(xor)).intern();
    }
}
