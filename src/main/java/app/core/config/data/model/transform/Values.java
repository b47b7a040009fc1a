package app.core.config.data.model.transform;

import java.util.LinkedHashMap;
import java.util.Map;

import app.core.config.data.model.value.Value;

/** Operations on <code>Value</code> objects. */
public final class Values {
    private Values() {}

    public static final class Ops {
        private Ops() {}

        /** Entries of both; where both hold a name, the first value's entry stays. */
        public static Value combine(Value val, Value newVal) {
            if (newVal == null)
                return val;
            Map<String, Object> out = new LinkedHashMap<>(newVal.entries);
            out.putAll(val.entries);
            return new Value(out);
        }

        /** Entries of both; where both hold a name, the newer value's entry wins. */
        public static Value update(Value val, Value newVal) {
            if (newVal == null)
                return val;
            Map<String, Object> out = new LinkedHashMap<>(val.entries);
            out.putAll(newVal.entries);
            return new Value(out);
        }
    }
}
