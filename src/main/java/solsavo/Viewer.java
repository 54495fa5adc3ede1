/*
 * Contract for a value viewer. It is built from init data and XML parameters, updated with value
 * and update data in a debug context (and may throw ViewerException), ranks itself by a priority,
 * fills in info, writes itself to XML and is destroyed.
 */
package solsavo;

import solsavo.viewer.ViewerException;
import solsavo.viewer.ViewerInfo;
import solsavo.viewer.ViewerInitData;
import solsavo.viewer.ViewerPriorityData;
import solsavo.viewer.ViewerUpdateData;
import solsavo.viewer.ViewerValueData;
import solsavo.viewer.jgrdi.DebugContext;

import org.w3c.dom.Document;
import org.w3c.dom.Element;

public interface Viewer {
    public void build(ViewerInitData initialData, Element parameters);

    public void destroy();

    public String getViewName();

    public void update(ViewerValueData data, ViewerUpdateData updateData, DebugContext dcontext)
        throws ViewerException;

    public int getPriority(ViewerPriorityData priorityData);

    public void getInfo(ViewerInfo info);

    public boolean toXML(Document doc, Element element);


}
