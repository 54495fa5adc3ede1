package unnamed;

/**
 * Keeps the index of {@link KeyCodes}' words up to date: the words of each
 * language come from the user settings, so the index is rebuilt when they
 * are refreshed or one of them is set.
 */
class KeyCodesPrefsListener implements FrameStateListener {
    public void onStart() {
        KeyCodes.rebuildWordIndex();
    }

    public void onStop() {
    }

    /**
     * Every message rebuilds the index, whatever its level or text.
     */
    public void onMessage(int level, String text, String details) {
        KeyCodes.rebuildWordIndex();
    }
}
