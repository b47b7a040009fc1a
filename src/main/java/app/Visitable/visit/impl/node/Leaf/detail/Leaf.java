/*
 * A childless tree node holding a fixed tag and a done flag; each visitor kind is sent back to its
 * own visit overload with this leaf, and incoming scopes are claimed and merged through a factory.
 */
package app.Visitable.visit.impl.node.Leaf.detail;

import app.Visitable.Visitable;
import app.Visitable.visit.impl.node.Leaf.BaseNode;
import app.Visitable.visit.impl.node.Leaf.Factory;
import app.Visitable.visit.impl.node.Leaf.Key;
import app.Visitable.visit.impl.node.Leaf.PredicateVisitor;
import app.Visitable.visit.impl.node.Leaf.ScopeVisitor;
import app.Visitable.visit.impl.node.Leaf.Tag;
import app.Visitable.visit.impl.node.Leaf.Transformer;

public class Leaf extends BaseNode implements Visitable {

	private static final long serialVersionUID = 1L;

	/**
	 * Public and writable, and isDone returns it directly, so whatever sets it decides when the
	 * leaf counts as done.
	 */
	public boolean done = false;

	public final Tag tag;

	protected Leaf(String key, Tag tag) {
		super(key);
		this.tag = tag;
	}

	@Override
	protected boolean hasChildren() {
		return false;
	}

	public void accept(Factory factory, Context scope) {

		// Make this leaf the owner of the given scope.
		scope.owner = this;

		// Keep the scope as is when none is set yet, otherwise combine it with the existing one.
		if (this.scope == null) {
			this.scope = scope;
		} else {
			// The stored scope is passed first and the new one second.
			this.scope = factory.create(this.scope, scope);
		}
	}

	@Override
	public boolean isDone() {
		return done;
	}

	@Override
	public void accept(Key visitor) {
		visitor.visit(this);
	}

	@Override
	public Key visit(ScopeVisitor visitor) {
		return visitor.visit(this);
	}

	@Override
	public boolean test(PredicateVisitor filter) {
		return filter.visit(this);
	}

	@Override
	public Object transform(Transformer transformer) {
		return transformer.visit(this);
	}

	/**
	 * Identity only, so two leaves with equal key and tag still differ.
	 */
	@Override
	public boolean equals(Object that) {
		return this == that;
	}
}
