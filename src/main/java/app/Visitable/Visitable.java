package app.Visitable;

import app.Visitable.visit.impl.node.Leaf.Key;
import app.Visitable.visit.impl.node.Leaf.PredicateVisitor;
import app.Visitable.visit.impl.node.Leaf.ScopeVisitor;
import app.Visitable.visit.impl.node.Leaf.Transformer;

/** A node that hands itself to each kind of visitor (double dispatch). */
public interface Visitable {

	void accept(Key visitor);

	Key visit(ScopeVisitor visitor);

	boolean test(PredicateVisitor filter);

	Object transform(Transformer transformer);
}
