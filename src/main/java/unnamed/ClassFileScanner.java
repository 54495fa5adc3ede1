/*
 * Reads Java class files through a DataInputStream, walking the header, constant pool, fields,
 * methods and attributes in file order. It answers several questions: class and superclass names,
 * whether a public static method matches the name and descriptor in decodedStrings, the source
 * line for a bytecode position, which classes the pool references, and which nested classes are
 * declared. Each public query builds a TextBuilder and picks SCAN_ flags that tell
 * parseClassStream what to collect into it, then reads the results back from its fields.
 * Nested-class walks drain TextBuilder.pending while recording names in done, and checkFreshness
 * instead reuses parses through the static classCache.
 */
package unnamed;

import java.io.DataInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;

/**
 * Parses .class files
 */
public class ClassFileScanner {
    /**
     * Access-flag bit masks from the class-file format; of these, only ACC_PUBLIC and ACC_STATIC
     * are tested below.
     */
    private static final int ACC_PUBLIC = 0x0001;
    private static final int ACC_PRIVATE = 0x0002;
    private static final int ACC_PROTECTED = 0x0004;
    private static final int ACC_STATIC = 0x0008;
    private static final int ACC_FINAL = 0x0010;
    private static final int ACC_SYNCHRONIZED = 0x0020;
    private static final int ACC_NATIVE = 0x0100;
    private static final int ACC_INTERFACE = 0x0200;
    private static final int ACC_ABSTRACT = 0x0400;
    private static final int ACC_STRICT = 0x0800;

    /**
     * Constant-pool tag bytes from the class-file format; readConstantPool switches on them to
     * know how many bytes each entry's body occupies.
     */
    public static final int CONSTANT_CLASS = 7;
    public static final int CONSTANT_FIELDREF = 9;
    public static final int CONSTANT_METHODREF = 10;
    public static final int CONSTANT_INTERFACE_METHODREF = 11;
    public static final int CONSTANT_STRING = 8;
    public static final int CONSTANT_INTEGER = 3;
    public static final int CONSTANT_FLOAT = 4;
    public static final int CONSTANT_LONG = 5;
    public static final int CONSTANT_DOUBLE = 6;
    public static final int CONSTANT_NAME_AND_TYPE = 12;
    public static final int CONSTANT_UTF8 = 1;
    public static final int CONSTANT_METHOD_HANDLE = 15;
    public static final int CONSTANT_METHOD_TYPE = 16;
    public static final int CONSTANT_INVOKE_DYNAMIC = 18;

    /**
     * Bits combined into the flags argument of the parse methods, each turning on one kind of
     * collection or matching; with none of the first four bits or SCAN_COLLECT_TEXT set,
     * parseClassStream returns right after the class and superclass names.
     */
    public static final int SCAN_DETECT_FLAGS = 1<<0;
    public static final int SCAN_MATCH_NAME = 1<<1;
    public static final int SCAN_FULL = 1<<2;
    public static final int SCAN_ACCEPT_ALL = 1<<3;
    public static final int SCAN_COLLECT_DEPENDENCIES = 1<<4;
    public static final int SCAN_SKIP_EXCLUDED = 1<<5;
    public static final int SCAN_COLLECT_TEXT = 1<<6;

    /**
     * Attribute nesting levels passed to readAttributes: PHASE_ONE for an attribute of a method,
     * PHASE_TWO for one nested inside a Code attribute, PHASE_THREE for a class-level attribute.
     */
    private static final int PHASE_ZERO = 0;
    private static final int PHASE_ONE = 1;
    private static final int PHASE_TWO = 2;
    private static final int PHASE_THREE = 3;

    /**
     * Read and filled only by loadCachedClass, which reuses an entry only while the file's
     * lastModified still equals the stored value.
     */
    private static LruCache classCache = new LruCache(100, 10000);

    /**
     * Built when the class loads, by passing each literal through scrambleChars and then
     * decodeString; index 0 and 1 are matched against file-name endings, 2 is appended after class
     * names, 3 and 4 are compared with a method name and descriptor, and 5 to 7 with attribute
     * names.
     */
    private static String[] decodedStrings = {
        decodeString(scrambleChars("")),
        decodeString(scrambleChars("")),
        decodeString(scrambleChars("")),
        decodeString(scrambleChars("")),
        decodeString(scrambleChars("")),
        decodeString(scrambleChars("")),
        decodeString(scrambleChars("")),
        decodeString(scrambleChars(""))
    };

