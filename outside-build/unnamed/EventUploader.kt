/*
 * Queues events, writes them to an EventStore and uploads the stored files in batches. Three
 * coroutines share one supervisor scope on eventQueue. One drains eventChannel into the store, one
 * runs an upload for each uploadChannel signal, and one uploads on a fixed flushInterval loop.
 * Both upload paths go through uploadEvents, which a mutex serialises.
 */
package unnamed

import java.util.concurrent.CancellationException
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.channels.Channel.Factory.CONFLATED
import kotlinx.coroutines.channels.Channel.Factory.UNLIMITED
import kotlinx.coroutines.delay
import kotlinx.coroutines.flow.receiveAsFlow
import kotlinx.coroutines.launch
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.withContext

internal class EventUploader(
    private val store: EventStore,
    private val apiKey: String,
    private val config: UploadConfig,
    private val listeners: MutableList<UploadListener>,
    private val eventQueue: CoroutineContext,
    private val metadataProvider: MetadataProvider,
    private val logger: Logger?,
) {
    private val clock = Clock(10)
    /**
     * Unlimited capacity means sending never suspends, so events wait here until the writer
     * coroutine stores them.
     */
    private val eventChannel =
        Channel<Event>(
            capacity = UNLIMITED,
        )
    /**
     * Conflated keeps at most one pending signal, so several signals that arrive during an upload
     * collapse into one more pass.
     */
    private val uploadChannel = Channel<Unit>(CONFLATED)
    private val throttler = Throttler(logger)
    private val mutex = Mutex()
    /**
     * SupervisorJob stops a failing child from cancelling the other two loops.
     */
    private val scope by lazy { CoroutineScope(SupervisorJob() + eventQueue) }
    private val dispatcher by lazy { eventQueue }

    init {
        listeners.add(DefaultUploadListener)
        scope.launch(dispatcher) {
            eventChannel.receiveAsFlow().collect { event ->
                try {
                    store.writeEvent(event)
                } catch (e: Throwable) {
                    logger?.severe("Failed to write event: $e")
                }
            }
        }

        scope.launch(dispatcher) {
            uploadChannel.receiveAsFlow().collect {
                try {
                    uploadEvents(false)
                } catch (e: Throwable) {
                    logger?.severe("Failed to upload events: $e")
                }
            }
        }

        scope.launch(dispatcher) {
            while (true) {
                try {
                    // Passing true makes uploadEvents ask the store, via afterFlush, to close its
                    // current file before collecting files.
                    uploadEvents(true)
                } catch (e: CancellationException) {
                    throw e
                } catch (e: Throwable) {
                    logger?.severe("Failed to upload events: $e")
                }
                // The wait runs after each pass, so a 30-second flushInterval gives 30000 ms
                // between the end of one pass and the start of the next.
                delay((config.flushInterval).inWholeMilliseconds)
            }
        }
    }

    private suspend fun uploadEvents(checkThrottle: Boolean) {
        // Periodic and signalled uploads never handle the same files at once; the finally block
        // releases the lock even on failure.
        mutex.lock()
        try {
            if (checkThrottle) {
                store.afterFlush {
                    store.closeCurrentFile()
                }
            }
            val files = store.collectEvents()
            files.forEach { file ->
                val events = store.readEventsFrom(file)
                    .map {
                        // Definitions get a prefix; for example "purchase" becomes
                        // "eventDefinitions/purchase".
                        Event(
                            eventDefinition = "eventDefinitions/${it.eventDefinition}",
                            eventTime = it.eventTime,
                            payload = it.payload,
                        )
                    }
                if (events.isNotEmpty()) {
                    val now = clock.now()
                    val request = UploadRequest(
                        clientSecret = apiKey,
                        metadata = metadataProvider(),
                        events = events,
                        sendTime = now,
                    )
                    try {
                        val result = withContext(config.dispatcher) {
                            config.upload(request)
                        }
                        logger?.notice("Uploading events")
                        // A file is deleted only on a true result, so a false result or an
                        // exception leaves it for a later pass.
                        if (result) {
                            file.delete()
                        }
                    } catch (e: CancellationException) {
                        throw e
                    } catch (e: Throwable) {
                        logger?.severe("Failed to upload events: $e")
                    }
                } else {
                    // Empty files are deleted without sending a request.
                    file.delete()
                }
            }
        } finally {
            mutex.unlock()
        }
    }
}
