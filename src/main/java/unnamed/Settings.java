/*
 * Shows a dialog that lists the members of a subject and lets the user filter, sort and pick one,
 * fill in type-argument and argument values, and pass them to an ExpressionBridge. The constructor
 * stores its inputs, then buildUi creates the controls and fills the list through refreshList.
 * Picking a member rebuilds the detail area in showDetails, which fills each input's choices
 * through populateOptions. commit collects the entered values and calls valueSource.configure with
 * a callback. The result comes back through deliverResult and onResult, which either closes the
 * dialog or keeps it open when pinned. The comparators, the sort options and selectedSortIndex are
 * static, so every instance shares them.
 */
package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.Component;
import java.awt.Container;
import java.awt.Insets;
import java.awt.event.ActionListener;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.swing.DefaultListModel;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JDialog;
import javax.swing.JList;
import javax.swing.JTextField;
import javax.swing.JToggleButton;

import solsavo.tool.SolsaVoDialog;

public class Settings {
    /**
     * The comparators are created once in the static block and shared by every dialog;
     * defaultComparator sorts the class entries of showCombo and is also the fallback sort in
     * refreshList.
     */
    private static Comparator nameComparator;
    private static Comparator classComparator;
    private static Comparator accessComparator;
    private static Comparator defaultComparator;
    /**
     * A value of -1 means no sort choice is stored, so buildUi selects defaultSortOption; any
     * value of 0 or more is applied as the index into sortCombo.
     */
    static int selectedSortIndex;
    private static SortOption defaultSortOption;
    private static SortOption[] sortOptions;
    /**
     * Sets the starting state of applyToAllBox each time showDetails adds it for an out-of-date
     * member.
     */
    static boolean rememberChoice;
    static int defaultMode;
    static StringCallback2 defaultCallback;
    JDialog dialog;
    JComboBox targetCombo;
    private JCheckBox hideInheritedBox;
    private JCheckBox filterBox;
    private JCheckBox hideSpecialBox;
    private JComboBox versionCombo;
    JComboBox sortCombo;
    private JComboBox showCombo;
    JList memberList;
    /**
     * Sorted in place by buildUi, so the caller's list ends up reordered; refreshList reads it
     * again on every refresh.
     */
    private List members;
    private JButton copyButton;
    private JButton okButton;
    private GBLPanel detailPanel;
    private JTextField nameField;
    private JCheckBox overloadBox;
    private JCheckBox recursiveBox;
    private JCheckBox applyToAllBox;
    /**
     * Null while nothing is selected; commit returns early in that case, and populateOptions
     * expects it to have one field per parameter of the member it is given.
     */
    private DropPasteField[] argFields;
    /**
     * Null when the selected member has no type parameters, so commit and populateOptions skip
     * type arguments.
     */
    private NamedComboBox[] typeArgFields;
    private JToggleButton pinButton;
    private ExpressionBridge valueSource;
    private Object target;
    private String defaultName;
    private String subject;
    private MemberKind kind;
    /**
     * Link text built by describeMember for the selected member; when it is null the copy button
     * is disabled.
     */
    String invocation;
    /**
     * True only while showDetails resizes and validates the dialog.
     */
    boolean updating;
    /**
     * True from the moment commit hands the values to valueSource until onResult runs; while true
     * the OK button stays disabled, which blocks a second submit.
     */
    private boolean running;
    /**
     * Passed to valueSource.configure; its result arrives through deliverResult and then onResult.
     */
    private StringCallback2 callback = new DialogResultCallback(this);
    private ActionListener actionListener = new OptionsActionListener(this);
    /**
     * Texts are looked up by fixed index throughout the class, so the order of entries must not
     * change.
     */
    private static String[] labels = {unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")),
            unscrambleString(scrambleChars("")), unscrambleString(scrambleChars("")), unscrambleString(scrambleChars(""))};

    static {
        nameComparator = new MethodDataComparator();
        classComparator = new ClassComparator();
        accessComparator = new AccessComparator();
        defaultComparator = new RecordComparator();
        selectedSortIndex = -1;
        // defaultSortOption is the first entry and is also passed to setSelectedItem, so buildUi
        // can select it by identity when no index is stored.
        defaultSortOption = new SortOption(unscrambleString(scrambleChars("")), defaultComparator);
        sortOptions = new SortOption[]{defaultSortOption, new SortOption(unscrambleString(scrambleChars("")), classComparator),
                new SortOption(unscrambleString(scrambleChars("")), accessComparator),
                new SortOption(unscrambleString(scrambleChars("")), nameComparator)};
        // Shared static callback; this class's own submits use the per-instance callback field
        // instead.
        defaultCallback = new MessageLogger();
    }

