/*
 * Declares how an expression source is configured, how items and members are listed, how readiness
 * is checked and how one string is translated using another.
 */
package unnamed;

import java.awt.Component;
import java.util.List;

public interface ExpressionBridge {
	void configure(MethodData variable, String[] firstStrings,
			String[] secondStrings, Object object, boolean firstFlag,
			boolean secondFlag, String firstText, String secondText,
			StringCallback2 callback, Component component);

	List listItems(MethodData variable, int i);

	List listMembers(String string, int i);

	boolean isReady();

	public String translate(String string, String otherString);
}
