package app.core.tree.Resolver.nodes.Leaf;

/** A node that can be looked up again through its resolver and key. */
public interface Cacheable {
	Resolver getResolver();

	Key getKey();
}
