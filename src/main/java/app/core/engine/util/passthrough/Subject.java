/*
 * Declares no methods, so implementing it adds only the type.
 */
package app.core.engine.util.passthrough;

public interface Subject {
}
