/*
 * Exposes a value with its declared and effective declared types and index expressions.
 */
package solsavo.viewer;

import solsavo.viewer.jgrdi.Type;
import solsavo.viewer.jgrdi.Value;

public interface ViewerValueData {
    Value getValue();

    Type getDeclaredType();

    Type getEffectiveDeclaredType();

    String getIndexExpressions();
}
