package app.Visitable.visit.impl.node.Leaf;

/** The tag a leaf carries. */
public final class Tag {
	public final String name;

	public Tag(String name) {
		this.name = name;
	}
}
