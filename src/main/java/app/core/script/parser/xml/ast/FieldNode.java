/*
 * Its accept routes to visitField and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class FieldNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitField(this);
    }
}
