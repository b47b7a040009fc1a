/*
 * Defines a tree node that passes itself to the delegate of a visitor or base node and returns the
 * scope it is given unchanged.
 */
package app.core.lang.model.tree.app.nodes;

import app.core.lang.model.tree.base.AbstractNode;
import app.core.lang.model.tree.base.BaseNode;
import app.core.lang.model.tree.base.Context;
import app.core.lang.model.tree.base.NodeKind;
import app.core.lang.model.tree.base.Visitable;
import app.core.lang.model.tree.base.Visitor;

public class ListNode extends AbstractNode {
    public ListNode(Context context) {
        super(context);
    }

    @Override
    public Visitable accept(Visitor visitor) {
        // The delegate receives this node typed as a ListNode, and its visit result is returned as
        // is.
        return visitor.delegate.visit(this);
    }

    @Override
    public Visitable accept(BaseNode node) {
        return node.delegate.visit(this);
    }

    @Override
    public Visitable getKind(NodeKind kind) {
        // Whatever kind is passed, every ListNode reports LABEL.
        return Visitable.LABEL;
    }

    @Override
    public Visitable getScope(app.core.lang.model.tree.base.Scope scope) {
        return scope;
    }
}
