package app.core.tree.Resolver.nodes.Leaf.impl;

import app.core.tree.Resolver.nodes.Leaf.BaseLoader;
import app.core.tree.Resolver.nodes.Leaf.BaseNode;
import app.core.tree.Resolver.nodes.Leaf.Key;
import app.core.tree.Resolver.nodes.Leaf.Cacheable;
import app.core.tree.Resolver.nodes.Leaf.Resolver;
import app.core.tree.Resolver.nodes.state.holder.Holder;

public class Leaf extends BaseNode implements Cacheable {
	private static final long serialVersionUID = 1L;

	public static final class PageLoader extends BaseLoader {
		@Override
		protected BaseNode createNode(String pageKeyParam) {
			// Loaded pages are plain BaseNode objects, not Leaf.
			return new BaseNode(pageKeyParam);
		}

		// Delegates to the inherited load.
		public BaseNode loadNode(String pageKeyParam) {
			return super.load(pageKeyParam);
		}
	}

	/**
	 * Each leaf creates its own loader and holder, so no instances share them.
	 */
	public final PageLoader pageLoader = new PageLoader();
	public final Holder holder = new Holder();

	/**
	 * Despite the name, this is null for a root leaf, because both shorter constructors pass null
	 * as the parent.
	 */
	protected final Leaf shouldnotbenull;
	public final Leaf getParent() {
		return shouldnotbenull;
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

	public Leaf(Resolver resolverParam) {
		this(resolverParam, null);
	}

	public Leaf() {
		this(new Resolver(), null);
	}

	public Leaf(Resolver resolverParam, Leaf parentParam) {
		super(null);
		this.resolver = resolverParam;
		this.shouldnotbenull = parentParam;
	}
}
