/*
 * Single-method callback that receives a Leaf and returns nothing.
 */
package app.Visitable.visit.impl.node.Leaf;

import app.Visitable.visit.impl.node.Leaf.detail.Leaf;

public interface Key {
	void visit(Leaf leaf);
}
