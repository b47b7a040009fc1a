/*
 * Its accept routes to visitPlaceholder and returns the visitor's answer.
 */
package app.core.script.parser.xml.ast;

public class PlaceholderNode extends BaseNode {
    @Override
    public boolean accept(NodeVisitor visitor) {
        return visitor.visitPlaceholder(this);
    }
}
