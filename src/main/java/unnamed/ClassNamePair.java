package unnamed;

class ClassNamePair {
    private String first;
    private String second;

    ClassNamePair(String first, String second) {
        this.first = first;
        this.second = second;
    }

    public void dotifyNames() {
        if (first != null) {
            first = first.replace('/', '.');
        }
        if (second != null) {
            second = second.replace('/', '.');
        }
    }

    static String getFirst(ClassNamePair pair) {
        return pair.first;
    }

    static String getSecond(ClassNamePair pair) {
        return pair.second;
    }
}
