/*
 * Contract for a store that can be read directly, through suspending blocks or actions, and as a
 * stream of updates.
 */
package unnamed

interface SuspendingStore {
    fun resolve(argument: StoreArgument): Any?

    suspend fun runBlock(block: Function2<Any?, Any?, Any?>): Any?

    fun updates(): UpdateStream

    suspend fun awaitValue(): Any?

    suspend fun runAction(action: Function1<Any?, Any?>): Any?
}
