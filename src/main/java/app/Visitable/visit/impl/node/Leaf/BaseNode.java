/*
 * Abstract serializable node holding a fixed string key and a replaceable scope; subclasses report
 * whether they have children and whether they are done.
 */
package app.Visitable.visit.impl.node.Leaf;

import java.io.Serializable;

import app.Visitable.visit.impl.node.Leaf.detail.Context;

/** A keyed node with the scope it owns. */
public abstract class BaseNode implements Serializable {

	private static final long serialVersionUID = 1L;

	public final String key;

	public Context scope;

	protected BaseNode(String key) {
		this.key = key;
	}

	protected abstract boolean hasChildren();

	public abstract boolean isDone();
}
