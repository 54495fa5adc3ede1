package unnamed;

/**
 * A type declaration (class, interface, enum, annotation type) in the syntax tree that
 * ScriptParser builds: at the top of a compilation unit, as a member or as a local class.
 */
public interface OperationVisitor extends GenericEmittable {
}