    /**
     * Fills slots 1 to length-1, leaving slot 0 null because pool indices start at 1; the caller
     * sizes the array from constant_pool_count, so the loop consumes exactly the pool. Entries
     * kept only as EmptyEntry are still read past so that the stream stays aligned for the next
     * tag.
     */
    public static void readConstantPool(DataInputStream stream, IndexHolder[] entries) throws IOException {

        IndexHolder entry;

        for (int i = 1; i < entries.length; i++) {
            // Every pool entry begins with a one-byte tag that decides the layout of its body.
            int tag = stream.readUnsignedByte();

            switch (tag) {
                case CONSTANT_CLASS:
                case CONSTANT_STRING:
                    // Class and String entries both carry a single two-byte pool index, pointing
                    // to a Utf8 entry.
                    entry = new PoolIndexEntry(tag, stream.readUnsignedShort());
                    break;
                case CONSTANT_UTF8:
                    // readUTF reads a two-byte length and then modified UTF-8 bytes, which is the
                    // layout of a Utf8 pool entry.
                    entry = new LabeledValue(stream.readUTF());
                    break;
                case CONSTANT_FIELDREF:
                case CONSTANT_METHODREF:
                case CONSTANT_INTERFACE_METHODREF:
                    // Field, method and interface-method references carry a class index followed
                    // by a name-and-type index.
                    entry = new PositionRange(tag, stream.readUnsignedShort(), stream.readUnsignedShort());
                    break;
                case CONSTANT_NAME_AND_TYPE:
                    entry = new NameAndTypeEntry(stream.readUnsignedShort(), stream.readUnsignedShort());
                    break;
                case CONSTANT_INTEGER:
                    entry = new IntegerEntry(stream.readInt());
                    break;
                case CONSTANT_FLOAT:
                    entry = new FloatSizeBox(stream.readFloat());
                    break;
                case CONSTANT_LONG:
                    // long and double constants take two pool slots
                    entries[i] = new TimedToken(stream.readLong());
                    // Advancing i here lets the store after the switch put the EmptyEntry into the
                    // second slot: a long at slot 5 leaves entries[5] holding the value and
                    // entries[6] the placeholder, and the loop continues at 7.
                    i++;
                    entry = new EmptyEntry();
                    break;
                case CONSTANT_DOUBLE:
                    entries[i] = new ScaledValue(stream.readDouble());
                    i++;
                    entry = new EmptyEntry();
                    break;
                // Method handles, method types and invokedynamic entries are read past by their
                // sizes (3, 2 and 4 bytes after the tag) but kept only as EmptyEntry, so any
                // lookup that lands on them throws MalformedClassException.
                case CONSTANT_METHOD_HANDLE:
                    entry = new EmptyEntry();
                    stream.readUnsignedByte();
                    stream.readUnsignedShort();
                    break;
                case CONSTANT_METHOD_TYPE:
                    entry = new EmptyEntry();
                    stream.readUnsignedShort();
                    break;
                case CONSTANT_INVOKE_DYNAMIC:
                    entry = new EmptyEntry();
                    stream.readUnsignedShort();
                    stream.readUnsignedShort();
                    break;
                default:
                    entry = new EmptyEntry();
                    break;
            }

            entries[i] = entry;
        }
    }

    /**
     * Returns the index stored in a Class or String entry; any other kind of entry, or a null slot
     * such as 0, raises MalformedClassException, which parseClassStream turns into a null result,
     * while an index past the array end throws ArrayIndexOutOfBoundsException, caught in the same
     * place.
     */
    public static int getNameIndex(IndexHolder[] entries, int i) throws MalformedClassException {
        IndexHolder entry = entries[i];
        if (entry != null && entry instanceof PoolIndexEntry) {
            return PoolIndexEntry.getNameIndex((PoolIndexEntry) entry);
        } else {
            throw new MalformedClassException();
        }
    }

    /**
     * Same check as getNameIndex but for Utf8 entries, so it only succeeds when i really points to
     * a string.
     */
    public static String getString(IndexHolder[] entries, int i) throws MalformedClassException {
        IndexHolder entry = entries[i];
        if (entry != null && entry instanceof LabeledValue) {
            return LabeledValue.labelOf((LabeledValue) entry);
        } else {
            throw new MalformedClassException();
        }
    }

    /**
     * Follows a Class entry to its Utf8 name and swaps slashes for dots, so java/lang/String
     * becomes java.lang.String.
     */
    public static String getClassName(IndexHolder[] entries, int i) throws MalformedClassException {
        return getString(entries, getNameIndex(entries, i)).replace('/', '.');
    }

    /**
     * Keeps the slash form, which the nested-class bookkeeping in pending and done compares
     * against.
     */
    public static String getInternalName(IndexHolder[] entries, int i) throws MalformedClassException {
        return getString(entries, getNameIndex(entries, i));
    }

    /**
     * Hands back the entry itself rather than a copy, and rejects any other entry type.
     */
    public static NameAndTypeEntry getNameAndType(IndexHolder[] entries, int i) throws MalformedClassException {
        IndexHolder entry = entries[i];
        if (entry != null && entry instanceof NameAndTypeEntry) {
            return (NameAndTypeEntry) entry;
        } else {
            throw new MalformedClassException();
        }
    }

