/*
 * Its accept routes to visitFor and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class ForNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitFor(this);
    }
}
