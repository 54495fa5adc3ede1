/*
 * Interface joining Markable and NodeVisitor without declaring members of its own.
 */
package unnamed;

public interface GenericEmittable extends Markable, NodeVisitor {
	
	
	
}