    public Settings(Component pParent, List pMembers, MemberKind pKind, ExpressionBridge pValueSource, Object pTarget,
            String pDefaultName, String pSubject, OptionItem[] pVersionOptions, int pDefaultVersion,
            OptionItem[] pTargets, int pDefaultTarget, ActionController pActionController) {
        // Fields must be set before buildUi runs, because buildUi reads kind, members,
        // valueSource, defaultName and subject.
        kind = pKind;
        members = pMembers;
        valueSource = pValueSource;
        target = pTarget;
        defaultName = pDefaultName;
        subject = pSubject;
        dialog = SolsaVoDialog.createDialog(pParent, false);
        buildUi(pVersionOptions, pDefaultVersion, pTargets, pDefaultTarget, pActionController);
        // pack runs after all controls exist so the first size fits them; setVisible comes last so
        // the dialog appears fully built.
        dialog.pack();
        dialog.setLocationRelativeTo(pParent);
        dialog.setVisible(true);
    }

    // Builds the documentation link for a member, or null when none is available.
    private static String describeMember(
            final MethodData pMethod) {
        String signature = pMethod.getDocSignature();
        if (signature == null) {
            return null;
        }
        String className = pMethod.getDisplayName();
        if (className.equals("")) {
            return null;
        }
        // Display names that start with neither of the two prefixes are resolved through a
        // project: the current one, or ConfirmDialogs.currentProject when there is none.
        if (!className.startsWith(labels[52]) && !className.startsWith(labels[51])) {
            Project docSource = WindowManager.getInstance().getCurrentProject();
            if (docSource == null) {
                docSource = ConfirmDialogs.currentProject();
            }
            return WindowManager.findResourceUrl(docSource, true, className, signature);
        }
        // Otherwise the link is built from the API doc root: a display name a.b.C becomes docRoot
        // + "a/b/C" + labels[50] + the anchor for the signature.
        String docRoot = WindowManager.getInstance().getApiDocRoot();
        String anchor = DocLinks.anchor(signature, docRoot);
        return docRoot + "" + className.replace('.', '/') + labels[50] + anchor;
    }

