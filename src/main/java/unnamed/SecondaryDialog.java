package unnamed;

import java.awt.BorderLayout;

import javax.swing.JFrame;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;

import flgl.gui_util.GBLPanel;

/**
 * The second options dialog of a settings level: one page of the on/off
 * options and one of the number options, each with its inherit box.
 */
class SecondaryDialog extends BaseDialog
{
    private final JTabbedPane tabs = new JTabbedPane();

    SecondaryDialog(Preferences preferences, JFrame owner)
    {
        super(preferences, owner);
        // PAGE_WIDTH ends the first page's range and starts the second's, so together they cover
        // BOOL_0 to STRING_86.
        tabs.addTab("", new JScrollPane(buildPage(Preferences.BOOL_0, Preferences.PAGE_WIDTH)));
        tabs.addTab("", new JScrollPane(buildPage(Preferences.PAGE_WIDTH, Preferences.STRING_86)));
        GBLPanel buttons = new GBLPanel();
        buttons.addButtonPanel("", "", 515, this);
        buttons.finish();
        getContentPane().add(tabs, BorderLayout.CENTER);
        getContentPane().add(buttons, BorderLayout.SOUTH);
        pack();
    }

    private GBLPanel buildPage(int from, int to)
    {
        GBLPanel page = new GBLPanel();
        addOptionRows(page, from, to, true, null);
        page.finish();
        return page;
    }

    /** Shows the page of the on/off options. */
    void showUml()
    {
        // Tab indexes follow the order of addTab: 0 on/off options, 1 number options.
        tabs.setSelectedIndex(0);
    }

    /** Shows the page of the number options. */
    void showCsd()
    {
        tabs.setSelectedIndex(1);
    }

    /** The settings changed while the dialog shows: its controls show them anew. */
    public void onVisibilityChanged(boolean visible)
    {
        // Reloads only on being shown; hiding leaves the controls as they are.
        if (visible)
            loadValues(-1);
    }

    public void onOk()
    {
        // Saves only when something changed; the dialog hides either way.
        if (isChanged())
            saveValues();
        setVisible(false);
    }

    public void applyValues()
    {
        preferences.refresh(3);
    }
}
