/*
 * Visitable subclass adding nothing; AbstractNode.getScope takes one as its argument.
 */
package app.core.lang.model.tree.base;

public class Scope extends Visitable {
}
