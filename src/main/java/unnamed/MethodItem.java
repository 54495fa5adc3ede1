/*
 * Builds a sortable list entry for one JDI method. The constructor gathers parameter descriptions,
 * how each argument type relates to the declaring type, field accessibility, inheritance depth
 * relative to the receiver, display text, a sort key and method flags, and passes them to the base
 * class's initialize. buildParameters merges declared type names, the generic signature parsed by
 * parseSignature and the local variable table, falling back when any of them is missing. Entries
 * sort by sort key, then depth, then text, and equals and hashCode use the same three fields; a
 * separate caller-given order drives compareOrder.
 */
package unnamed;

import com.sun.jdi.AbsentInformationException;
import com.sun.jdi.ClassNotLoadedException;
import com.sun.jdi.ClassType;
import com.sun.jdi.LocalVariable;
import com.sun.jdi.Method;
import com.sun.jdi.NativeMethodException;
import com.sun.jdi.ObjectCollectedException;
import com.sun.jdi.ReferenceType;
import com.sun.jdi.Type;
import com.sun.jdi.VMDisconnectedException;
import com.sun.jdi.VMOutOfMemoryException;

import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

public class MethodItem extends MethodInfo implements SortableItem, SortedRecord {

    private Method method;

    /**
     * Display text assembled in the constructor; used by toString and as the last tie-breaker in
     * compareSortKey and equals.
     */
    private String text;

    /**
     * Built from the method name (constructors excepted), the owner of each parameter, static and
     * abstract markers and the return type name; the first key of comparison and equality.
     */
    private String sortKey;

    /**
     * Signed superclass-chain distance between the declaring type and the receiver, or
     * MAX_DISTANCE when unrelated; see computeDepth.
     */
    private int depth;

    private int order;

    /**
     * computeDepth returns this for unrelated classes or when the VM fails, so those methods sort
     * after related ones that share a sort key.
     */
    private static final int MAX_DISTANCE = 10000;

    /**
     * True only for public or protected methods; toDisplayString uses it to drop some names.
     */
    private boolean accessible;

    /**
     * Generic signature, possibly null; buildParameters and toDisplayString fall back to other
     * data when it is.
     */
    private String signature2;

    private ReferenceType declaringType;

