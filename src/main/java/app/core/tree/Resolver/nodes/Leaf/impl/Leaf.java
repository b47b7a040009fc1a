/*
 * Represents a tree node that holds a resolver, an optional parent leaf, its own page loader and
 * its own holder. Every constructor ends in the two-argument form, which passes null to the
 * BaseNode constructor.
 */
package app.core.tree.Resolver.nodes.Leaf.impl;

import app.core.tree.Resolver.nodes.Leaf.BaseLoader;
import app.core.tree.Resolver.nodes.Leaf.BaseNode;
import app.core.tree.Resolver.nodes.Leaf.Key;
import app.core.tree.Resolver.nodes.Leaf.Cacheable;
import app.core.tree.Resolver.nodes.Leaf.Resolver;
import app.core.tree.Resolver.nodes.state.holder.Holder;

public class Leaf extends BaseNode implements Cacheable {
	private static final long serialVersionUID = 1L;

	/**
	 * Loader whose createNode yields a plain BaseNode for the requested key.
	 */
	public static final class PageLoader extends BaseLoader {
		@Override
		protected BaseNode createNode(String key) {
			return new BaseNode(key);
		}

		// Delegates to the inherited load.
		public BaseNode loadNode(String key) {
			return super.load(key);
		}
	}

	/**
	 * Created per instance during field initialization, so leaves never share a loader or holder.
	 */
	public final PageLoader pageLoader = new PageLoader();
	public final Holder holder = new Holder();

	/**
	 * Null for a root leaf, because both shorter constructors pass null as the parent.
	 */
	protected final Leaf parent;
	public final Leaf getParent() {
		return parent;
	}

	@Override
	public Resolver getResolver() {
		return resolver;
	}

	@Override
	public Key getKey() {
		return key;
	}

	public final Resolver resolver;

	public Leaf(Resolver resolver) {
		this(resolver, null);
	}

	public Leaf() {
		// Each leaf built this way gets a fresh Resolver of its own.
		this(new Resolver(), null);
	}

	public Leaf(Resolver resolver, Leaf parent) {
		// BaseNode always receives null here, whichever constructor was called.
		super(null);
		this.resolver = resolver;
		this.parent = parent;
	}
}