    /**
     * Compares getIndex() of slot i with the three reference tags, the same way parseClassStream
     * compares it with CONSTANT_CLASS; a null slot makes the call throw NullPointerException.
     */
    public static boolean isMemberRef(IndexHolder[] entries, int i) {
        return entries[i].getIndex() == CONSTANT_FIELDREF || entries[i].getIndex() == CONSTANT_METHODREF || entries[i].getIndex() == CONSTANT_INTERFACE_METHODREF;
    }

    /**
     * The name in first is compared with method names in readMembers, and lastIndex with bytecode
     * start positions in a line table. Only methods with that name are marked interesting, and for
     * those the PHASE_TWO branch stores in count the zero-based line of the greatest start
     * position not beyond index. Returns -1 when the file does not exist.
     */
    public static int lookupLineNumber(String classFileName, String className, int index) {
        TextBuilder collected = new TextBuilder(null);

        collected.first = className;
        collected.lastIndex = index;

        File file = new File(classFileName);
        if (file.exists()) {
            ClassFileScanner.parseClassFile(file, collected, SCAN_MATCH_NAME);
            return collected.count;
        } else {
            return -1;
        }
    }

    /**
     * Produces newline-separated lines from SCAN_COLLECT_TEXT: the dotted class name, that name
     * followed by decodedStrings[2], then one line per method with its name and descriptor.
     * Because SCAN_FULL is off, parsing stops after the methods.
     */
    public static String listClassNames(File classFile) {
        TextBuilder classNames;

        if (!classFile.exists()) {
            return "";
        }

        classNames = new TextBuilder(null);
        // The buffer must exist before parsing, since the collect-text branches append to it
        // without a null check.
        classNames.text = new StringBuilder();

        parseClassFile(classFile, classNames, SCAN_COLLECT_TEXT);

        return classNames.text.toString();
    }

    /**
     * For each name, parses curDir plus name plus the decodedStrings[0] suffix with SCAN_FULL and
     * SCAN_COLLECT_TEXT. It then follows the nested classes gathered from InnerClasses attributes,
     * parsing each whose internal name starts with shortClassName, so one builder accumulates the
     * text of every class found this way.
     */
    public static String collectDependencies(String sourceName, String currentDir, String packageName, String[] names) {
        TextBuilder collected = new TextBuilder(null);

        collected.text = new StringBuilder();

        if (sourceName == null) {
            return null;
        }

        // curDir always ends with a separator, so file names can be appended to it directly.
        String curDir = currentDir + File.separator;
        String packagePrefix = "";
        String className;
        String shortClassName;
        List list;

        if (packageName != null && packageName.length() > 0) {
            curDir = curDir + packageName.replace('.', File.separatorChar) + File.separator;
            // Uses slash form because pending holds internal names; package a.b gives the prefix
            // a/b/.
            packagePrefix = packageName.replace('.', '/') + '/';
        }

        for (int i = 0; i < names.length; i++) {
            String filename = curDir + names[i] + decodedStrings[0];
            File file = new File(filename);

            if (file.exists()) {
                parseClassFile(file, collected, SCAN_FULL | SCAN_COLLECT_TEXT);
                className = names[i];
                shortClassName = packagePrefix + className + "";
                // Iterates over a snapshot because parsing a nested class adds to pending; moving
                // each name into done stops readAttributes from queuing it again, which lets the
                // loop end.
                while (collected.pending.size() > 0) {
                    list = new ArrayList(collected.pending);
                    for (int j = 0; j < list.size(); j++) {
                        className = (String) list.get(j);
                        collected.pending.remove(className);
                        collected.done.add(className);
                        if (className.startsWith(shortClassName)) {
                            // Nested class files lie in the same directory as their outer class,
                            // so only the part after the last slash is kept: a/b/X becomes X.
                            int slash = className.lastIndexOf('/');
                            if (slash > 0) {
                                className = className.substring(slash + 1);
                            }
                            filename = curDir + className + decodedStrings[0];
                            file = new File(filename);
                            if (file.exists()) {
                                parseClassFile(file, collected, SCAN_FULL | SCAN_COLLECT_TEXT);
                            }
                        }
                    }
                }
            }

        }



        return collected.text.toString();
    }

    /**
     * Returns the cached entry when the file's timestamp is unchanged; otherwise it reparses with
     * SCAN_FULL, stores a fresh entry and returns it. A failed parse returns null and caches
     * nothing, so the next call tries again.
     */
    private static CacheEntry loadCachedClass(File file) {
        CacheEntry entry = (CacheEntry) classCache.get(file);
        if (entry != null && entry.lastModified == file.lastModified()) {
            return entry;
        }
        TextBuilder tmpData = new TextBuilder(null);
        ClassNamePair classNames = parseClassFile(file, tmpData,SCAN_FULL);
        if (classNames == null) {
            return null;
        }

        entry = new CacheEntry();
        entry.pair = classNames;
        // Because SCAN_COLLECT_DEPENDENCIES is not set, this set holds the nested class names
        // queued from the InnerClasses attribute, not pool references.
        entry.dependencies = tmpData.pending;
        entry.lastModified = file.lastModified();

        classCache.put(file, entry);

        return entry;
    }

