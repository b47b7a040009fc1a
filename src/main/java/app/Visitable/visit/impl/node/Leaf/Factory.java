package app.Visitable.visit.impl.node.Leaf;

import app.Visitable.visit.impl.node.Leaf.detail.Context;

/** Combines a node's existing scope with a new one. */
public interface Factory {
	Context create(Context existing, Context added);
}
