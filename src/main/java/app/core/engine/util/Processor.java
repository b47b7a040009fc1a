/*
 * Declares nothing to implement; it only names a type.
 */
package app.core.engine.util;

public interface Processor {
}