    private void buildUi(OptionItem[] pVersionOptions, int pDefaultVersion, OptionItem[] pTargets, int pDefaultTarget, ActionController pActionController) {

        LifecycleBridge bridge = new LifecycleBridge(this);
        // The same bridge goes to the controller and to the window listener, which lets the close
        // handler reach it when the dialog closes.
        pActionController.addPendingTask(bridge);

        dialog.addWindowListener(new WindowClosedHandler(this, pActionController, bridge));

        // Sorts the members by their natural order. The scan that follows only checks whether any
        // flagged member exists; in constructor mode that decides whether the hide checkbox is
        // created.
        Collections.sort(members);
        boolean hasFlaggedMembers = false;
        for (int i = 0; i < members.size(); i++) {
            MethodData method = (MethodData) members.get(i);
            if (method.isFlagged()) {
                hasFlaggedMembers = true;
                break;
            }
        }

        // The value 2 is JDialog's DISPOSE_ON_CLOSE, so closing the window frees the dialog.
        dialog.setDefaultCloseOperation(2);
        if (kind == MemberKind.CONSTRUCTOR) {
            dialog.setTitle(labels[30] + subject);
        } else {
            dialog.setTitle(labels[17] + subject);
        }

        Container contentPane = dialog.getContentPane();
        GBLPanel mainPanel = new GBLPanel();

        GBLPanel topBar = new GBLPanel();
        // When this toggle is selected, onResult keeps the dialog open after a successful submit
        // instead of disposing it.
        pinButton = new DualIconToggleButton(null,
                IconLoader.getIcon(IconName.PIN),
                false, labels[28]);
        pinButton.setToolTipText(labels[11]);
        pinButton.setMargin(new Insets(0, 0, 0, 0));
        topBar.add(pinButton, 33280);

        JTextField subjectField = new ReadOnlyTextField(labels[19]);
        subjectField.setEditable(false);
        subjectField.setText(subject);
        topBar.add(subjectField, 523);
        mainPanel.add(topBar, 1411);
        topBar.finish();

        // The target combo is created for every kind because refreshList always reads its selected
        // value, but it is only added to the layout for non-constructors.
        targetCombo = new NamedComboBox(labels[29]);
        targetCombo.setMaximumRowCount(15);
        targetCombo.setEditable(false);
        targetCombo.addActionListener(new ActionCommandListener3(this));
        for (int i = 0; i < pTargets.length; i++) {
            targetCombo.addItem(pTargets[i]);
        }

        targetCombo.setSelectedIndex(pDefaultTarget);
        if (kind != MemberKind.CONSTRUCTOR) {
            GBLPanel targetRow = new GBLPanel();
            targetRow.add(new MinSizeLabel(labels[29]), 33024);
            targetRow.add(targetCombo, 11);
            mainPanel.add(targetRow, 1411);
        }

        // applyToAllBox exists for every kind, while recursiveBox and overloadBox exist only for
        // non-constructors; commit and showDetails rely on this when they check kind or test
        // overloadBox for null.
        applyToAllBox = new JCheckBox(labels[13]);
        applyToAllBox.addActionListener(actionListener);
        if (kind != MemberKind.CONSTRUCTOR) {
            recursiveBox = new JCheckBox(labels[14]);
            recursiveBox.setSelected(false);
            overloadBox = new JCheckBox(labels[26]);
        }

        if (kind != MemberKind.CONSTRUCTOR) {
            GBLPanel versionRow = new GBLPanel();
            versionRow.addLabel(labels[18], 0);
            versionCombo = new NamedComboBox(labels[18]);
            versionCombo.setMaximumRowCount(15);
            for (int i = 0; i < pVersionOptions.length; i++) {
                versionCombo.addItem(pVersionOptions[i]);
            }
            versionCombo.setSelectedIndex(pDefaultVersion);
            versionCombo.addItemListener(new SelectedItemListener(this));
            versionRow.add(versionCombo, 154);
            versionRow.finish();
            mainPanel.add(versionRow, 1411);
        }

        GBLPanel filterRow = null;
        // For non-constructors this is always true, so filterRow is non-null when showCombo is
        // added to it. For constructors the row appears only when a flagged member exists.
        boolean showFilterRow = hasFlaggedMembers || kind != MemberKind.CONSTRUCTOR;
        if (showFilterRow) {
            filterRow = new GBLPanel();
            filterRow.addLabel(labels[31], 0);
        }

        if (kind != MemberKind.CONSTRUCTOR) {
            showCombo = new EditableComboBox(labels[31]);
            showCombo.setMaximumRowCount(15);
            filterRow.add(showCombo, 11);
        } else if (hasFlaggedMembers) {
            // hideSpecialBox exists only here. When it is null, refreshList treats it as
            // unchecked, so flagged members stay hidden in every mode except SHOW_ALL.
            hideSpecialBox = new JCheckBox(labels[21]);
            hideSpecialBox.addActionListener(actionListener);
            filterRow.add(hideSpecialBox, 32777);
        }

        if (showFilterRow) {
            filterRow.finish();
            mainPanel.add(filterRow, 1411);
        }

        if (kind != MemberKind.CONSTRUCTOR) {
            GBLPanel sortRow = new GBLPanel();
            hideInheritedBox = new JCheckBox(labels[5]);
            hideInheritedBox.addActionListener(actionListener);
            sortRow.add(hideInheritedBox, 256);
            filterBox = new JCheckBox(labels[15]);
            // Starts checked. refreshList counts a member as hidden by version only when this box
            // is unchecked and isFiltered returns true, so while it is checked the version is not
            // used to hide members.
            filterBox.setSelected(true);
            filterBox.addActionListener(actionListener);
            sortRow.add(filterBox, 0);
            sortRow.addLabel(labels[25], 0);
            sortCombo = new EditableComboBox(labels[25]);
            for (int i = 0; i < sortOptions.length; i++) {
                sortCombo.addItem(sortOptions[i]);
            }
            // Restores the shared sort index when one is stored; otherwise the default option is
            // selected.
            if (selectedSortIndex >= 0) {
                sortCombo.setSelectedIndex(selectedSortIndex);
            } else {
                sortCombo.setSelectedItem(defaultSortOption);
            }
            sortCombo.addItemListener(new SelectionListener7(this));
            sortRow.add(sortCombo, 154);
            sortRow.finish();
            mainPanel.add(sortRow, 1411);
        }

        if (kind == MemberKind.CONSTRUCTOR) {
            String prefix = labels[12];
            mainPanel.addLabel(prefix + labels[24], 1027);
            nameField = new NamedTextField(prefix);
            // The name field starts with the default name translated by valueSource; onResult
            // translates it again after each pinned success.
            nameField.setText(valueSource.translate(defaultName, null));
            mainPanel.add(nameField, 3);
        }

        memberList = new BaseList(new DefaultListModel(), labels[20]);
        // Mode 0 is ListSelectionModel.SINGLE_SELECTION, so commit only ever reads one selected
        // value.
        memberList.setSelectionMode(0);
        memberList.addListSelectionListener(new SelectionListener2(this));
        memberList.setCellRenderer(new MemberCellRenderer(this, null));
        CollapsibleScrollPane scrollPane = new CollapsibleScrollPane(this, memberList);
        mainPanel.add(scrollPane, 1055);

        detailPanel = new GBLPanel();
        mainPanel.add(detailPanel, 387);

        contentPane.add(mainPanel);

        String actionLabel = kind == MemberKind.CONSTRUCTOR ? labels[16] : labels[23];
        GBLPanel.ButtonPanel buttonRow = mainPanel.addButtonPanel(
                actionLabel + labels[27], actionLabel, 515, actionListener
        );
        // Both buttons are fetched from the button row so that updateButtons can enable them
        // later.
        copyButton = buttonRow.getButton(labels[22]);
        okButton = buttonRow.getButton(actionLabel);

        // Builds the scope choices: three fixed modes, then one entry for each distinct display
        // name. Each entry is built from the first member seen with that name and sorted with
        // defaultComparator, so members from A, B, A give two entries, A and B.
        if (kind != MemberKind.CONSTRUCTOR) {
            Set<String> declaredSet = new HashSet<String>();
            List<MethodData> declaredClasses = new ArrayList<MethodData>();
            for (int i = 0; i < members.size(); i++) {
                MethodData method = (MethodData) members.get(i);
                String className = method.getDisplayName();
                if (!declaredSet.contains(className)) {
                    declaredSet.add(className);
                    declaredClasses.add(method);
                }
            }

            Collections.sort(declaredClasses, defaultComparator);
            showCombo.addItem(new DeclaredScopeKey(null, ShowMode.SHOW_DEFAULT));
            showCombo.addItem(new DeclaredScopeKey(null, ShowMode.SHOW_ALL));
            showCombo.addItem(new DeclaredScopeKey(null, ShowMode.SHOW_VISIBLE));

            for (int i = 0; i < declaredClasses.size(); i++) {
                String className = ((MethodData) declaredClasses.get(i)).getDisplayName();
                showCombo.addItem(new DeclaredScopeKey(className, ShowMode.SHOW_DECLARED_IN));
            }

            showCombo.addActionListener(actionListener);
        }

        // updateCheckboxes must run before refreshList so the enabled state of the boxes matches
        // the initial scope. A constructor list with exactly one entry is then selected
        // automatically.
        updateCheckboxes();
        refreshList();

        if (kind == MemberKind.CONSTRUCTOR && memberList.getModel().getSize() == 1) {
            memberList.setSelectedIndex(0);
        }
    }

