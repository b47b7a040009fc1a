/*
 * Single-method interface that maps a Leaf to a Key callback.
 */
package app.Visitable.visit.impl.node.Leaf;

import app.Visitable.visit.impl.node.Leaf.detail.Leaf;

public interface ScopeVisitor {
	Key visit(Leaf leaf);
}
