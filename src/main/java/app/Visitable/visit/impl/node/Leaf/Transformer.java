/*
 * Single-method interface that turns a Leaf into an arbitrary Object.
 */
package app.Visitable.visit.impl.node.Leaf;

import app.Visitable.visit.impl.node.Leaf.detail.Leaf;

public interface Transformer {
	Object visit(Leaf leaf);
}