    /**
     * Returns null when the file cannot be opened; otherwise it delegates to parseClassStream and
     * closes the stream afterwards. Calling initCollections here as well as in parseClassStream
     * does no harm, since it only creates sets that are still null.
     */
    private static ClassNamePair parseClassFile(File file, TextBuilder collected, int flags) {
        initCollections(collected, flags);

        DataInputStream stream = null;

        try {
            stream = new DataInputStream(new FileInputStream(file));
        } catch (FileNotFoundException ex) {
            return null;
        }

        ClassNamePair pair = parseClassStream(stream, collected, flags);

        FileUtil.closeQuietly(stream);

        return pair;
    }

    /**
     * Reads the parts in the order the class-file format lays them out: magic, versions, constant
     * pool, access flags, this and super indices, then optionally references, text, interfaces,
     * fields, methods and class attributes. Reading stops as soon as the flags need nothing
     * further. Any IOException, pool index out of range or entry of the wrong kind makes it return
     * null.
     */
    private static ClassNamePair parseClassStream(DataInputStream stream, TextBuilder collected, int flags) {
        initCollections(collected, flags);

        IndexHolder[] entries;
        String className;
        String superClassName;

        try {
            if (stream.readInt() != 0xCAFEBABE) {
                return null;
            }

            // Minor and major version numbers are read past and ignored.
            stream.readUnsignedShort();
            stream.readUnsignedShort();

            // constant_pool_count is one more than the number of usable slots, matching slot 0
            // being left empty.
            entries = new IndexHolder[stream.readUnsignedShort()];

            readConstantPool(stream, entries);

            // Class access flags are not needed and are skipped.
            stream.readUnsignedShort();

            int classIndex = stream.readUnsignedShort();
            int superClassIndex = stream.readUnsignedShort();

            className = getInternalName(entries, classIndex);
            // A super index of 0 means the class has no superclass, which gives superName null.
            superClassName = superClassIndex == 0 ? null : getInternalName(entries, superClassIndex);

            // Adds the dotted name of every Class entry except the class itself, into the caller's
            // set; with SCAN_SKIP_EXCLUDED it also leaves out names for which
            // JdiUtils.startsWithKnownPrefix is true.
            if ((flags & SCAN_COLLECT_DEPENDENCIES) != 0) {
                for (int i = 1; i < entries.length; i++) {
                    if (i == classIndex || entries[i] == null || entries[i].getIndex() != CONSTANT_CLASS) {
                        continue;
                    }
                    String dependency = getClassName(entries, i);
                    if (!dependency.startsWith("")) {
                        if ((flags & SCAN_SKIP_EXCLUDED) == 0 || !JdiUtils.startsWithKnownPrefix(dependency)) {
                            collected.dependencies.add(dependency);
                        }
                    }
                }
            }

            // Flags that only collect references need nothing past the pool, so the members and
            // attributes are left unread.
            if ((flags & (SCAN_DETECT_FLAGS|SCAN_MATCH_NAME|SCAN_FULL|SCAN_ACCEPT_ALL|SCAN_COLLECT_TEXT)) == 0) {
                return new ClassNamePair(className, superClassName);
            }

            String humanName = className.replace('/', '.');

            if ((flags & SCAN_COLLECT_TEXT) != 0) {
                // Adds a newline before the first line only when earlier parses have already
                // written text, so several classes can share one buffer.
                if (collected.text.length() > 0) {
                    collected.text.append('\n');
                }
                collected.text.append(humanName);
                collected.text.append('\n');
                collected.text.append(humanName + decodedStrings[2]);
            }

            // Interfaces are two-byte indices and are read past unused.
            for (int i = 0, l = stream.readUnsignedShort(); i < l; i++) {
                stream.readUnsignedShort(); // interface index
            }

            // Fields are skipped whole and only methods are examined, so name matching and
            // entry-point detection see methods only.
            skipMembers(stream, stream.readUnsignedShort());
            readMembers(stream, stream.readUnsignedShort(), entries, collected, flags, classIndex, className, humanName);

            // Without SCAN_FULL the class attributes, and with them the nested-class list, are
            // never read.
            if ((flags & SCAN_FULL) == 0) {
                return new ClassNamePair(className, superClassName);
            }

            for (int i = 0, l = stream.readUnsignedShort(); i < l; i++) {
                readAttributes(stream, entries, PHASE_THREE, false, collected, flags, classIndex, className);
            }
        } catch (IOException ex) {
            return null;
        } catch (ArrayIndexOutOfBoundsException ex) {
            return null;
        } catch (MalformedClassException ex) {
            return null;
        }

        return new ClassNamePair(className, superClassName);
    }