    public MethodItem(
            Method method,
            boolean[] subFlags,
            ReferenceType contextClass,
            ReferenceType receiver,
            List argsInfo,
            List fields,
            List typeVarTypes,
            TypeMemberResolver typeResolver,
            int availableOrder,
            ReferenceType type,
            boolean showSynthetic,
            boolean placeHolder) {
        super();
        this.method = method;
        accessible = method.isPublic() || method.isProtected();
        String jniSign = SafeJdi.signature(method);
        signature2 = SafeJdi.typeComponentGenericSignature(method);

        // One-element arrays act as output parameters that buildParameters fills with the return
        // type name and its simple form.
        String[] returnType = new String[1];
        String[] genericReturnType = new String[1];
        List args =
                buildParameters(
                        method, typeVarTypes, returnType, genericReturnType, signature2, placeHolder);

        boolean isConstructor = method.isConstructor();
        List typeVars = null;
        // Only constructors get type variables, taken from the receiver through the resolver; for
        // any other method typeVars stays null and no type-variable list goes into the text.
        if (isConstructor) {
            typeVars = typeResolver.getMembers(receiver);
        }

        order = availableOrder;
        // A non-null type argument takes precedence over the declaring type JDI reports.
        if (type != null) {
            declaringType = type;
        } else {
            declaringType = SafeJdi.declaringType2(method);
        }
        // For each argument, records how its native type relates to the declaring type; argsInfo
        // must hold ArgumentValue items with ReferenceType native types, and subFlags, when
        // present, at least as many entries. A flagged SUPER relation between two class types
        // clears the flag in the caller's array for a private method, or when the direct subclass
        // leading to the argument type exists and is not accessible.
        AccessLevel[] relations = new AccessLevel[argsInfo.size()];
        for (int i = 0; i < argsInfo.size(); i++) {
            ReferenceType m = (ReferenceType) ((ArgumentValue) argsInfo.get(i)).getValue().getNativeType();
            relations[i] = JdiUtils.getRelation(declaringType, m);
            if (subFlags != null
                    && subFlags[i]
                    && relations[i] == AccessLevel.SUPER
                    && declaringType instanceof ClassType
                    && m instanceof ClassType) {
                if (method.isPrivate()) {
                    subFlags[i] = false;
                } else {
                    ClassType cand =
                            JdiUtils.findDirectSubclass((ClassType) declaringType, (ClassType) m);
                    if (cand != null
                            && !JdiUtils.isAccessible(
                            cand, declaringType, cand, method, AccessLevel3.CLASS)) {
                        subFlags[i] = false;
                    }
                }
            }
        }

        // A null declaring type gets depth 0, the same value computeDepth gives for non-class
        // types.
        depth =
                declaringType == null
                        ? 0
                        : computeDepth(declaringType, receiver);

        // fieldAccess[i] says whether field i's type is accessible from the declaring type and
        // receiver for this method; fields must hold VariableInfo items.
        boolean[] fieldAccess = new boolean[fields.size()];
        for (int i = 0; i < fields.size(); i++) {
            VariableInfo var = (VariableInfo) fields.get(i);
            fieldAccess[i] =
                    JdiUtils.isAccessible(
                            var.getType(), declaringType, receiver, method, var.getOwner());
        }

        String name = method.name();

        String ownerTypeName =
                declaringType == null
                        ? ""
                        : SafeJdi.typeName(declaringType);

        String basicName = name;
        // Constructors take the owner's simple name: for owner a.b.C, lastIndexOf('.') is 3 and
        // basicName becomes C; with no dot the whole name is used.
        if (isConstructor) {
            int ndx = ownerTypeName.lastIndexOf('.');
            basicName = ndx < 0 ? ownerTypeName : ownerTypeName.substring(ndx + 1);
        }

        boolean isStatic = method.isStatic();
        boolean isEntryPoint = false;
        // Marked as an entry point only when static, public, and both the name and the JNI
        // signature match fixed table entries.
        if (isStatic
                && method.isPublic()
                && basicName.equals(MethodItem.strings[4])
                && jniSign.equals(MethodItem.strings[2])) {
            isEntryPoint = true;
        }

        // Non-virtual invocation is offered only for instance methods that are neither private nor
        // final and whose declaring type is known and differs from the context class.
        boolean allowNonVirtual =
                !isStatic
                        && !method.isPrivate()
                        && !method.isFinal()
                        && declaringType != null
                        && (!SafeJdi.safeEquals(declaringType, contextClass));

        // Determine display text
        StringBuilder nameExp = new StringBuilder();
        // qualName becomes the sort key and nameExp the display text; constructors add no name to
        // either here.
        StringBuilder qualName = new StringBuilder();

        if (!isConstructor) {
            qualName.append(basicName);
            qualName.append(' ');

            nameExp.append(basicName);
            nameExp.append(MethodItem.strings[3]);
        }

        String modifiers = JdiUtils.describeModifiers(method, showSynthetic);
        // The trailing space is added only when there are modifiers, so no stray blank appears
        // otherwise.
        if (modifiers.length() > 0) {
            nameExp.append(modifiers);
            nameExp.append(" ");
        }

        String returnTypeSigName = "";
        String returnTypeName = null;
        String genericRetTypeName = null;
        // Constructors have no return type: returnTypeName and genericRetTypeName stay null and
        // returnTypeSigName stays empty.
        if (!isConstructor) {
            returnTypeName = method.returnTypeName();
            returnTypeSigName = returnTypeName + " ";
            genericRetTypeName = genericReturnType[0];
            nameExp.append(genericRetTypeName);
            nameExp.append(" ");
        }

        nameExp.append(basicName);

        // Type variable names are joined with the separator entry, with none before the first.
        if (typeVars != null) {
            nameExp.append("");
            for (int i = 0; i < typeVars.size(); i++) {
                if (i > 0) {
                    nameExp.append(MethodItem.strings[6]);
                }
                nameExp.append(((TypeParameter) typeVars.get(i)).getName());
            }
            nameExp.append("");
        }

        nameExp.append("");
        // Each parameter adds its plain text to the display, with separators only between items,
        // and its owner plus a space to the sort key.
        for (int i = 0; i < args.size(); i++) {
            nameExp.append(((MethodSignature) args.get(i)).getPlainText());
            qualName.append(MethodSignature.ownerOf((MethodSignature) args.get(i)));
            qualName.append(' ');
            if (i + 1 < args.size()) {
                nameExp.append(MethodItem.strings[6]);
            }
        }
        nameExp.append("");

        // Non-constructors with a known declaring type get the owner type name and method name
        // appended to the display text.
        if (declaringType != null && !isConstructor) {
            nameExp.append(MethodItem.strings[5]
                    + ownerTypeName
                    + "" + basicName + MethodItem.strings[7]);
        }

        text = nameExp.toString();

        // Static and abstract markers and then the return type follow the parameters in the sort
        // key.
        qualName.append(isStatic ? "" : "");
        boolean isAbstract = method.isAbstract();
        qualName.append(isAbstract ? "" : "");
        qualName.append(returnTypeSigName);
        sortKey = qualName.toString();

        // Determine JNI signature
        String jni = jniSign;
        // Cuts the JNI signature after its closing parenthesis, dropping the return type: for
        // (I)V, ndx is 2 and jni becomes (I); without a parenthesis it is kept whole.
        int ndx = jni.lastIndexOf(')');
        if (ndx >= 0) {
            jni = jni.substring(0, ndx + 1);
        }

        String rtnName = returnType[0];
        // rtnName is the return type name followed by whatever simplifyTypeName gives for it.
        rtnName = rtnName + JdiUtils.simplifyTypeName(rtnName, returnTypeName, true);

        EnumSet flags = EnumSet.noneOf(MethodFlag.class);
        if (isConstructor) {
            flags.add(MethodFlag.CONSTRUCTOR);
        }
        if (method.isSynthetic()) {
            flags.add(MethodFlag.SYNTHETIC);
        }
        if (isStatic) {
            flags.add(MethodFlag.STATIC);
        }
        if (isAbstract) {
            flags.add(MethodFlag.ABSTRACT);
        }
        if (isEntryPoint) {
            flags.add(MethodFlag.ENTRY_POINT);
        }
        if (allowNonVirtual) {
            flags.add(MethodFlag.CAN_INVOKE_NONVIRTUAL);
        }
        if (method.isVarArgs()) {
            flags.add(MethodFlag.VARARGS);
        }

        // The lookup key is the name, a separator entry and the parameter part of the JNI
        // signature.
        initialize(
                name,
                args,
                typeVars,
                basicName + MethodItem.strings[1] + jni,
                jniSign,
                returnTypeName,
                genericRetTypeName,
                returnType[0],
                rtnName,
                subFlags,
                fieldAccess,
                relations,
                ownerTypeName,
                flags);
    }

