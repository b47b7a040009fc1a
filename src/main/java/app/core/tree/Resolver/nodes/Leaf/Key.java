package app.core.tree.Resolver.nodes.Leaf;

import java.io.Serializable;

/** The key a node is known by. */
public final class Key implements Serializable {
	private static final long serialVersionUID = 1L;

	public final String name;

	public Key(String name) {
		this.name = name;
	}
}
