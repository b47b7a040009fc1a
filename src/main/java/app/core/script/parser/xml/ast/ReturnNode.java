/*
 * Its accept routes to visitReturn and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class ReturnNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitReturn(this);
    }
}