    final boolean isFiltered(
            final MethodData pMethod) {
        // Without a versionCombo, as in constructor mode, nothing is ever filtered. When the combo
        // has no selection, its first item is used.
        if (versionCombo == null) {
            return false;
        } else {
            OptionItem selectedVersion = (OptionItem) versionCombo.getSelectedItem();
            if (selectedVersion == null) {
                selectedVersion = (OptionItem) versionCombo.getItemAt(0);
            }
            return !pMethod.isAvailableIn(selectedVersion.getValue());
        }
    }

    final void updateCheckboxes() {
        if (showCombo == null) {
            return;
        }

        DeclaredScopeKey selectedKey = (DeclaredScopeKey) showCombo.getSelectedItem();
        if (selectedKey == null) {
            return;
        }

        // SHOW_ALL ignores every filter in refreshList, so all three boxes are disabled. In any
        // other mode only the hide-inherited box depends on the key, through isHiddenClass.
        if (DeclaredScopeKey.modeOf(selectedKey) == ShowMode.SHOW_ALL) {
            hideInheritedBox.setEnabled(false);
            filterBox.setEnabled(false);
            if (hideSpecialBox != null) {
                hideSpecialBox.setEnabled(false);
            }
        } else {
            if (DeclaredScopeKey.isHiddenClass(selectedKey)) {
                hideInheritedBox.setEnabled(false);
            } else {
                hideInheritedBox.setEnabled(true);
            }
            filterBox.setEnabled(true);
            if (hideSpecialBox != null) {
                hideSpecialBox.setEnabled(true);
            }
        }
    }

