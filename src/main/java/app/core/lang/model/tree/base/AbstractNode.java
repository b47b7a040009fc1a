package app.core.lang.model.tree.base;

/** A tree node: dispatches to a visitor's or node's delegate and reports its kind. */
public abstract class AbstractNode {
    protected final Context context;

    protected AbstractNode(Context context) {
        this.context = context;
    }

    public abstract Visitable accept(Visitor visitor);

    public abstract Visitable accept(BaseNode node);

    public abstract Visitable getKind(NodeKind kind);

    public abstract Visitable getScope(Scope scope);
}
