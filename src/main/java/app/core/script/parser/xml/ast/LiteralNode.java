/*
 * Its accept routes to visitLiteral and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class LiteralNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitLiteral(this);
    }
}
