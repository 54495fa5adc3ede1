package unnamed;

/**
 * A key typed at the run window's prompt while the window was busy: the
 * window types it with its handler once it is ready again.
 */
class TargetKey {
    /**
     * Both parts are fixed at construction; the pair cannot be changed.
     */
    private final PromptKeyHandler target;
    private final char key;

    TargetKey(PromptKeyHandler target, char key) {
        this.target = target;
        this.key = key;
    }

    static PromptKeyHandler getTargetOf(TargetKey pair) {
        return pair.target;
    }

    static char getKeyOf(TargetKey pair) {
        return pair.key;
    }
}