    final void commit() {
        MethodData selected = (MethodData) memberList.getSelectedValue();
        // argFields is null until showDetails has run for a member, so both checks stop a submit
        // before any detail fields exist.
        if (selected == null || argFields == null) {
            return;
        }

        String customName = null;
        if (nameField != null) {
            customName = nameField.getText();
        }

        // Type arguments are sent only if at least one is filled. For example "" and "" give null,
        // while "" and "T" give ["", "T"]. Blank arguments, by contrast, are always sent as empty
        // strings.
        String[] typeArgValues = null;
        if (typeArgFields != null) {
            typeArgValues = new String[typeArgFields.length];
            boolean allEmpty = true;
            for (int i = 0; i < typeArgFields.length; i++) {
                String value = typeArgFields[i].getText();
                if (value == null) {
                    value = "";
                }
                if (!value.equals("")) {
                    allEmpty = false;
                }
                typeArgValues[i] = value;
            }
            if (allEmpty) {
                typeArgValues = null;
            }
        }

        String[] argValues = new String[argFields.length];
        for (int i = 0; i < argFields.length; i++) {
            String value = argFields[i].getText();
            if (value == null) {
                value = "";
            }
            argValues[i] = value;
        }

        boolean allowBody = false;
        if (overloadBox != null && overloadBox.isSelected()) {
            allowBody = true;
        }

        // recursiveBox exists only for non-constructors, so it is read only then.
        boolean recursive = false;
        if (kind != MemberKind.CONSTRUCTOR) {
            recursive = recursiveBox.isSelected();
        }

        // Asks the user before running only when the member is out of date, the source is ready,
        // apply-to-all is unchecked, a current source exists and the view mode is not NONE. Every
        // other case goes straight to configure.
        if (selected.isOutOfDate() &&
                valueSource.isReady() &&
                !applyToAllBox.isSelected() &&
                WindowManager.getInstance().getCurrentSource() != null &&
                WindowManager.getInstance().getViewMode() != ViewType.NONE) {
            boolean workbenchMode = WindowManager.getInstance().getViewMode() == ViewType.WORKBENCH;
            String scopeLabel = workbenchMode ? labels[44] : labels[38];
            String actionLabel = workbenchMode ? labels[36] : labels[41];
            String targetLabel = (workbenchMode ? labels[45] : labels[32]) + labels[35];
            String titleLabel = workbenchMode ? labels[34] : labels[43];
            String prompt = labels[39] + scopeLabel + labels[33];
            int response = Dialogs.showQuestion(dialog, prompt, actionLabel, targetLabel, titleLabel).getResult();
            // Responses 2 and 65535 cancel without any effect. Response 0 takes the recompile path
            // below, and any other response falls through to a direct configure.
            if (response == 2 || response == 65535) {
                return;
            }
            if (response == 0) {
                OptionSet pendingCompile = ActionPanel.getPendingCompile();
                // The debug runner must have stopped before the compile starts. If it is still
                // running, an error is shown and nothing is queued.
                ConfirmDialogs.getDebugRunner().stop();
                if (ConfirmDialogs.getDebugRunner().isRunning()) {
                    String errorLabel = workbenchMode ? labels[42] : labels[37];
                    Dialogs.showErrorMessage(dialog, labels[40] + errorLabel);
                    return;
                }
                // The call is stored as pending and the compile is started; configure is not
                // called on this path, so running stays false.
                PendingCall pendingCall = new PendingCall(selected.getDisplayName(), argValues, recursive, dialog);
                WindowManager.getInstance().setPendingCall(pendingCall);
                ActionPanel.startPendingCompile(dialog, pendingCompile, false);
                return;
            }
        }

        // running is set and the buttons refreshed before configure, so the OK button is already
        // disabled if the callback arrives later.
        running = true;
        updateButtons();
        valueSource.configure(selected, typeArgValues, argValues, target, allowBody, recursive, customName, subject, callback, dialog);
    }

    private void onResult(
            final String pError) {
        running = false;
        updateButtons();
        // On success a pinned dialog stays open and retranslates the name field from its current
        // text; an unpinned one is disposed. On error the message is shown and the dialog stays
        // open for another attempt.
        if (pError == null) {
            if (pinButton.isSelected()) {
                if (nameField != null) {
                    nameField.setText(valueSource.translate(defaultName, nameField.getText()));
                }
            } else {
                dialog.dispose();
            }
        } else {
            Dialogs.showErrorMessage(dialog, pError);
        }
    }

