/*
 * Its accept routes to visitCall and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class CallNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitCall(this);
    }
}
