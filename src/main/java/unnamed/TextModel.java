/*
 * Single callback that takes a title, editability, multiline flag and row count and returns a
 * CompletionStatus.
 */
package unnamed;

public interface TextModel {
   CompletionStatus create(String title, boolean editableText, boolean multiline, int rowCount);
}