    final void refreshList() {
        if (memberList == null) {
            return;
        }

        String declaredClass = null;
        ShowMode showMode = ShowMode.SHOW_DEFAULT;
        boolean excludeInherited = false;

        // Without showCombo, as in constructor mode, the list uses SHOW_DEFAULT with no class
        // limit. excludeInherited is taken from the key only in SHOW_DECLARED_IN mode.
        if (showCombo != null) {
            DeclaredScopeKey selectedKey = (DeclaredScopeKey) showCombo.getSelectedItem();
            if (selectedKey != null) {
                showMode = DeclaredScopeKey.modeOf(selectedKey);
                if (showMode == ShowMode.SHOW_DECLARED_IN) {
                    excludeInherited = DeclaredScopeKey.isHiddenClass(selectedKey);
                }
                declaredClass = DeclaredScopeKey.classNameOf(selectedKey);
            }
        }

        // Visibility checks use the value of the target combo, not the version combo.
        int selectedVersion = ((OptionItem) targetCombo.getSelectedItem()).getValue();

        DefaultListModel listModel = (DefaultListModel) memberList.getModel();
        listModel.removeAllElements();

        Set<MethodData> resultSet = new HashSet<MethodData>();
        // Both maps exist only in SHOW_DEFAULT mode; every other mode leaves them null and never
        // reads them.
        Map<String, MethodData> signatureMap = showMode == ShowMode.SHOW_DEFAULT ? new HashMap<String, MethodData>() : null;

        int hiddenByVersion = 0;
        int hiddenBySpecial = 0;
        int hiddenByInherited = 0;
        Map<String, MethodData> versionMap = showMode == ShowMode.SHOW_DEFAULT ? new HashMap<String, MethodData>() : null;
        boolean trackHiddenInherited = showMode != ShowMode.SHOW_ALL && hideInheritedBox != null && !hideInheritedBox.isSelected();

        for (int i = 0; i < members.size(); i++) {
            MethodData method = (MethodData) members.get(i);

            // The order of tests decides which counter a skipped member adds to: the version
            // filter comes first, then the flagged check. SHOW_ALL bypasses both.
            if (showMode != ShowMode.SHOW_ALL && filterBox != null && !filterBox.isSelected() && isFiltered(method)) {
                hiddenByVersion++;
            } else if (showMode != ShowMode.SHOW_ALL && (hideSpecialBox == null || !hideSpecialBox.isSelected()) && method.isFlagged()) {
                hiddenBySpecial++;
            } else {
                // Members whose display name equals labels[5] are recorded by descriptor so the
                // replacement pass can use them later. They are also counted and skipped when the
                // hide-inherited box is unchecked, unless the mode is SHOW_ALL or excludeInherited
                // is set.
                boolean isObjectMethod = method.getDisplayName().equals(labels[5]);

                if (isObjectMethod) {
                    if (signatureMap != null) {
                        signatureMap.put(method.getDescriptor(), method);
                    }

                    if (showMode != ShowMode.SHOW_ALL && !excludeInherited && hideInheritedBox != null && !hideInheritedBox.isSelected()) {
                        hiddenByInherited++;
                        continue;
                    }
                }

                if (showMode == ShowMode.SHOW_VISIBLE && !method.isVisibleFrom(selectedVersion)) {
                    continue;
                }

                if (showMode == ShowMode.SHOW_DECLARED_IN && declaredClass != null && !method.getDisplayName().equals(declaredClass)) {
                    continue;
                }

                // SHOW_DEFAULT keeps one member per descriptor. A later member replaces an earlier
                // one only if the later one is visible from the selected version and the earlier
                // one is not. If X is invisible and Y is visible, Y wins; if both are visible, X
                // stays.
                if (showMode == ShowMode.SHOW_DEFAULT) {
                    String sig = method.getDescriptor();
                    MethodData existing = (MethodData) versionMap.get(sig);
                    if (existing != null) {
                        if (method.isVisibleFrom(selectedVersion) && !existing.isVisibleFrom(selectedVersion)) {
                            resultSet.remove(existing);
                        } else {
                            continue;
                        }
                    }
                    versionMap.put(sig, method);
                }

                resultSet.add(method);
            }
        }

        // Swaps each invisible result for a visible member named by labels[5] with the same
        // descriptor, and takes one off the hidden count for each swap. The loop runs over a copy
        // because the set is changed while it is iterated.
        if (trackHiddenInherited && !excludeInherited && showMode == ShowMode.SHOW_DEFAULT) {
            for (MethodData method : new HashSet<MethodData>(resultSet)) {
                if (method.isVisibleFrom(selectedVersion)) {
                    continue;
                }
                MethodData replacement = (MethodData) signatureMap.get(method.getDescriptor());
                if (replacement != null && replacement.isVisibleFrom(selectedVersion)) {
                    resultSet.remove(method);
                    resultSet.add(replacement);
                    hiddenByInherited--;
                }
            }
        }

        // A HashSet has no useful order, so the list is always sorted: by the chosen option's
        // comparator when it has one, otherwise by defaultComparator.
        List<MethodData> resultList = new ArrayList<MethodData>(resultSet);
        boolean useDefaultSort = true;

        if (sortCombo != null) {
            SortOption selectedSort = (SortOption) sortCombo.getSelectedItem();
            if (SortOption.comparatorOf(selectedSort) != null) {
                useDefaultSort = false;
                Collections.sort(resultList, SortOption.comparatorOf(selectedSort));
            }
        }

        if (useDefaultSort) {
            Collections.sort(resultList, defaultComparator);
        }

        listModel.setSize(resultList.size());
        for (int i = 0; i < resultList.size(); i++) {
            listModel.set(i, resultList.get(i));
        }

        // Rebuilding the list drops the selection, so the detail area is cleared to match.
        showDetails(null);

        // For an empty result with a class name in the key, a single message String is added in
        // place of members. It is built from the counters, the mode and the kind, so it names
        // every filter that hid something.
        if (listModel.isEmpty() && declaredClass != null) {
            String message = labels[1];
            if (hiddenByVersion > 0) {
                message = message + labels[4];
            }
            if (hiddenBySpecial > 0) {
                message = message + labels[8];
            }
            if (hiddenByInherited > 0) {
                message = message + labels[3];
            }
            if (showMode == ShowMode.SHOW_VISIBLE) {
                message = message + labels[0];
            }
            if (kind == MemberKind.CONSTRUCTOR) {
                message = message + labels[2];
            } else if (kind == MemberKind.STATIC_METHOD) {
                message = message + labels[9];
            } else {
                message = message + labels[6];
            }
            if (showMode == ShowMode.SHOW_DECLARED_IN) {
                message = message + labels[10] + declaredClass;
            }
            message = message + labels[7];
            listModel.addElement(message);
        }
    }

