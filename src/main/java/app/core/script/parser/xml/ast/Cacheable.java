package app.core.script.parser.xml.ast;

/** An object a Placeholder can process. */
public interface Cacheable {
}
