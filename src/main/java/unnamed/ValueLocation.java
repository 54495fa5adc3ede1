/*
 * Contract for a located value: it exposes flag and option sets, a context and scope, numeric
 * position data (index, depth, line), the value itself and several text forms. setLevel takes a
 * number, and resolve combines a prefix with another ValueLocation into a string.
 */
package unnamed;

import java.util.EnumSet;

public interface ValueLocation {
  EnumSet getFlags();

  EnumSet getOptions();

  ContextInfo getContext();

  AccessLevel getScope();

  int getIndex();

  int getDepth();

  int getLine();

  void setLevel(int n);

  Object getValue();

  String resolve(String absPrefix,
                 ValueLocation fieldVisitor);

  String getName();

  String getText();

  String getSource();
}
