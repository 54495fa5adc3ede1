/*
 * Holds prompt arguments until a data source arrives, then asks that source to prompt with them.
 */
package unnamed;

import java.awt.Component;

class PendingCall implements Listener {

    private String text;
    private String[] choices;
    private boolean editable;
    private Component parent;

    PendingCall(String text, String[] choices, boolean editable, Component parent) {
        this.text = text;
        this.choices = choices;
        this.editable = editable;
        this.parent = parent;
    }

    public void onSource(DataSource dataSource) {
        // Settings.defaultMode is read when onSource runs, not when this call is created.
        dataSource.prompt(
                text,
                choices,
                editable,
                Settings.defaultMode,
                parent);
    }

    public void onUpdate() {
    }
}
