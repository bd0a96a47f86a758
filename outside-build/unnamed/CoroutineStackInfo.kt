@file:Suppress("INVISIBLE_MEMBER", "INVISIBLE_REFERENCE")

package unnamed

import kotlin.coroutines.jvm.internal.BaseContinuationImpl

abstract class CoroutineStackInfo {
    companion object {
        @JvmField
        val marker: Int = 0

        // Builds the artificial coroutine boundary frame and resolves the class names
        // used to recognise coroutine frames; none of the results are kept.
        init {
            val exception: Throwable = Exception()
            val simpleName = BoundaryMarker::class.java.simpleName
            // Frame 0 is where the exception was created here, so the marker frame takes its file
            // name and line number.
            val element = exception.stackTrace[0]
            StackTraceElement("_COROUTINE." + simpleName, "_", element.fileName, element.lineNumber)
            // The literal names are used only when the lookup throws; a null canonicalName is kept
            // as is.
            val baseContinuationImplClassName = runCatching { BaseContinuationImpl::class.java.canonicalName }
                .getOrElse { "kotlin.coroutines.jvm.internal.BaseContinuationImpl" }
            val stackTraceRecoveryClassName = runCatching { CoroutineStackInfo::class.java.canonicalName }
                .getOrElse { "kotlinx.coroutines.internal.StackTraceRecoveryKt" }
        }
    }
}