    /**
     * Creates only the sets that are missing, so sets from earlier parses or supplied by a caller
     * are kept and added to; the nested-class loops depend on pending and done lasting across
     * calls.
     */
    private static void initCollections(TextBuilder collected, int flags) {
        if ((flags & SCAN_COLLECT_DEPENDENCIES) != 0 && collected.dependencies == null) {
            collected.dependencies = new HashSet<>();
        }

        if ((flags & SCAN_FULL) != 0) {
            if (collected.pending == null) {
                collected.pending = new HashSet<>();
            }
            if (collected.done == null) {
                collected.done = new HashSet<>();
            }
        }
    }

    /**
     * Reads each member's three header fields and skips each of its attributes by its declared
     * length.
     */
    private static void skipMembers(DataInputStream stream, int size) throws IOException, MalformedClassException {
        for (int i = 0; i < size; i++) {
            stream.readUnsignedShort(); // accessFlags

            stream.readUnsignedShort(); // nameIndex
            stream.readUnsignedShort(); // descriptorIndex

            for (int a = 0, al = stream.readUnsignedShort(); a < al; a++) {
                skipAttribute(stream);
            }
        }
    }

    /**
     * For each method it reads the header and fetches the name only when a flag needs it. It then
     * runs the entry-point, text and name checks and passes every attribute to readAttributes in
     * PHASE_ONE, with found telling whether the method is interesting.
     */
    private static void readMembers(DataInputStream stream,
        int size, IndexHolder[] entries, TextBuilder collected, int flags,
        int classIndex, String className, String humanName) throws IOException, MalformedClassException {

        for (int i = 0; i < size; i++) {
            int access = stream.readUnsignedShort();
            int nameIndex = stream.readUnsignedShort();
            int descriptorIndex = stream.readUnsignedShort();
            int attributesCount = stream.readUnsignedShort();
            boolean found = false;
            String name = null;

            if ((flags & (SCAN_DETECT_FLAGS|SCAN_MATCH_NAME|SCAN_COLLECT_TEXT)) != 0) {
                name = getString(entries, nameIndex);
            }

            if ((flags & SCAN_DETECT_FLAGS) != 0) {
                String desc = getString(entries, descriptorIndex);
                // hasMain is set only when name and descriptor both match and both the public and
                // static bits are present; other bits are ignored, so access 0x0009 passes while
                // 0x0008 does not.
                if (name.equals(decodedStrings[3]) && desc.equals(decodedStrings[4])) {
                    if ((access & (ACC_STATIC|ACC_PUBLIC)) == (ACC_STATIC|ACC_PUBLIC)) {
                        collected.hasMain = true;
                    }
                }
            }

            if ((flags & SCAN_COLLECT_TEXT) != 0) {
                String desc = getString(entries, descriptorIndex);
                if (collected.text.length() > 0) {
                    collected.text.append('\n');
                }
                collected.text.append(humanName + "" + name + desc);
            }

            if ((flags & SCAN_MATCH_NAME) != 0) {
                // The comparison is exact, so every overload with that name is treated as
                // interesting.
                found = collected.first.equals(name);
            }

            for (int a = 0; a < attributesCount; a++) {
                readAttributes(stream, entries, PHASE_ONE, found, collected, flags, classIndex, className);
            }
        }
    }

