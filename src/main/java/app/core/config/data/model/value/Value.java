/*
 * Holds named entries behind a read-only map view, so nothing can change them through entries;
 * EMPTY is one shared instance without entries.
 */
package app.core.config.data.model.value;

import java.util.Collections;
import java.util.Map;

/** An immutable set of named config entries. */
public final class Value {
    public static final Value EMPTY = new Value(Collections.<String, Object>emptyMap());

    public final Map<String, Object> entries;

    public Value(Map<String, Object> entries) {
        this.entries = Collections.unmodifiableMap(entries);
    }
}
