/*
 * Lets the suspending Collector.emit be called as an ordinary three-argument function with an
 * explicit continuation; the suppressions permit use of Kotlin's internal reflection classes.
 */
@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package app.coroutines.flow.internal

import app.coroutines.flow.Collector
import kotlin.coroutines.Continuation
import kotlin.coroutines.jvm.internal.SuspendFunction
import kotlin.jvm.internal.FunctionReferenceImpl

/**
 * Arity 3 counts the collector, the value and the continuation, matching the JVM signature where
 * emit takes Object and Continuation.
 */
@Suppress("UNCHECKED_CAST")
private object EmitFunctionReference :
    FunctionReferenceImpl(
        3,
        Collector::class.java,
        "emit",
        "emit(Ljava/lang/Object;Lkotlin/coroutines/Continuation;)Ljava/lang/Object;",
        0
    ), Function3<Collector<Any?>, Any?, Continuation<Unit>, Any?>, SuspendFunction {

    // Calls the suspending emit with an explicit continuation.
    override fun invoke(collector: Collector<Any?>, value: Any?, continuation: Continuation<Unit>): Any? {
        // A suspend method compiles with its continuation as the last parameter, so the bound
        // reference is cast to a two-argument function and its raw result is returned unchanged.
        return (collector::emit as Function2<Any?, Continuation<Unit>, Any?>).invoke(value, continuation)
    }
}
