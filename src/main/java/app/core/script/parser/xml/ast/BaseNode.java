package app.core.script.parser.xml.ast;

/** A node with up to two children, each handed to the visitor in turn. */
public class BaseNode {
    public BaseNode primary;
    public BaseNode secondary;

    public boolean accept(NodeVisitor visitor) {
        return visitor.visitBase(this);
    }
}
