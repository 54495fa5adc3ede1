package unnamed;

import flgl.gui_util.GBLPanel;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Container;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.io.File;
import java.nio.charset.Charset;
import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;

import javax.swing.AbstractButton;
import javax.swing.JCheckBox;
import javax.swing.JCheckBoxMenuItem;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JPanel;
import javax.swing.JScrollBar;
import javax.swing.JSlider;
import javax.swing.filechooser.FileFilter;

public class GraphWindow extends BaseWindow implements ActionListener {
    static DecimalFormat decimalFormat = new DecimalFormat();
    private static FileFilter saveFilter;
    JSlider slider;
    JScrollBar scrollBar;
    JCheckBox followCheckBox;
    JLabel infoLabel;
    JLabel statusLabel;
    private JLabel titleLabel;
    GraphCanvas canvas;
    private GBLPanel controlPanel;
    private JPanel toolbar;
    private ToggleButton dockToggle;
    private ToggleButton floatToggle;
    private MaskedCheckBoxMenuItem alwaysOnTopItem;
    DataSet dataSet;
    double[][] values;
    String name;
    String path;
    List channels;
    boolean[] channelEnabled;
    int enabledCount = 1;
    ActionPanel host; // nullable
    private boolean paused;
    private MaskedMenuItem clearItem;
    int selectedStart = -1;
    int selectedEnd = -1;
    int anchorStart = -1;
    int hoverIndex = -1;
    boolean[] rowMask;
    private int[] firstRowAt;
    private int[] lastRowAt;
    int firstVisible = -2;
    int lastVisible;
    int centerIndex;
    boolean followMode;
    boolean showBars = true;
    boolean showLines = true;
    boolean showNumbers = true;
    boolean vertical;
    private String fileBaseName;
    private String directoryPath;
    private ActionListener channelListener = new ChannelListener(this);
    double maxValue;
    int scrollOffset;
    int visibleRows;
    int gridStep = 5;
    double scaleFactor = 0.7;
    boolean dataChanged;
    boolean resetOnLoad;
    FileChooser saveDialog;
    /** A docked window that is locked stays open when closed. */
    private boolean dockLocked;
    private JMenuBar menuList;
    private static String[] labelTable = {
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))
    };

    static {
        decimalFormat.setMaximumFractionDigits(1);
        decimalFormat.setDecimalSeparatorAlwaysShown(false);
        saveFilter = new ExtensionFileFilter(xorDecode(toXorChars("")), xorDecode(toXorChars("")));
    }

    public GraphWindow(DataSet dataSet, boolean viewMode, String title, String filePath, List channels, ActionPanel actionPanel, String filePath2, boolean[] channelMask) {
        super(null, null, viewMode ? 1 : 0, WindowFlag.CPG, 1, -1);
        this.dataSet = dataSet;
        this.name = title;
        this.path = filePath;
        this.channels = channels;
        this.host = actionPanel;
        updateTitle(filePath2);
        channelEnabled = new boolean[this.channels.size()];
        channelEnabled[this.channels.size() - 1] = true;
        setValues(this.dataSet.values, true);
        computeIndexTables();
        if (channelMask != null) {
            updateRowMask(channelMask);
        }
        Container container = getContentPane();
        container.setLayout(new BorderLayout());
        controlPanel = new GBLPanel();
        container.add(controlPanel, labelTable[53].length() == 0 ? null : labelTable[53]);
        infoLabel = new JLabel(" ");
        statusLabel = new JLabel(" ");
        toolbar = new JPanel(false);
        toolbar.setLayout(new FlowLayout(3, 0, 0));
        dockToggle = ButtonFactory.createDialogToggle(infoLabel);
        dockToggle.addActionListener(this);
        dockToggle.setSelected(frame == null);
        if (!isDockable()) {
            AwtSwingUtils.setEnabledAndVisible(dockToggle, false);
        }
        toolbar.add(dockToggle);
        floatToggle = ButtonFactory.createTopmostToggle(infoLabel);
        floatToggle.setVisible(frame != null);
        floatToggle.addActionListener(this);
        toolbar.add(floatToggle);
        toolbar.add(infoLabel);
        if (labelTable[52].length() > 0) container.add(toolbar, labelTable[52]);
        updateToolbarVisibility();
        titleLabel = new JLabel(labelTable[51]);
        slider = new JSlider();
        slider.getAccessibleContext().setAccessibleName(labelTable[50]);
        slider.addChangeListener(new SliderListener(this));
        followCheckBox = new JCheckBox(labelTable[54], false);
        followCheckBox.addActionListener(new CheckListener(this));
        scrollBar = new JScrollBar(0);
        scrollBar.addAdjustmentListener(new ScrollListener(this));
        canvas = new GraphCanvas(this);
        layoutComponents();
        setMenus(buildMenus());
        installMenuBar();
        setDefaultSize();
        positionWindow();
        getWindow().validate();
        applyMode(getInitialMode());
    }

    @Override
    protected void setDefaultSize() {
        Dimension windowSize = getMainWindow().getSize();
        getWindow().setSize(windowSize.width * 3 / 4, windowSize.height * 2 / 3);
    }

    private void layoutComponents() {
        controlPanel.setVisible(false);
        controlPanel.removeAll();
        scrollBar.setOrientation(vertical ? 1 : 0);
        if (vertical) {
            controlPanel.add(titleLabel, 34049);
            controlPanel.add(slider, 1035);
            controlPanel.add(followCheckBox, 33793);
            controlPanel.add(canvas, 1438);
            controlPanel.add(scrollBar, 1413);
        } else {
            controlPanel.add(titleLabel, 1280);
            controlPanel.add(slider, 1034);
            controlPanel.add(followCheckBox, 1025);
            controlPanel.add(canvas, 1439);
            controlPanel.add(scrollBar, 1419);
        }
        controlPanel.setVisible(true);
    }

    /**
     * Removes the link to the host panel and disables the actions that
     * need it; the window itself stays open.
     */
    public void detachHost() {
        if (host == null) return;
        host = null;
        clearItem.setEnabled(false);
        updateTitle(null);
        rowMask = null;
        firstRowAt = null;
        lastRowAt = null;
        canvas.repaint();
    }

    private void updateTitle(String filePath) {
        String prefixStr = labelTable[49];
        if (host != null && filePath != null) {
            File file = new File(filePath);
            fileBaseName = file.getName();
            directoryPath = FileUtil.parentPath(file);
        }
        String suffixStr = "";
        if (host == null) {
            suffixStr = labelTable[46];
        } else if (paused) {
            suffixStr = suffixStr + labelTable[48];
        }
        String titleStr = prefixStr + fileBaseName + suffixStr;
        if (directoryPath != null) {
            titleStr = titleStr + labelTable[47] + directoryPath;
        }
        setWindowTitle(titleStr);
        WindowManager.getInstance().updateWindow(getRegistrationKey(), this, getWindowEntry());
    }

    public void setFile(String filePath) {
        updateTitle(filePath);
    }

    private List buildMenus() {
        List menuList = new ArrayList();
        clearItem = new MaskedMenuItem(65535, labelTable[31], 'D', null, 0, 0, null);
        ListSupport saveAsMenu = new ListSupport(1, labelTable[26], 'l', null, false, WindowManager.getWindowListItems(), this);
        ListSupport fileMenu = new ListSupport(65535, labelTable[12], 'F', null, false, new Object[]{
            new HiddenMenu(labelTable[10]),
            new MaskedMenuItem(1, labelTable[28]),
            new MaskedMenuItem(1, labelTable[29]),
            new MaskedMenuItem(65535, labelTable[40], '\u0000', null, 87, AwtSwingUtils.menuShortcutMask, null),
            saveAsMenu,
            null,
            new MaskedMenuItem(65535, labelTable[17], 'S', null, 83, AwtSwingUtils.menuShortcutMask, null),
            new MaskedMenuItem(1, labelTable[18]),
            new MenuSeparator(1),
            new HiddenMenu(labelTable[35]),
            new HiddenMenu(labelTable[34]),
            null,
            clearItem,
            sharedMenuItems[0],
            labelTable[39],
            new MaskedMenuItem(1, labelTable[22], '\u0000', null, 81, AwtSwingUtils.menuShortcutMask, null)
        }, this);
        sharedMenuItems[0].removeActionListener(this);
        menuList.add(fileMenu);
        menuList.add(new ListSupport(1, labelTable[37], 'E', null, false, new Object[]{labelTable[30]}, this));
        boolean alwaysOnTop = frame == null ? false : frame.isAlwaysOnTop();
        alwaysOnTopItem = new MaskedCheckBoxMenuItem(labelTable[24], 'w', alwaysOnTop);
        AwtSwingUtils.setEnabledAndVisible(alwaysOnTopItem, frame != null);
        menuList.add(new ListSupport(65535, labelTable[13], 'V', null, false, new Object[]{
            new MaskedCheckBoxMenuItem(labelTable[36], false),
            null,
            new MaskedCheckBoxMenuItem(labelTable[8], true),
            new MaskedCheckBoxMenuItem(labelTable[32], true),
            new MaskedCheckBoxMenuItem(labelTable[15], true),
            new MenuSeparator(1),
            new HiddenMenu(labelTable[27]),
            new HiddenMenu(labelTable[11]),
            new HiddenMenu(labelTable[38]),
            new HiddenMenu(labelTable[25]),
            new HiddenMenu(labelTable[7]),
            new HiddenMenu(labelTable[20]),
            alwaysOnTopItem
        }, this));
        ListSupport channelMenu = new ListSupport(65535, labelTable[19], 'D', null, false);
        for (int i = 0; i < channels.size(); i++) {
            channelMenu.addItem(new JCheckBoxMenuItem(((ChannelInfo) channels.get(i)).getName(), channelEnabled[i]), channelListener);
        }
        menuList.add(channelMenu);
        menuList.add(new HiddenMenu(labelTable[23]));
        menuList.add(new HiddenMenu(labelTable[14]));
        menuList.add(new HiddenMenu(labelTable[21]));
        menuList.add(new HiddenMenu(labelTable[33]));
        menuList.add(new HiddenMenu(labelTable[9]));
        menuList.add(new HiddenMenu(labelTable[16]));
        return menuList;
    }

    @Override
    public void ownerClosing(boolean active) {
        closeWindow();
    }

    public void actionPerformed(ActionEvent e) {
        String command = e.getActionCommand();
        boolean selected = false;
        if (e.getSource() instanceof AbstractButton) {
            selected = ((AbstractButton) e.getSource()).isSelected();
        }
        if (command.equals(labelTable[40])) {
            closeWindow();
        } else if (command.equals(labelTable[17])) {
            showSaveDialog();
        } else if (command.startsWith(labelTable[41])) {
            if (host != null) {
                host.releaseGraph();
            }
        } else if (command.equals(labelTable[45])) {
            showOwner();
        } else if (command.equals(labelTable[36])) {
            if (selected != vertical) {
                vertical = selected;
                
                int w = canvas.getWidth();
                int h = canvas.getHeight();
                
                layoutComponents();
                
                hoverIndex = -1;
                infoLabel.setText(" ");
                statusLabel.setText(" ");
                canvas.setPreferredSize(new Dimension(h, w));
                
                controlPanel.validate();
                
                getWindow().setSize(1, 1);
                packWindow();
                
                canvas.setPreferredSize(null);
            }
        } else if (command.equals(labelTable[8])) {
            showNumbers = ((JCheckBoxMenuItem) e.getSource()).getState();
            canvas.repaint();
        } else if (command.equals(labelTable[32])) {
            showLines = ((JCheckBoxMenuItem) e.getSource()).getState();
            canvas.repaint();
        } else if (command.equals(labelTable[15])) {
            showBars = ((JCheckBoxMenuItem) e.getSource()).getState();
            canvas.repaint();
        } else if (command.equals(labelTable[44])) {
            if (frame != null && frame.isAlwaysOnTop() != selected) {
                frame.setAlwaysOnTop(selected);
                if (floatToggle.isSelected() != selected) {
                    floatToggle.setSelected(selected);
                }
                if (alwaysOnTopItem.isSelected() != selected) {
                    alwaysOnTopItem.setSelected(selected);
                }
            }
        } else if (command.equals(labelTable[42])) {
            if (internalFrame != null) {
                undock();
            }
        } else if (command.equals(labelTable[43])) {
            if (internalFrame == null) {
                dock();
            }
        } else {
            WindowManager.getInstance().handleAction(e);
        }
    }

    @Override
    protected void closeWindow() {
        if (internalFrame == null || !dockLocked) {
            if (host != null) {
                host.releaseGraph();
            }
            if (saveDialog != null) {
                saveDialog.getDialog().dispose();
                saveDialog = null;
            }
            getWindow().transferFocus();
            WindowManager.getInstance().removeWindow(this, getWindowEntry());
            super.closeWindow();
            AwtSwingUtils.removeMenuListenerRecursive(menuList, this);
            super.releaseWindow();
        }
    }

    public void setData(DataSet dataSet, boolean[] channelMask) {
        boolean wasPaused = paused;
        if (paused) {
            paused = false;
        }
        this.dataSet = dataSet;
        setValues(this.dataSet.values, false);
        computeIndexTables();
        if (channelMask != null) {
            updateRowMask(channelMask);
        }
        anchorStart = -1;
        selectedStart = -1;
        selectedEnd = -1;
        hoverIndex = -1;
        infoLabel.setText(" ");
        statusLabel.setText(" ");
        canvas.repaint();
        if (wasPaused) {
            updateTitle(null);
        }
    }

    /**
     * Builds the lookup tables from an index to the first row ending at or
     * after it and to the last row starting at or before it.
     */
    private void computeIndexTables() {
        int lastCpgIndex = dataSet.endItem[values.length - 1];
        firstRowAt = new int[lastCpgIndex + 1];
        lastRowAt = new int[lastCpgIndex + 1];
        int rowIdx = 0;
        for (int cpgIdx = 0; cpgIdx <= lastCpgIndex; cpgIdx++) {
            while (rowIdx < values.length && dataSet.endItem[rowIdx] < cpgIdx)
                rowIdx++;
            firstRowAt[cpgIdx] = rowIdx;
        }
        int rowIdx2 = values.length - 1;
        for (int cpgIdx = lastCpgIndex; cpgIdx >= 0; cpgIdx--) {
            while (rowIdx2 >= 0 && dataSet.startItem[rowIdx2] > cpgIdx)
                rowIdx2--;
            lastRowAt[cpgIdx] = rowIdx2;
        }
        refreshRange();
    }

    private void refreshRange() {
        if (host == null) {
            firstVisible = -2;
            return;
        }
        computeRange(host.getFirstVisible(), host.getLastVisible());
        if (followMode) {
            scrollOffset = centerIndex;
        }
    }

    public void setPaused(boolean paused) {
        if (this.paused == paused) return;
        this.paused = paused;
        updateTitle(null);
        if (this.paused) {
            followMode = false;
            followCheckBox.setEnabled(false);
            firstVisible = -2;
        } else {
            followMode = followCheckBox.isSelected();
            followCheckBox.setEnabled(true);
            refreshRange();
        }
        canvas.repaint();
    }

    private void setValues(double[][] values, boolean resetOnLoad) {
        this.values = values;
        dataChanged = true;
        computeMaxValue();
        this.resetOnLoad = resetOnLoad;
    }

    final void computeMaxValue() {
        enabledCount = 0;
        for (int i = 0; i < channelEnabled.length; i++) {
            if (channelEnabled[i])
                enabledCount++;
        }
        if (enabledCount < 1) {
            enabledCount = 1;
        }
        double max = 0.0;
        for (int i = 0; i < values.length; i++) {
            for (int j = 0; j < values[i].length; j++) {
                if (channelEnabled[j]) {
                    double value = values[i][j];
                    if (enabledCount > 1) {
                        value *= ((ChannelInfo) channels.get(j)).getWeight();
                    }
                    if (value > max) {
                        max = value;
                    }
                }
            }
        }
        if (max == 0.0) {
            max = 1.0;
        }
        maxValue = max;
    }

    final void fireSelection() {
        if (host != null && !paused) {
            host.selectRange(dataSet.startItem[selectedStart], dataSet.startOffset[selectedStart], dataSet.endItem[selectedEnd], dataSet.endOffset[selectedEnd], false);
        }
    }

    public void selectRange(int cpgFrom, int rFrom, int cpgTo, int rTo) {
        if (paused) return;
        if (cpgFrom == -1) {
            if (selectedStart != -1) {
                selectedStart = -1;
                canvas.repaint();
            }
            return;
        }
        int maxCpg = firstRowAt.length;
        int startRow = firstRowAt[cpgFrom >= maxCpg ? maxCpg - 1 : cpgFrom];
        int endRow = lastRowAt[cpgTo >= maxCpg ? maxCpg - 1 : cpgTo];
        while (startRow < values.length && (dataSet.endItem[startRow] < cpgFrom || dataSet.endItem[startRow] == cpgFrom && dataSet.endOffset[startRow] < rFrom)) {
            startRow++;
        }
        if (startRow == values.length) startRow--;
        while (endRow >= 0 && (dataSet.startItem[endRow] > cpgTo || dataSet.startItem[endRow] == cpgTo && dataSet.startOffset[endRow] > rTo)) {
            endRow--;
        }
        if (endRow == -1) endRow++;

        if (startRow > endRow) {
            if (selectedStart != -1) {
                selectedStart = -1;
                canvas.repaint();
            }
            return;
        }
        if (anchorStart == -1 || startRow != selectedStart || endRow != selectedEnd) {
            anchorStart = startRow;
            selectedStart = startRow;
            selectedEnd = endRow;
            int newOffset = scrollOffset;
            if (selectedEnd > newOffset + visibleRows - 1) {
                newOffset = selectedEnd - visibleRows + 1;
            }
            if (selectedStart < newOffset) {
                newOffset = selectedStart;
            }
            if (newOffset != scrollOffset) {
                scrollBar.setValue(newOffset);
            } else {
                canvas.repaint();
            }
        }
    }

    public void setChannelMask(boolean[] mask) {
        if (paused) return;
        updateRowMask(mask);
        canvas.repaint();
    }

    private void updateRowMask(boolean[] channelMask) {
        if (paused) return;
        if (rowMask == null || rowMask.length < values.length) {
            rowMask = new boolean[values.length];
        }
        for (int i = 0; i < values.length; i++) {
            int firstCh = dataSet.startItem[i];
            int lastCh = dataSet.endItem[i];
            int ch = firstCh;
            while (ch <= lastCh && !channelMask[ch])
                ch++;
            rowMask[i] = ch <= lastCh;
        }
    }

    public void updateVisibleRange(int cpg, int range) {
        if (paused) return;
        int firstVisibleSaved = firstVisible;
        int lastVisibleSaved = lastVisible;
        computeRange(cpg, range);
        if (firstVisibleSaved != firstVisible || lastVisibleSaved != lastVisible) {
            if (followMode && firstVisible >= 0) {
                scrollOffset = firstVisible;
            }
            canvas.repaint();
        }
    }

    /**
     * Computes the first and last rows covering the given index range and
     * sets centerIndex to the first of them, clamped to a valid row.
     */
    final void computeRange(int cpgIdx1, int cpgIdx2) {
        if (cpgIdx1 >= firstRowAt.length) {
            firstVisible = values.length;
        } else {
            firstVisible = firstRowAt[cpgIdx1];
        }
        int cpg2Idx = cpgIdx2;
        if (cpg2Idx >= firstRowAt.length) {
            cpg2Idx = firstRowAt.length - 1;
        }
        lastVisible = lastRowAt[cpg2Idx];
        centerIndex = firstVisible;
        if (centerIndex < 0) centerIndex = 0;
        if (centerIndex >= values.length) centerIndex = values.length - 1;
    }

    private void showSaveDialog() {
        if (saveDialog == null) {
            saveDialog = new FileChooser(DialogMode.SAVE, getWindowComponent(), null, null, labelTable[4],
                EnumSet.of(DialogOption.CHARSET_CHOICE),
                EnumSet.noneOf(ChooserOption.class));
            saveDialog.addChoosableFileFilter(saveFilter);
            saveDialog.initialize();
            saveDialog.setFileFilter(saveFilter);
            saveDialog.getDialog().pack();
            saveDialog.getDialog().setLocationRelativeTo(getWindowComponent());
            saveDialog.addActionListener(new SaveDialogListener2(this));
        }
        if (directoryPath != null) {
            saveDialog.setCurrentDirectory(new File(directoryPath));
            int dotIdx = fileBaseName.lastIndexOf('.');
            if (dotIdx >= 0) {
                String proposedName = fileBaseName.substring(0, dotIdx) + labelTable[3];
                saveDialog.setSelectedFile(new File(directoryPath, proposedName));
            }
        }
        saveDialog.setDialogTitle(labelTable[2] + fileBaseName + labelTable[1]);
        saveDialog.setWindowVisible(true);
    }

    /**
     * Saves the current data to the specified file, in the given
     * character set. If a file with the specified name already
     * exists, a confirmation dialog is first displayed.
     *
     * @return true on successful save, false if the operation was
     * cancelled or an error occurred
     */
    boolean saveToFile(File file, Charset charset, boolean appendMode, Component component) {
        if (file.exists() && !Dialogs.confirmOverwrite(component, file)) return false;
        String errorMessage = FileUtil.writeFile(file, charset, appendMode, buildCsv());
        if (errorMessage != null) {
            Dialogs.showError(component, errorMessage);
            return false;
        }
        return true;
    }

    private String buildCsv() {
        StringBuilder builder = new StringBuilder();
        builder.append(labelTable[6]);
        for (int i = 0; i < channels.size(); i++) {
            builder.append(" ").append(((ChannelInfo) channels.get(i)).getName());
        }
        builder.append("\n");
        builder.append(labelTable[5]);
        for (int i = 0; i < channels.size(); i++) {
            builder.append(" ").append(((ChannelInfo) channels.get(i)).getWeight());
        }
        builder.append("\n");
        for (int row = 0; row < values.length; row++) {
            builder.append(row + 1).append(" ").append(dataSet.startItem[row] + 1).append(" ").append(dataSet.endItem[row] + 1);
            for (int col = 0; col < values[0].length; col++) {
                builder.append(" ").append(values[row][col]);
            }
            builder.append("\n");
        }
        return builder.toString();
    }

    @Override
    protected void ownerClosed() {
        super.ownerClosed();
        closeWindow();
    }

    @Override
    public void visibilityChanged(boolean visible) {
        super.visibilityChanged(visible);
        if (visible) {
            WindowManager.getInstance().addWindow(getRegistrationKey(), this, getWindowEntry());
        } else {
            WindowManager.getInstance().removeWindow(this, getWindowEntry());
        }
    }

    private String getRegistrationKey() {
        return labelTable[0] + fileBaseName + "";
    }

    @Override
    public String getShortTitle() {
        return "" + fileBaseName + "";
    }

    @Override
    public void dock() {
        if (internalFrame != null) return;
        if (saveDialog != null) {
            saveDialog.getDialog().dispose();
            saveDialog = null;
        }
        if (floatToggle != null) {
            floatToggle.setVisible(false);
        }
        if (alwaysOnTopItem != null) {
            AwtSwingUtils.setEnabledAndVisible(alwaysOnTopItem, false);
        }
        if (dockToggle != null) {
            dockToggle.setSelected(true);
        }
        super.dock();
    }

    @Override
    public void undock() {
        if (frame != null) return;
        if (floatToggle != null) {
            floatToggle.setVisible(true);
        }
        if (alwaysOnTopItem != null) {
            AwtSwingUtils.setEnabledAndVisible(alwaysOnTopItem, true);
        }
        super.undock();
        if (floatToggle != null) {
            floatToggle.setSelected(frame.isAlwaysOnTop());
        }
        if (alwaysOnTopItem != null) {
            alwaysOnTopItem.setSelected(frame.isAlwaysOnTop());
        }
        if (dockToggle != null) {
            dockToggle.setSelected(false);
        }
    }

    @Override
    public void updateToolbarVisibility() {
        toolbar.setVisible(isToolbarShown());
    }

    @Override
    protected JComponent getStatusComponent() {
        return statusLabel;
    }

    // The names under which this window uses its BaseWindow.

    Container getContentPane() {
        return getContentContainer();
    }

    boolean isDockable() {
        return isDockingEnabled();
    }

    /** Lays out the host with its menu bar, tool bars and status line. */
    void installMenuBar() {
        finishSetup();
        menuList = frame != null ? frame.getJMenuBar() : internalFrame.getJMenuBar();
    }

    /** Places the window in the middle of its area. */
    void positionWindow() {
        Component window = getWindow();
        Component area = frame != null ? getFrameBoundsComponent() : getDesktopComponent();
        if (window == null || area == null) {
            return;
        }
        int x = Math.max(0, (area.getWidth() - window.getWidth()) / 2);
        int y = Math.max(0, (area.getHeight() - window.getHeight()) / 2);
        if (frame != null && area.isShowing()) {
            x += area.getLocationOnScreen().x;
            y += area.getLocationOnScreen().y;
        }
        window.setLocation(x, y);
    }

    Component getWindow() {
        return getWindowComponent();
    }

    Component getMainWindow() {
        return getScreenComponent();
    }

    boolean getInitialMode() {
        return shouldStartCompact();
    }

    void applyMode(boolean compact) {
        setCompact(compact);
    }

    void setWindowTitle(String title) {
        setTitleText(title);
    }

    BaseWindow.Settings getWindowEntry() {
        return getWindowSettings();
    }

    /** Shows the source window the graph belongs to. */
    void showOwner() {
        if (host != null) {
            host.activate();
        }
    }

    void packWindow() {
        if (frame != null) {
            frame.pack();
        } else if (internalFrame != null) {
            internalFrame.pack();
        }
    }

    boolean isToolbarShown() {
        return isToolBarShown();
    }

    private static char[] toXorChars(String text) {
        char[] chars = text.toCharArray();
        if (chars.length == 1) {
            chars[0] ^= 0x78;
        }
        return chars;
    }

    private static String xorDecode(char[] chars) {
        for (int i = 0; i < chars.length; i++) {
            char ch = chars[i];
            int xorValue;
            switch (i % 5) {
                case 0: xorValue = 0x72; break;
                case 1: xorValue = 0x4b; break;
                case 2: xorValue = 0x03; break;
                case 3: xorValue = 0x61; break;
                default: xorValue = 0x78; break;
            }
            ch = (char) (ch ^ xorValue);
            chars[i] = ch;
        }
        return new String(chars).intern();
    }
}
