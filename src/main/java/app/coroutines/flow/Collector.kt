package app.coroutines.flow

/** Receives the values of a flow, one suspending call each. */
fun interface Collector<in T> {
    suspend fun emit(value: T)
}
