package app.core.lang.model.tree.base;

/** A node that hands visits on to its delegate. */
public class BaseNode {
    public Visitable delegate;
}