    /**
     * Builds one MethodSignature per declared parameter and writes the return type name and its
     * simple form into the two output arrays. Parameter names come from the local variable table
     * only when placeHolder is false and the table can be read; otherwise names stay null.
     */
    private static List buildParameters(
            Method method,
            List contextTypeVars,
            String[] outReceiver,
            String[] outReceiverSimple,
            String signature,
            boolean placeHolder) {
        List argTypes = method.argumentTypeNames();

        outReceiver[0] = method.returnTypeName();
        outReceiverSimple[0] = simpleName(method.returnTypeName());
        List params = new ArrayList(argTypes.size());

        List argTypes2 = null;
        // When a parameter type is not loaded, argTypes2 stays null and every parameter gets a
        // null Type.
        try {
            argTypes2 = method.argumentTypes();
        } catch (ClassNotLoadedException ex) {
        }

        List local = null;
        if (!placeHolder) {
            try {
                // Native methods, or classes without variable information, leave local null.
                local = method.arguments();
            } catch (AbsentInformationException | NativeMethodException ex) {
            }
        }
        List sig = null;
        List sigSimple = null;
        if (signature != null) {
            sigSimple = new ArrayList();
            sig = parseSignature(signature, contextTypeVars, true, sigSimple);
            // The parsed list must hold one entry per parameter plus the return type, e.g. three
            // for two parameters; otherwise the generic data is dropped and the declared names are
            // used.
            if (sig.size() != argTypes.size() + 1) {
                sig = null;
                sigSimple = null;
            }
        }

        List typeNames = sig == null ? argTypes : sig;
        boolean varArgs = method.isVarArgs();

        // Count of leading parameters with no local variable entry: with three declared types and
        // two locals, excess is 1, so parameter 0 is built by the first loop and locals 0 and 1
        // map to parameters 1 and 2; with no locals, every parameter is built by the first loop.
        int excess = argTypes.size() - (local == null ? 0 : local.size());

        for (int i = 0; i < excess; i++) {
            params.add(
                    new MethodSignature(
                            (String) typeNames.get(i),
                            sigSimple == null
                                    ? simpleName((String) typeNames.get(i))
                                    : (String) sigSimple.get(i),
                            (String) argTypes.get(i),
                            null,
                            argTypes2 == null ? null : (Type) argTypes2.get(i),
                            varArgs && local == null && i == excess - 1));
        }

        int next = 0;
        for (int i = 0; local != null && i < local.size(); i++) {
            LocalVariable lv = (LocalVariable) local.get(i);
            Type t = null;
            try {
                t = lv.type();
            } catch (ClassNotLoadedException ex) {
            }
            String erasure = "";
            // When leading parameters were skipped, a local whose type name differs from its
            // declared parameter type gets the suffix entry added to all three names.
            if (excess > 0 && !lv.typeName().equals(argTypes.get(i + excess))) {
                erasure = MethodItem.strings[0];
            }
            params.add(
                    new MethodSignature(
                            (String) typeNames.get(i + excess) + erasure,
                            (sigSimple == null
                                    ? simpleName((String) typeNames.get(i + excess))
                                    : (String) sigSimple.get(i + excess))
                                    + erasure,
                            (String) argTypes.get(i + excess) + erasure,
                            lv.name(),
                            t,
                            varArgs && i == local.size() - 1));
        }

        // The last parsed entry is the return type, so it replaces the plain names written at the
        // top.
        if (sig != null) {
            outReceiver[0] = (String) sig.get(sig.size() - 1);
        }
        if (sigSimple != null) {
            outReceiverSimple[0] = (String) sigSimple.get(sigSimple.size() - 1);
        }

        return params;
    }

