/*
 * Pairs a class name with its super name. dotifyNames turns slash-separated names into dotted
 * form, for example java/lang/Object into java.lang.Object, and skips either entry when it is
 * null.
 */
package unnamed;

class ClassNamePair {
    String name;
    String superName;

    ClassNamePair(String first, String second) {
        this.name = first;
        this.superName = second;
    }

    public void dotifyNames() {
        if (name != null) {
            name = name.replace('/', '.');
        }
        if (superName != null) {
            superName = superName.replace('/', '.');
        }
    }

    static String getFirst(ClassNamePair pair) {
        return pair.name;
    }

    static String getSecond(ClassNamePair pair) {
        return pair.superName;
    }
}
