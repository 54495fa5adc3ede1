/*
 * Binds a template at a location with selections and a CompletionCallback, and looks up lists and
 * resolved strings.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

public interface TemplateBinder
{
	void bind(Object template, int location, String inventory, String[] selections, CompletionCallback option, Component requester);
	
	List lookupList(String template, int location);
	
	String resolve(String template, String option);
}
