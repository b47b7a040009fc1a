package app.core.lang.model.tree.base;

import app.core.lang.model.tree.app.nodes.ItemNode;
import app.core.lang.model.tree.app.nodes.ListNode;

/** Result of a visit, and the visit of each node kind; a subclass overrides the visits it needs. */
public class Visitable {
    public static final Visitable ITEM = new Visitable();
    public static final Visitable LABEL = new Visitable();

    /** Free for a node to keep what it computed for this visitable. */
    public Object cache;

    public Visitable visit(ItemNode node) {
        return null;
    }

    public Visitable visit(ListNode node) {
        return null;
    }
}