    /**
     * Reads the attribute name and length and then picks one of three layouts by phase and name;
     * anything else is skipped by length. Each branch has to consume exactly the attribute's
     * bytes, or every later read goes out of step.
     */
    private static void readAttributes(DataInputStream stream, IndexHolder[] entries, int phase, boolean interestingMember, TextBuilder collected, int flags, int classIndex, String className) throws IOException, MalformedClassException {
        String attrName = getString(entries, stream.readUnsignedShort());
        int length = stream.readInt();

        // Each InnerClasses entry is four two-byte fields: inner class, outer class, inner name
        // and access flags.
        if (phase == PHASE_THREE && attrName.equals(decodedStrings[7]) && (flags & SCAN_FULL) != 0) {
            int innerClassesCount = stream.readUnsignedShort();
            int prefixLength = className.length();
            int pos = 0;
            for (int i = 0; i < innerClassesCount; i++) {
                pos = stream.readUnsignedShort(); // inner_class_info_index
                int innerClassOuterIndex = stream.readUnsignedShort(); // outer_class_info_index

                stream.readUnsignedShort(); // inner_name_index
                stream.readUnsignedShort(); // access_flags

                // Skips the entry that describes this class itself.
                if (pos == classIndex) {
                    continue;
                }

                // Queues classes whose outer is this class or whose outer index is 0, skipping
                // names already in done and names no longer than this class's internal name; for
                // class a/B (3 characters), a/BX is queued but a/B is not.
                if (innerClassOuterIndex == classIndex || innerClassOuterIndex == 0) {
                    String nestedClassName = getInternalName(entries, pos);
                    if (!collected.done.contains(nestedClassName) && nestedClassName.length() > prefixLength) {
                        collected.pending.add(nestedClassName);
                    }
                }
            }
        } else if (phase == PHASE_ONE && attrName.equals(decodedStrings[5]) && (interestingMember || (flags & SCAN_ACCEPT_ALL) != 0)) {
            // Parses a Code attribute piece by piece: max_stack, max_locals, the code bytes by
            // their length, and the exception table at 8 bytes per entry (3 handlers skip 24
            // bytes), then hands the nested attributes to PHASE_TWO. Code of methods that are not
            // interesting, without SCAN_ACCEPT_ALL, falls through to the plain skip.
            stream.readUnsignedShort();
            stream.readUnsignedShort();
            length = stream.readInt();
            if (stream.skipBytes(length) != length) {
                throw new MalformedClassException();
            }
            length = stream.readUnsignedShort();
            if (stream.skipBytes(length * 8) != length * 8) {
                throw new MalformedClassException();
            }
            for (int i = 0, l = stream.readUnsignedShort(); i < l; i++) {
                readAttributes(stream, entries, PHASE_TWO, interestingMember, collected, flags, classIndex, className);
            }
        } else if (phase == PHASE_TWO && attrName.equals(decodedStrings[6])) {
            int bestCount = -1;
            int line = -1;
            for (int i = 0, l = stream.readUnsignedShort(); i < l; i++) {
                int pos = stream.readUnsignedShort();
                line = stream.readUnsignedShort() - 1;

                if (collected.changedLines != null) {
                    if (line < collected.changedLines.length && line > 0) {
                        collected.changedLines[line] = true;
                    }
                }

                // Keeps the line of the greatest start position not beyond lastIndex. With pairs
                // (0,10), (5,12), (9,14) and lastIndex 7, count becomes 9 and then 11; position 9
                // is skipped, so the result is 11.
                if (interestingMember && pos <= collected.lastIndex) {
                    if (pos > bestCount) {
                        bestCount = pos;
                        collected.count = line;
                    }
                }
            }
        } else {
            // A short skip means the attribute runs past the end of the data, which is treated as
            // a malformed class.
            if (stream.skipBytes(length) != length) {
                throw new MalformedClassException();
            }
        }
    }

    /**
     * Reads past one attribute without looking at its name, using only its four-byte length.
     */
    private static void skipAttribute(DataInputStream stream) throws IOException, MalformedClassException {
        stream.readUnsignedShort(); // attrName
        int length = stream.readInt();
        if (stream.skipBytes(length) != length) {
            throw new MalformedClassException();
        }
    }

    /**
     * Marks in an array of lineList booleans every zero-based line listed in the line tables of
     * each dependency class file and its nested classes; SCAN_ACCEPT_ALL makes every method's Code
     * be read. modified[0] becomes true when any of these files is older than classFileName. An
     * empty array is returned when className is null or a listed dependency file is absent.
     */
    public static boolean[] findChangedLines(String classFileName, String className, String currentDir, String packageName, String[] collectedDependencies, int lineList, boolean[] modified) {
        // Go over all dependencies

        TextBuilder collected = new TextBuilder(null);
        collected.changedLines = new boolean[lineList];
        modified[0] = false;

        File file = new File(classFileName);
        long sourceLastModified = file.lastModified();
        if (className == null) {
            return new boolean[0];
        }

        long lastModified;
        List list;
        String filename;
        String curDir = currentDir + File.separator;

        if (packageName != null && packageName.length() > 0) {
            curDir = curDir + packageName.replace('.', File.separatorChar) + File.separator;
        }

        for (int i = 0; i < collectedDependencies.length; i++) {
            filename = curDir + collectedDependencies[i] + decodedStrings[0];
            file = new File(filename);
            if (file.exists()) {
                lastModified = file.lastModified();

                // File.lastModified gives 0 for a file it cannot read, and the zero checks keep
                // such times from counting as older.
                if (sourceLastModified != 0 && lastModified != 0 && lastModified < sourceLastModified) {
                    modified[0] = true;
                }
            } else {
                return new boolean[0];
            }

            // Reusing one builder makes changedLines accumulate across every file, and SCAN_FULL
            // fills pending with the nested classes to visit next.
            ClassNamePair pair = ClassFileScanner.parseClassFile(file, collected, SCAN_FULL|SCAN_ACCEPT_ALL);
            if (pair != null) {
                className = pair.name;
                // pair.name is in slash form, matching the internal names held in pending.
                String shortClassName = className + "";
                while (collected.pending.size() > 0) {
                    list = new ArrayList(collected.pending);
                    for (int j = 0; j < list.size(); j++) {
                        className = (String) list.get(j);
                        collected.pending.remove(className);
                        collected.done.add(className);
                        if (className.startsWith(shortClassName)) {
                            int slash = className.lastIndexOf('/');
                            if (slash > 0) {
                                className = className.substring(slash + 1);
                            }
                            filename = curDir + className + decodedStrings[0];
                            file = new File(filename);
                            lastModified = file.lastModified();
                            if (sourceLastModified != 0 && lastModified != 0 && lastModified < sourceLastModified) {
                                modified[0] = true;
                            }

                            ClassFileScanner.parseClassFile(file, collected, SCAN_FULL|SCAN_ACCEPT_ALL);
                        }
                    }
                }
            }
        }

        return collected.changedLines;
    }

