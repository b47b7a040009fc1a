package app.core.tree.Resolver.nodes.state.holder;

/** State a leaf keeps for itself. */
public class Holder {
}
