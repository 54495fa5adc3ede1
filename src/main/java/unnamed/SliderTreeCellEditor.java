/*
 * Edits tree nodes whose user object is a SliderModel by showing a JSlider in a bordered panel.
 * getTreeCellEditorComponent binds the node and loads the slider's range. sliderMoved then writes
 * the released position back to the model and asks the DataSource to refresh the node. The editing
 * flag keeps slider changes made while loading from counting as user moves, and cancelCellEditing
 * unbinds the node.
 */
package unnamed;

import java.awt.BorderLayout;
import java.awt.Component;
import java.awt.Dimension;
import java.awt.Font;
import java.util.ArrayList;
import java.util.EventObject;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSlider;
import javax.swing.JTree;
import javax.swing.event.CellEditorListener;
import javax.swing.tree.DefaultMutableTreeNode;
import javax.swing.tree.TreeCellEditor;
import javax.swing.tree.TreePath;

/**
 * Интегрированный редактор ячеек.
 */
class SliderTreeCellEditor extends JPanel implements TreeCellEditor
{
    private JTree tree;
    private DataSource model;
    private JSlider slider;
    private JLabel valueLabel;
    private boolean editing;
    private Object editorValue;
    private SliderModel rangeNode;
    private List listeners = new ArrayList();

    private Visitor host;

    SliderTreeCellEditor(JTree tree, DataSource model, Visitor host)
    {
        super(false);
        this.tree = tree;
        this.model = model;
        this.host = host;

        setLayout(new BorderLayout());
        setBorder(BorderFactory.createLineBorder(getForeground(), 1));

        slider = new JSlider();
        slider.getAccessibleContext().setAccessibleName(strings[1]);
        // A null constraint places the slider in BorderLayout's centre; the label is added only
        // when its position string is non-empty, and that string is used as its constraint.
        add(slider, strings[2].length() == 0 ? null : strings[2]);

        valueLabel = new JLabel("");
        slider.addChangeListener(new SliderChangeListener(this));

        if (strings[0].length() > 0) add(valueLabel, strings[0]);
    }

    public boolean isCellEditable(EventObject event)
    {
        //  Редактирование происходит только для узла со слайдером.
        TreePath path = tree.getSelectionPath();
        if(path == null)
            return false;
        Object o = path.getLastPathComponent();
        // Any node that is not a DefaultMutableTreeNode is cast to Node2, so other node types
        // throw ClassCastException.
        Object userObject = (o instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode)o)
            .getUserObject() : ((Node2)o).getUserObject();
        if(!(userObject instanceof SliderModel))
            return false;
        // E.g. minimum and maximum both 5 give a range of 0, so the node is not editable.
        SliderModel sliderModel = (SliderModel)userObject;

        //  Редактирование имеет смысл только тогда когда максимум больше минимума.
        return sliderModel.getMaximum() - sliderModel.getMinimum() > 0;
    }

    public Component getTreeCellEditorComponent(JTree tree, Object value, boolean select, boolean expanded,
        boolean leaf, int row)
    {

        // Stays true while the slider is reconfigured, so the change events it fires reach
        // sliderMoved and return there without touching the model.
        editing = true;
        editorValue = value;

        Object userObject = (value instanceof DefaultMutableTreeNode) ? ((DefaultMutableTreeNode)value)
            .getUserObject() : ((Node2)value).getUserObject();
        if(userObject instanceof SliderModel)
        {
            rangeNode = (SliderModel)userObject;

            // The slider runs from 0 to maximum minus minimum; e.g. a model range of 10 to 50
            // gives 0 to 40.
            slider.setMinimum(0);
            refreshSlider();
        }
        editing = false;
        return this;
    }

    private void refreshSlider()
    {
        // Holding the model's lock reads maximum, minimum and value together; rangeNode must
        // already be set.
        synchronized(rangeNode.getLock())
        {
            slider.setMaximum(rangeNode.getMaximum() - rangeNode.getMinimum());
            slider.setValue(rangeNode.getValue());
            valueLabel.setText("" + rangeNode.getValue());
        }
    }

    /** Moves the shown part of the array to the slider's position and has the session fill it in. */
    void sliderMoved()
    {
        if(editing || rangeNode == null)
            return;
        int value = slider.getValue();
        valueLabel.setText("" + value);
        // While the user drags, only the label follows; the model is updated once the slider is
        // released.
        if(slider.getValueIsAdjusting())
            return;
        // Stores an absolute index, e.g. minimum 10 with the slider at 15 gives 25; rangeNode must
        // also be a ValueLabel.
        synchronized(rangeNode.getLock())
        {
            ((ValueLabel)rangeNode).setFirstIndex(rangeNode.getMinimum() + value);
        }
        if(model != null && editorValue instanceof Node2)
        {
            Node2 node = (Node2)editorValue;
            // The request is sent only when a DataSource exists and the edited value is a Node2,
            // and it passes a copy of the node with the node itself.
            model.request(node.copy(), node, host, true, false);
        }
    }

    public Object getCellEditorValue()
    {
        return editorValue;
    }

    public boolean shouldSelectCell(EventObject event)
    {
        return true;
    }

    public boolean stopCellEditing()
    {
        return true;
    }

    public void cancelCellEditing()
    {
        // With rangeNode cleared, any later slider event returns early in sliderMoved.
        editorValue = null;
        rangeNode = null;
    }

    public void addCellEditorListener(CellEditorListener listener)
    {
        listeners.add(listener);
    }

    public void removeCellEditorListener(CellEditorListener listener)
    {
        this.listeners.remove(listener);
    }

    @Override
    public Dimension getPreferredSize()
    {
        Dimension dimension = super.getPreferredSize();
        Font font = getFont();
        if(font != null)
            dimension.width = 8 * getFontMetrics(font).getHeight();
        return dimension;
    }

    /**
     * Must precede strings, since static fields initialize in textual order and xorDecode reads
     * this table.
     */
    private static char[] charKeys = {17, 48, 109, 68, 66};

    private static String[] strings = {xorDecode(toXorChars("")), xorDecode(toXorChars("")),
        xorDecode(toXorChars(""))};

    private static char[] toXorChars(String key)
    {
        char[] chars = key.toCharArray();
        if(chars.length == 1)
            chars[0] = (char) (chars[0] ^ 0x42);
        return chars;
    }

    private static String xorDecode(char[] chars)
    {
        int length = chars.length;
        for(int index = 0; index < length; index++)
            chars[index] = (char) (chars[index] ^ charKeys[index % 5]);
        return new String(chars).intern();
    }
}