    /**
     * Parses without SCAN_FULL and returns the internal class name, reporting the superclass name
     * through pairClassName[0] and the entry-point result through isEntryPoint[0]. Referenced
     * class names go straight into the caller's set, since initCollections keeps a set that
     * already exists. A failed parse returns null and leaves isEntryPoint[0] false.
     */
    public static String readClassFile(File file, boolean[] isEntryPoint, String[] pairClassName, Set excludeDependencies, boolean excludeBasicTypes) {
        TextBuilder collected = new TextBuilder(null);

        if (isEntryPoint != null) {
            isEntryPoint[0] = false;
        }

        int flags = 0;

        if (excludeDependencies != null) {
            collected.dependencies = excludeDependencies;
            flags |= SCAN_COLLECT_DEPENDENCIES;
        }

        if (excludeBasicTypes) {
            flags |= SCAN_SKIP_EXCLUDED;
        }

        if (isEntryPoint != null) {
            flags |= SCAN_DETECT_FLAGS;
        }

        ClassNamePair pair = parseClassFile(file, collected, flags);
        if (pair == null) {
            return null;
        }

        if (isEntryPoint != null) {
            isEntryPoint[0] = collected.hasMain;
        }

        if (pairClassName != null) {
            pairClassName[0] = pair.superName;
        }

        return pair.name;
    }

    /**
     * Returns the names of classes, from class files and jars, whose superclass chain reaches a
     * name in excludeClassList, in the order they are found. A first pass takes direct subclasses
     * and keeps the rest in path; later passes repeat until nothing new is added. With exclude {A}
     * and C extends B listed before B extends A, the first pass resolves B and the loop then
     * resolves C.
     */
    public static List resolveDependencyOrder(List classList, List excludeClassList) {
        TextBuilder collected = new TextBuilder(null);

        List<ClassNamePair> path = new ArrayList();
        Set dependents = new HashSet();
        ClassNamePair pair;
        boolean found = false;
        List resolved = new ArrayList();

        for (int i = 0; i < excludeClassList.size(); i++) {
            dependents.add(excludeClassList.get(i));
        }

        for (int ii = 0; ii < classList.size(); ii++) {
            File element = ((File) classList.get(ii));

            // The endings held in decodedStrings[0] and [1] decide whether an element is parsed as
            // one class file or opened as a jar; any other element is ignored.
            if (StringUtils.endsWithIgnoreCase(element.getName(), decodedStrings[0])) {
                // Flags 0 read only the class and superclass names.
                pair = parseClassFile(element, collected, 0);
                if (pair == null) {
                    continue;
                }
                pair.dotifyNames();
                if (pair.superName != null && dependents.contains(pair.superName)) {
                    dependents.add(pair.name);
                    found = true;
                    resolved.add(pair.name);
                } else {
                    path.add(pair);
                }
            } else if (StringUtils.endsWithIgnoreCase(element.getName(), decodedStrings[1])) {
                JarFile jar = null;
                try {
                    jar = new JarFile(element);
                } catch (IOException ex) {
                    continue;
                }
                Enumeration enumeration = jar.entries();
                while (enumeration.hasMoreElements()) { 
                    JarEntry classEntry = ((JarEntry)enumeration.nextElement());
                    
                    if (!StringUtils.endsWithIgnoreCase(classEntry.getName(), decodedStrings[0])) {
                        continue;
                    }
                    
                    DataInputStream stream = null;
                    try {
                        stream = new DataInputStream(jar.getInputStream(classEntry));
                    } catch (IOException ex) {
                        continue;
                    }

                    // The entry stream is closed on both the failure path and the normal path.
                    pair = parseClassStream(stream, collected, 0);
                    if (pair == null) {
                        FileUtil.closeQuietly(stream);
                        continue;
                    }
                    pair.dotifyNames();
                    if (pair.superName != null && dependents.contains(pair.superName)) {
                        dependents.add(pair.name);
                        found = true;
                        resolved.add(pair.name);
                    } else {
                        path.add(pair);
                    }

                    FileUtil.closeQuietly(stream);
                }
                FileUtil.closeZip(jar);
            }
        }

        while (found) {
            found = false;
            for (int ii = 0; ii < path.size(); ii++) {
                pair = path.get(ii);
                if (pair.superName != null && dependents.contains(pair.superName) && !dependents.contains(pair.name)) {
                    dependents.add(pair.name);
                    found = true;
                    resolved.add(pair.name);
                }
            }
        }

        return resolved;
    }

