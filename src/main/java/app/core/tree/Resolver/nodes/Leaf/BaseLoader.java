package app.core.tree.Resolver.nodes.Leaf;

import java.util.HashMap;
import java.util.Map;

/** Loads nodes by key, creating each once and keeping what it loaded. */
public abstract class BaseLoader {
	private final Map<String, BaseNode> loaded = new HashMap<>();

	protected abstract BaseNode createNode(String key);

	public BaseNode load(String key) {
		BaseNode node = loaded.get(key);
		if (node == null) {
			node = createNode(key);
			loaded.put(key, node);
		}
		return node;
	}
}