    final void showDetails(
            final MethodData pMethod) {
        // If there is nothing to show and nothing to clear, only the buttons are refreshed and no
        // layout work is done.
        if (pMethod == null && detailPanel.getComponentCount() == 0) {
            updateButtons();
            return;
        }

        // The old height is kept so the dialog can later grow or shrink by exactly the change in
        // the detail area.
        int oldHeight = detailPanel.getHeight();
        detailPanel.removeAll();

        if (pMethod != null) {
            detailPanel.addLabel(pMethod.getName() + labels[47] + pMethod.getDisplayName(), 1027);

            boolean hasTypeArgs = false;
            int typeArgCount = pMethod.getTypeParameterCount();
            if (typeArgCount > 0) {
                detailPanel.addLabel(labels[49], 515);
                hasTypeArgs = true;

                // One editable combo per type parameter; their order matches the indexes that
                // populateOptions and commit use.
                typeArgFields = new NamedComboBox[typeArgCount];
                for (int i = 0; i < typeArgCount; i++) {
                    TypeParameter typeParam = pMethod.getTypeParameter(i);
                    String paramName = typeParam.getName();

                    detailPanel.addLabel(paramName, 3075);
                    typeArgFields[i] = new NamedComboBox(paramName);
                    typeArgFields[i].setEditable(true);
                    detailPanel.add(typeArgFields[i], 2051);
                }
            } else {
                typeArgFields = null;
            }

            if (kind != MemberKind.CONSTRUCTOR) {
                int labelIndex = 3 | (hasTypeArgs ? 0 : 512);
                detailPanel.addLabel(labels[48] + pMethod.getReturnType(), labelIndex);
            }

            int argCount = pMethod.getParameterCount();
            if (argCount > 0) {
                int labelIndex = 3 | (hasTypeArgs ? 0 : 512);
                detailPanel.addLabel(labels[46], labelIndex);
            }

            // One field per parameter, replacing the previous array, so commit always sends as
            // many values as the current member has parameters.
            argFields = new DropPasteField[argCount];
            for (int i = 0; i < argCount; i++) {
                TextItem param = pMethod.getParameter(i);
                String paramName = param.getName();

                detailPanel.addLabel(paramName, 3075);
                argFields[i] = new DropPasteField(false, paramName);
                argFields[i].setEditable(true);
                detailPanel.add(argFields[i], 2051);
            }

            // Fills the choices for the new fields, then builds the link that enables or disables
            // the copy button.
            populateOptions(pMethod);
            invocation = describeMember(pMethod);
        } else {
            invocation = null;
            argFields = null;
        }

        if (pMethod != null && kind != MemberKind.CONSTRUCTOR) {
            detailPanel.add(recursiveBox, 1025);
        }

        if (overloadBox != null) {
            // The overload box is reset to unchecked on every change and is shown only when the
            // member has overloads, so an earlier choice never carries over.
            overloadBox.setSelected(false);
            if (pMethod != null && pMethod.hasOverloads()) {
                detailPanel.add(overloadBox, 1025);
            }
        }

        // The apply-to-all box appears under the same out-of-date and view-mode conditions that
        // commit checks before asking its question.
        if (pMethod != null && pMethod.isOutOfDate() && WindowManager.getInstance().getViewMode() != ViewType.NONE) {
            detailPanel.add(applyToAllBox, 1025);
            applyToAllBox.setSelected(rememberChoice);
        }

        updateButtons();
        updating = true;

        // The dialog height changes by the difference: a panel going from 40 to 120 pixels makes
        // the dialog 80 pixels taller. If the height is the same, only the panel is validated.
        int newHeight = detailPanel.getPreferredSize().height;
        if (oldHeight != newHeight) {
            dialog.setSize(dialog.getWidth(), dialog.getHeight() + newHeight - oldHeight);
            dialog.validate();
        } else {
            detailPanel.validate();
        }

        updating = false;
    }