    /**
     * Compares timestamps of each dependency class file, and of the nested classes reached through
     * cached InnerClasses data, with classFileName. lastAccess[0] gets the source time and
     * lastAccess[1] the oldest dependency time, with 0 meaning unset. Returns MISSING if any file
     * is absent, OUT_OF_DATE if any is older than the source, UNEXPECTED_ERROR for a null
     * className, and OK otherwise.
     */
    public static FreshnessStatus checkFreshness(String classFileName, String className, String currentDir, String packageName, String[] collectedDependencies, long[] lastAccess) {
        // Go over all dependencies

        File file = new File(classFileName);
        long sourceLastModified = file.lastModified();
        lastAccess[0] = sourceLastModified;
        if (className == null) {
            return FreshnessStatus.UNEXPECTED_ERROR;
        }
        boolean modified = false;

        long lastModified;
        String filename;
        String curDir = currentDir;

        if (packageName != null && packageName.length() > 0) {
            curDir = curDir + File.separator +  packageName.replace('.', File.separatorChar);
        }

        for (int i = 0; i < collectedDependencies.length; i++) {
            // Unlike the other methods, curDir here has no trailing separator, so one is added at
            // each use.
            filename = curDir + File.separator + collectedDependencies[i] + decodedStrings[0];
            file = new File(filename);
            if (file.exists()) {
                lastModified = file.lastModified();
                if (sourceLastModified != 0 && lastModified != 0 && lastModified < sourceLastModified) {
                    modified = true;
                }
                if (lastModified < lastAccess[1] || lastAccess[1] == 0) {
                    lastAccess[1] = lastModified;
                }
            } else {
                return FreshnessStatus.MISSING;
            }

            CacheEntry entry = loadCachedClass(file);
            if (entry != null) {
                // analyzed keeps each nested class from being checked more than once while walking
                // one dependency.
                Set<String> analyzed = new HashSet();
                Set<String> dependencies = new HashSet();
                dependencies.addAll(entry.dependencies);
                // Only names under this class's internal name are followed, so the walk stays
                // within its nested classes.
                String shortClassName = entry.pair.name + "";
                while (dependencies.size() > 0) {
                    List<String> list = new ArrayList(dependencies);
                    for (int j = 0; j < list.size(); j++) {
                        String className_ = (String) list.get(j);
                        dependencies.remove(className_);
                        if (className_.startsWith(shortClassName)) {
                            if (!analyzed.contains(className_)) {
                                analyzed.add(className_);
                                int slash = className_.lastIndexOf('/');
                                if (slash > 0) {
                                    className_ = className_.substring(slash + 1);
                                }
                                filename = curDir + File.separator + className_ + decodedStrings[0];
                                file = new File(filename);
                                if (!file.exists()) {
                                    return FreshnessStatus.MISSING;
                                }
                                lastModified = file.lastModified();
                                if (sourceLastModified != 0 && lastModified != 0 && lastModified < sourceLastModified) {
                                    modified = true;
                                }
                                if (lastModified < lastAccess[1] || lastAccess[1] == 0) {
                                    lastAccess[1] = lastModified;
                                }
                                entry = loadCachedClass(file);
                                if (entry != null) {
                                    dependencies.addAll(entry.dependencies);
                                }
                            }
                        }
                    }
                }
            }
        }

        if (modified) {
            return FreshnessStatus.OUT_OF_DATE;
        } else {
            return FreshnessStatus.OK;
        }
    }


    /**
     * XORs a single character with 0x55 and leaves strings of other lengths unchanged; toCharArray
     * gives a new array, which decodeString is then free to modify in place.
     */
    private static char[] scrambleChars(String s) {
        char[] a = s.toCharArray();
        if (a.length == 1) {
            a[0] ^= 0x55;
        }
        return a;
    }

    /**
     * XORs each character with the key character at position i mod 5, so position 6 uses the key's
     * second character, and interns the result.
     */
    private static String decodeString(char[] a) {
        for (int n = a.length, i = 0; i < n; ++i)
            a[i] = (char) (a[i] ^ "N%HgU".charAt(i % 5));
        return (new String(a)).intern();
    }
}
