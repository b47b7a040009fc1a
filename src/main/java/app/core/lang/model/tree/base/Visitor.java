package app.core.lang.model.tree.base;

/** A visitor that hands visits on to its delegate. */
public class Visitor {
    public Visitable delegate;
}
