/*
 * Defines a tree node that hands itself to the delegate of a visitor or base node, always reports
 * the ITEM kind, and can memoize a visitable's visit of this node in a Cache kept on that
 * visitable.
 */
package app.core.lang.model.tree.app.nodes;

import app.core.lang.model.tree.base.AbstractNode;
import app.core.lang.model.tree.base.BaseNode;
import app.core.lang.model.tree.base.Context;
import app.core.lang.model.tree.base.NodeKind;
import app.core.lang.model.tree.base.Visitable;
import app.core.lang.model.tree.base.Visitor;

public class ItemNode extends AbstractNode {
    public ItemNode(Context context) {
        super(context);
    }

    @Override
    public Visitable accept(Visitor visitor) {
        return visitor.delegate.visit(this);
    }

    @Override
    public Visitable accept(BaseNode node) {
        return node.delegate.visit(this);
    }

    @Override
    public Visitable getKind(NodeKind kind) {
        return Visitable.ITEM;
    }

    // Visits this node once per visitable and keeps the result in the visitable's cache.
    public final Visitable visitCached(Visitable visitable) {
        // The cast assumes that any cache already on the visitable is a Cache, so any other type
        // there throws ClassCastException.
        Cache cache = (Cache) visitable.cache;
        if (cache == null) {
            cache = new Cache();
            visitable.cache = cache;
        } else {
            Visitable result = cache.cached;
            // A null result counts as not cached, so the visit runs again on the next call.
            if (result != null) {
                return result;
            }
        }

        return cache.cached = visitable.visit(this);
    }

    @Override
    public Visitable getScope(app.core.lang.model.tree.base.Scope scope) {
        return scope;
    }
}
