package app.core.tree.Resolver.nodes.Leaf;

import java.io.Serializable;

/** A node known by its key; a null key makes a node without one. */
public class BaseNode implements Serializable {
	private static final long serialVersionUID = 1L;

	protected final Key key;

	public BaseNode(String key) {
		this.key = key == null ? null : new Key(key);
	}

	public Key getKey() {
		return key;
	}
}
