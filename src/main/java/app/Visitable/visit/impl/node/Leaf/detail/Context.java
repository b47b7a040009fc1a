package app.Visitable.visit.impl.node.Leaf.detail;

import java.io.Serializable;

/** A scope; it belongs to the node that accepted it last. */
public class Context implements Serializable {
	private static final long serialVersionUID = 1L;

	public Leaf owner;
}
