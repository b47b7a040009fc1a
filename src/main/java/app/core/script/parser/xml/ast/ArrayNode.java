/*
 * Its accept routes to visitArray and returns the visitor's boolean.
 */
package app.core.script.parser.xml.ast;

public class ArrayNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitArray(this);
    }
}