    /**
     * Walks up from the context type; if the method's type is found, returns 0 or minus the number
     * of steps. Otherwise walks up from the method's type looking for the context, returning plus
     * the steps. Declaring type as the receiver's direct superclass gives -1; as a direct
     * subclass, 1. Non-class types give 0.
     */
    private static int computeDepth(ReferenceType type, ReferenceType contextType) {
        if (!(type instanceof ClassType) || !(contextType instanceof ClassType)) {
            return 0;
        }

        try {
            int depth = 0;
            ClassType clas = ((ClassType) contextType);
            while (clas != null) {
                if (SafeJdi.isSameType(type, clas)) {
                    return depth;
                }
                clas = SafeJdi.superclass(clas);
                --depth;
            }

            depth = 0;
            clas = (ClassType) type;
            while (clas != null) {
                if (SafeJdi.isSameType(contextType, clas)) {
                    return depth;
                }
                clas = SafeJdi.superclass(clas);
                ++depth;
            }
        } catch (
                ObjectCollectedException
                | VMDisconnectedException
                | VMOutOfMemoryException ex) {
        }

        return MAX_DISTANCE;
    }

    /**
     * Strips the package but ignores dots inside type arguments: for a.b.List<c.D>, '<' is at 8,
     * the last dot before it is at 3, and the result is List<c.D>.
     */
    private static String simpleName(
            String name) {
        int ndx = name.indexOf('<');
        if (ndx < 0) {
            ndx = name.length();
        }
        ndx = name.lastIndexOf('.', ndx);
        if (ndx >= 0) {
            name = name.substring(ndx + 1);
        }

        return name;
    }