    final void refreshArguments() {
        // Reloads the choice lists for the current selection without rebuilding the fields, so
        // typed text is kept.
        MethodData selected = (MethodData) memberList.getSelectedValue();
        if (selected != null) {
            populateOptions(selected);
        }
    }

    private void populateOptions(
            final MethodData pMethod) {
        int argCount = pMethod.getParameterCount();
        for (int i = 0; i < argCount; i++) {
            List options = valueSource.listItems(pMethod, i);
            // The typed text is saved before the items are replaced and set again afterwards, so
            // new choices do not overwrite what the user entered.
            String currentSelection = argFields[i].getText();
            argFields[i].removeAllItems();
            for (int j = 0; j < options.size(); j++) {
                argFields[i].addItem(options.get(j));
            }
            argFields[i].setSelectedItem(currentSelection);
        }

        int typeArgCount = pMethod.getTypeParameterCount();
        if (typeArgCount > 0) {
            String className = pMethod.getDisplayName();
            for (int i = 0; i < typeArgCount; i++) {
                // Type-argument choices are looked up by the member's display name and the
                // parameter index; this local list hides the members field.
                List members = valueSource.listMembers(className, i);
                String currentSelection = typeArgFields[i].getText();
                typeArgFields[i].removeAllItems();
                for (int j = 0; j < members.size(); j++) {
                    typeArgFields[i].addItem(members.get(j));
                }
                typeArgFields[i].setSelectedItem(currentSelection);
            }
        }
    }

    private void updateButtons() {
        Object selected = memberList.getSelectedValue();
        // OK needs a selection and no submit in progress; copy needs a link from describeMember.
        okButton.setEnabled(!running && selected != null);
        copyButton.setEnabled(invocation != null);
    }

    /**
     * Static entry point that lets the result callback reach the private onResult.
     */
    static void deliverResult(Settings pSettings, String pError) {
        pSettings.onResult(pError);
    }

    private static char[] scrambleChars(String key) {
        char[] arr = key.toCharArray();
        // Only a one-character input is changed, by XOR with 2. That matches the key for position
        // 0 in unscrambleString, so a single character comes back unchanged after both steps.
        if (arr.length == 1) {
            arr[0] = (char) ((int) arr[0] ^ 2);
        }
        return arr;
    }

    // Decodes a label by XOR-ing each character with a repeating five-value key.
    private static String unscrambleString(char[] arr) {
        // The array is changed in place, and the key depends only on i % 5, so index 6 uses 72
        // just as index 1 does. The result is interned, so equal labels share one String instance.
        for (int i = 0; i < arr.length; i++) {
            int key;
            switch (i % 5) {
                case 0:
                    key = 2;
                    break;
                case 1:
                    key = 72;
                    break;
                case 2:
                    key = 32;
                    break;
                case 3:
                    key = 16;
                    break;
                default:
                    key = 2;
                    break;
            }
            arr[i] = (char) (arr[i] ^ key);
        }
        return new String(arr).intern();
    }

}
