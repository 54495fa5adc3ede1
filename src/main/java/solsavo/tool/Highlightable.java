package solsavo.tool;

/**
 * A component that started an execution (a tool's toolbar button): the
 * program shows it highlighted while the execution runs.
 */
public interface Highlightable {
}
