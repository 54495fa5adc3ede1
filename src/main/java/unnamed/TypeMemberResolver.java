package unnamed;

import com.sun.jdi.ArrayType;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Resolves the type parameters of generic reference types, substituting the
 * actual type arguments of a child type along its supertype chain.
 */
public class TypeMemberResolver {

    private Map tableCache;
    private Map resultCache;

    /**
     * Resolve a {@link SignatureTypeTable} from a {@link ReferenceType}, caching the result.
     *
     * @param ref a ReferenceType to get a table for
     * @return The {@link SignatureTypeTable} for the given ReferenceType
     */
    private SignatureTypeTable lookupTypeInfo(ReferenceType ref) {
        if(ref == null) return null;

        if(tableCache != null) {
            SignatureTypeTable table = (SignatureTypeTable)tableCache.get(ref);
            if(table != null) return table;
        }

        String generic = SafeJdi.typeGenericSignature(ref);
        if(generic == null) return null;

        SignatureTypeTable table = SignatureTypeTable.fromSignature(generic);
        if(table == null) return null;

        if(tableCache == null) tableCache = new HashMap();
        tableCache.put(ref, table);
        return table;
    }

    /**
     * Replaces special position-based placeholders in the given string with
     * contents of the given list.
     *
     * A placeholder is a NUL character followed by a letter; the letter's offset
     * from 'a' is the index in the list.
     *
     * @return The formatted string, or null if insufficient members in the list
     */
    private static String substitutePlaceholders(String str, List<String> list) {

        StringBuilder rewritten = new StringBuilder(str.length());
        int front, back;
        front = 0;

        while((back = str.indexOf('\0', front)) >= 0) {

            rewritten.append(str.substring(front, back));
            back += 2;

            if (back - 1 >= str.length()) return null;

            int idx = str.charAt(back - 1) - 'a';
            if (list != null && idx >= 0 && idx < list.size())
                rewritten.append(list.get(idx));
            else
                return null;

            front = back;
        }

        if(front < str.length())
            rewritten.append(str.substring(front, str.length()));

        return rewritten.toString();
    }

    /**
     * Retrieve the list of parameters that a generic type takes.
     *
     * Array types are unwrapped to their element type first.
     *
     * @param t type to retrieve parameters for
     * @return The list of type parameters members
     */
    public List getMembers(Type t) {
        while(t != null && t instanceof ArrayType)
            t = SafeJdi.componentType((ArrayType)t);
        if(!(t instanceof ReferenceType))
            return null;
        return getMembers((ReferenceType)t);
    }

    /**
     * Retrieve the list of parameters that a generic type takes.
     *
     * This method "looks up" the ReferenceType's associated SignatureTypeTable.
     *
     * @param ref ReferenceType to retrieve parameters for
     * @return The list of type parameters members
     */
    public List getMembers(ReferenceType ref) {
        SignatureTypeTable table = lookupTypeInfo(ref);
        if(table == null) return null;
        return table.getEntries();
    }

    /**
     * Maps the child's actual type arguments up the supertype chain onto the
     * parent's type parameters.
     */
    private List resolveInheritedMembers(List child, ReferenceType child_ref, ReferenceType parent_ref) {
        SignatureTypeTable table = lookupTypeInfo(parent_ref != null
            ? parent_ref : child_ref);
        if(table == null) return null;

        // Get path from child (actual type) to parent (currently being looked up)
        List path = new ArrayList();
        boolean showInherited = JdiUtils.canReachSupertype(child_ref, parent_ref, path);
        List parents = table.getEntries();

        if(!showInherited)
            return parents;

        // travel through hierarchy and resolve generic arguments
        Collections.reverse(path);
        ReferenceType last_ref = child_ref;
        List absolute_members = child;

        // Try to substitute any actual values
        for(Object element : path) {

            ReferenceType cur_ref = (ReferenceType)element;
            String cur_name = SafeJdi.typeName(cur_ref);
            if(cur_name == null) return parents; 

            // fetch raw list
            SignatureTypeTable typeTable = lookupTypeInfo(last_ref);
            List inherited_raw_args = (typeTable == null)
                ? null
                : typeTable.getTypeArguments(cur_name);
            List inherited_args = null;

            // substitute placeholders with actual arguments
            if(inherited_raw_args != null)
            {
                inherited_args = new ArrayList(inherited_raw_args.size());
                for(int i = 0; i < inherited_raw_args.size(); i++) {
                    String replaced = substitutePlaceholders(
                        (String)inherited_raw_args.get(i), absolute_members);
                    
                    if(replaced == null) return parents;
                    inherited_args.add(replaced);
                }
            }

            // process next link
            absolute_members = inherited_args;
            last_ref = cur_ref;
        }

        if(absolute_members == null || parents == null || absolute_members.size() != parents.size())
            return parents;

        List out = new ArrayList(absolute_members.size());
        for(int i = 0; i < absolute_members.size(); i++)
            out.add(new TypeParameter(
                ((TypeParameter)parents.get(i)).getName(),
                (String)absolute_members.get(i), ""));

        return out;
    }

    /**
     * Cached form of resolveInheritedMembers; null results are cached as well.
     */
    public List getResolvedMembers(List child, ReferenceType child_ref, ReferenceType parent_ref) {
        TypePairKey key = new TypePairKey(child, child_ref, parent_ref);

        if(resultCache == null) resultCache = new HashMap();

        List out = (List)resultCache.get(key);
        if(out != null || resultCache.containsKey(key)) return out;

        out = resolveInheritedMembers(child, child_ref, parent_ref);
        resultCache.put(key, out);
        return out;
    }
}