    /**
     * Turns a generic method signature into display names, one per parameter and then one for the
     * return type, adding matching simple names to simpleTypeNames. Leading type parameters are
     * put in front of the context type variables, or used alone when there are none; if they can't
     * be parsed, the list comes back empty and the caller rejects it by size.
     */
    private static List parseSignature(
            String sig,
            List staticTypeVars,
            boolean genericsOnly,
            List simpleTypeNames) {
        List types = new ArrayList();
        int ndx = 0;
        int end = sig.length();

        List thisTypeVars = staticTypeVars;
        if (sig.charAt(ndx) == '<') {
            ParsedTypeArguments typeArguments = SignatureFormatter.parseTypeArguments(sig, ndx);
            if (typeArguments == null) {
                return types;
            }
            ndx = typeArguments.getIndex();
            if (thisTypeVars == null) {
                thisTypeVars = typeArguments.getItems();
            } else if (typeArguments.getItems() != null) {
                List types2 = thisTypeVars;
                thisTypeVars =
                        new ArrayList(typeArguments.getItems());
                thisTypeVars.addAll(types2);
            }
        }

        if (sig.charAt(ndx) == '(') {
            // appendSignature returns the index after each parameter it consumed, which moves the
            // loop on.
            for (++ndx; ndx < end && sig.charAt(ndx) != ')'; ) {
                StringBuilder buf = new StringBuilder();
                StringBuilder sbuf = new StringBuilder();
                ndx =
                        SignatureFormatter.appendSignature(
                                sig,
                                ndx,
                                end,
                                null,
                                buf,
                                sbuf,
                                false,
                                thisTypeVars,
                                genericsOnly ? 1 : 0);
                types.add(buf.toString());
                simpleTypeNames.add(sbuf.toString());
            }

            // Skips the closing parenthesis; whatever follows is the return type.
            ++ndx;
            if (ndx < end) {
                StringBuilder buf = new StringBuilder();
                StringBuilder sbuf = new StringBuilder();

                SignatureFormatter.appendSignature(
                        sig,
                        ndx,
                        end,
                        null,
                        buf,
                        sbuf,
                        false,
                        thisTypeVars,
                        genericsOnly ? 1 : 0);
                types.add(buf.toString());
                simpleTypeNames.add(sbuf.toString());
            }
        }

        return types;
    }

    public String toString() {
        if (isSynthetic()) {
            return "" + text;
        } else {
            return text;
        }
    }

    /**
     * Orders by sort key, then by depth with smaller values (further up the receiver's superclass
     * chain) first, then by text; the argument must be a MethodItem.
     */
    public int compareSortKey(SortableItem imth) {
        MethodItem mi = (MethodItem) imth;
        int ret = sortKey.compareTo(mi.sortKey);
        if (ret != 0) {
            return ret;
        }
        if (depth != mi.depth) {
            return depth < mi.depth ? -1 : 1;
        }
        return text.compareTo(mi.text);
    }

