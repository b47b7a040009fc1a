package app.core.tree.Resolver.nodes.Leaf;

/** Resolves nodes for a tree. */
public class Resolver {
}
