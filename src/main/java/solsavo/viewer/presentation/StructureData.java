/*
 * Base holder for a structure view's data about each node, kept in a HashMap keyed by node object,
 * so the nodes' equals and hashCode decide which entries are the same. It also keeps a fields list
 * and a field-targets list, which are replaced together by one call. Subclasses supply node
 * iteration; by default rowDimension reports Boolean.TRUE and the size limit is never exceeded.
 */
package solsavo.viewer.presentation;

import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

public abstract class StructureData 
{
    //maps node to data
    private Map nodes = new HashMap();
    private List fieldsData;
    private List fieldTargets;

    public abstract Iterator getNodeIterator();

    public void addNode(Object node, NodeData data)
    {
        // Adding data again for an equal node replaces the earlier entry.
        nodes.put(node, data);
    }

    public List getFieldsData()
    {
        return fieldsData;
    }

    public void setFieldsData(List fieldsData, List fieldTargets)
    {
        this.fieldsData = fieldsData;
        this.fieldTargets = fieldTargets;
    }

    public NodeData nodeToNodeData(Object node)
    {
        // Returns null for a node that was never added.
        return (NodeData) nodes.get(node);
    }

    public Object rowDimension()
    {
        return Boolean.TRUE;
    }

    public boolean sizeLimitExceeded()
    {
        return false;
    }

    public List getFieldTargets()
    {
        return fieldTargets;
    }
}