    /**
     * Matches compareSortKey exactly, so equal items compare as 0.
     */
    public boolean equals(Object obj) {
        if (!(obj instanceof MethodItem)) {
            return false;
        }
        MethodItem mi = (MethodItem) obj;
        if (!sortKey.equals(mi.sortKey)) {
            return false;
        }
        if (depth != mi.depth) {
            return false;
        }
        return text.equals(mi.text);
    }

    public int hashCode() {
        // Uses the same three fields as equals, keeping equal items' hashes equal.
        return sortKey.hashCode() * 7231 + text.hashCode() * 31 + depth;
    }

    /**
     * Returns null for an empty display name, and for names starting with either of two table
     * prefixes when the method is neither public nor protected. Otherwise it drops the package
     * part and formats the generic signature, or the plain one when that is absent; constructors
     * are labeled with that simple name, other methods with their own name.
     */
    public String toDisplayString() {
        String dname = getDisplayName();
        if (dname.equals("")) {
            return null;
        }
        if ((dname.startsWith(MethodItem.strings[8])
                || dname.startsWith(MethodItem.strings[9]))
                && !accessible) {
            return null;
        }

        StringBuilder sb = new StringBuilder();
        dname = dname.substring(dname.lastIndexOf('.') + 1);

        String sig = signature2;
        if (sig == null) {
            sig = getSignature();
        }
        SignatureFormatter.appendSignature(
                sig,
                0,
                sig.length(),
                isConstructor() ? dname : getName(),
                sb,
                null,
                isConstructor(),
                null,
                2 | (isVarargs() ? 4 : 0));
        return sb.toString();
    }

    /**
     * Compares only the order given by the caller, so it does not match equals: items with
     * different text can compare as 0.
     */
    public int compareOrder(SortableItem tr) {
        MethodItem mi = (MethodItem) tr;
        if (order == mi.order) {
            return 0;
        }
        return order < mi.order ? -1 : 1;
    }

    public int comparePrimary(SortedRecord o) {
        return compareOrder((SortableItem) o);
    }

    public String getDocSignature() {
        return toDisplayString();
    }

    /** The place of the method in the order the dialog lists them by default. */
    public int getValue() {
        return order;
    }

    public Method getMethod() {
        return method;
    }

    public String getArgumentName(int ndx) {
        return MethodSignature.labelOf((MethodSignature) getParameter(ndx));
    }

    public ReferenceType getDeclaringType() {
        return declaringType;
    }

    /**
     * Natural ordering follows the sort key, not the caller's order.
     */
    public int compareTo(Object o) {
        return compareSortKey((SortableItem) o);
    }

    /**
     * Fixed text pieces used by index above, built once at class load.
     */
    private static String[] strings = {
            decodeString(decodeChars("")), // 0
            decodeString(decodeChars("")), // 1
            decodeString(decodeChars("")), // 2
            decodeString(decodeChars("")), // 3
            decodeString(decodeChars("")), // 4
            decodeString(decodeChars("")), // 5
            decodeString(decodeChars("")), // 6
            decodeString(decodeChars("")), // 7
            decodeString(decodeChars("")), // 8
            decodeString(decodeChars("")) // 9
    };

    /**
     * Returns the chars of s; only a one-char input is XORed here with a fixed constant.
     */
    private static char[] decodeChars(String s) {
        char[] c = s.toCharArray();
        if (c.length == 1) {
            c[0] ^= 0x2a;
        }
        return c;
    }

    /**
     * XORs each char in place with a key chosen by its index modulo 5 and returns the interned
     * string.
     */
    private static String decodeString(char[] c) {
        for (int i = 0, len = c.length; i < len; i++) {
            char k;
            switch (i % 5) {
                case 0:
                    k = 33;
                    break;
                case 1:
                    k = 45;
                    break;
                case 2:
                    k = 28;
                    break;
                case 3:
                    k = 41;
                    break;
                default:
                    k = 42;
            }
            c[i] = (char) (c[i] ^ k);
        }
        return new String(c).intern();
    }

}
