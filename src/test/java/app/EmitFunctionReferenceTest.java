/*
 * Reads the static INSTANCE of EmitFunctionReference by reflection and uses it as a three-argument
 * function. Invoking it with a collector, a value and a continuation must pass the value and
 * continuation to the collector and return whatever the collector returns.
 */
package app;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;

import java.lang.reflect.Field;

import org.junit.Test;

import app.coroutines.flow.Collector;
import kotlin.Unit;
import kotlin.coroutines.Continuation;
import kotlin.coroutines.CoroutineContext;
import kotlin.coroutines.EmptyCoroutineContext;
import kotlin.jvm.functions.Function3;

public class EmitFunctionReferenceTest {

    @Test
    @SuppressWarnings("unchecked")
    public void invokeCallsEmitWithTheValueAndContinuation() throws Exception {
        // Looked up by name, and setAccessible lets the field be read whatever its visibility.
        Class<?> type = Class.forName("app.coroutines.flow.internal.EmitFunctionReference");
        Field instance = type.getDeclaredField("INSTANCE");
        instance.setAccessible(true);
        Function3<Object, Object, Object, Object> reference =
                (Function3<Object, Object, Object, Object>) instance.get(null);

        // Does nothing, since only its identity is checked.
        Continuation<Unit> continuation = new Continuation<Unit>() {
            @Override
            public CoroutineContext getContext() {
                return EmptyCoroutineContext.INSTANCE;
            }

            @Override
            public void resumeWith(Object result) {
            }
        };
        Object[] got = new Object[2];
        // A fresh object, so assertSame proves the collector's return value comes back unchanged.
        Object marker = new Object();
        Collector<Object> collector = (value, cont) -> {
            got[0] = value;
            got[1] = cont;
            return marker;
        };
        assertSame(marker, reference.invoke(collector, "v", continuation));
        assertEquals("v", got[0]);
        assertSame(continuation, got[1]);
    }
}
