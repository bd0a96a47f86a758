/*
 * Runs one of many small actions chosen by caseIndex, casting target to the type that branch
 * expects, so a target of the wrong type throws ClassCastException. Some branches act only for
 * side effects and return Unit. Others return a value: a Boolean check, a built proto message, a
 * cache, serialized bytes or a service object. Any index above 25 reaches the final branch, which
 * writes Unit into a state value.
 */
package unnamed

import android.os.Trace
import android.view.View
import android.view.inputmethod.BaseInputConnection
import android.view.inputmethod.InputMethodManager
import java.io.File
import java.io.IOException
import kotlin.jvm.internal.Ref

class MultiActionLambda(val target: Any?, val caseIndex: Int) : () -> Any? {
  override fun invoke(): Any? = when (caseIndex) {
    0 -> {
      // The scope is cancelled with a null cause.
      ScopeUtils.cancel((target as ActionHolder).scope, null)
      Unit
    }
    1 -> Unit
    2 -> {
      val state = target as TapScanState
      // True only when both the owner's current state and the phase value are PostExit.
      state.owner.currentState == TapPhase.PostExit && state.phase.value == TapPhase.PostExit
    }
    // The loader value is read and then discarded.
    3 -> {
      (target as DeferredBinding<*>).loader.value
      Unit
    }
    4 -> {
      (target as NodeOwner).node
      throw ClassCastException()
    }
    5 -> target as SelectionRange
    6 -> {
      val holder = target as NodeHolder
      // The cache is created and stored on first use, so later calls reuse the same instance.
      holder.cache.let { existing ->
          var cache = existing
          if (cache == null) {
            cache = GraphicsCache()
            holder.cache = cache
          }
          // A cache with no context is reset and then bound to the graphics context of the owning
          // view.
          if (cache.context == null) {
            val owner = LayoutUtil.layoutOf(holder) as OwnerView
            val context = owner.graphicsContext
            cache.reset()
            cache.context = context
          }
          cache
        }
    }
    // Each setter is preceded by copyOnWrite on the builder. The code is always set, while the
    // label is set only when it is non-null.
    7 -> androidx.health.platform.client.proto.m.v().apply {
          val payload = target as Payload
          val value = payload.code
          copyOnWrite()
          androidx.health.platform.client.proto.m.q(instance as androidx.health.platform.client.proto.m, value)
          payload.label?.let { label ->
              copyOnWrite()
              androidx.health.platform.client.proto.m.r(instance as androidx.health.platform.client.proto.m, label)
          }
        }.build()
    8 -> {
      val file = target as File
      // Registry removal happens under the shared lock, keyed by absolute path.
      synchronized(FileRegistry.lock) {
        FileRegistry.entries.remove(file.absolutePath)
      }
      Unit
    }
    9 -> {
      (target as Session).stop()
      Unit
    }
    10 -> {
      val holder = target as DataStoreHolder
      // The check and assignment share one lock, so concurrent callers of this branch all receive
      // the same cached instance.
      synchronized(DataStoreHolder.lock) {
        DataStoreHolder.instance
          ?: DataStoreHolder.dataStoreDelegate.getValue(holder.context, StoreProperties.properties[0])
            .also { DataStoreHolder.instance = it }
      }
    }
    11 -> {
      ((target as ViewHolder).view as View).context.getSystemService("input_method") as InputMethodManager
    }
    12 -> {
      val updater = target as PeriodicUpdater
      // Elapsed time and interval are computed under the updater lock. For example, rate 60 gives
      // an interval of 1_000_000_000 / 60 = 16_666_666 ns. A rate of zero throws
      // ArithmeticException.
      val frameNanos = updater.clock()
      val elapsedRef = Ref.LongRef()
      val intervalRef = Ref.LongRef()
      synchronized(updater.lock) {
        elapsedRef.element = frameNanos - updater.startNanos
        intervalRef.element = 1_000_000_000L / updater.rate
      }
      CoroutineLauncher.launch(updater.scope, null, null, PeriodicUpdate(elapsedRef, intervalRef, updater, frameNanos, null), 3)
      Unit
    }
    13 -> {
      val handle = target as ObserverHandle
      // The disposable is released only when the handle is no longer active.
      if (!handle.active.value) {
        handle.disposable?.let { (it as DisposableJob).dispose() }
      }
      Unit
    }
    14 -> {
      val store = (target as ValuesHolder).container.box as ManagedStore
      // The store enters at most once. If it is already registered but not entered, a warning is
      // logged before it enters.
      if (!store.entered) {
        if (store.registered) {
          Logs.warn("ManagedValuesStore tried to enter composition twice. Did you attempt to install the same store multiple times or into two compositions?")
        }
        store.enter()
        store.registered = true
      }
      Unit
    }
    15 -> {
      (target as Handle).dispose()
      Unit
    }
    16 -> (target as ValueSlot).value
    17 -> (target as Snapshotter).snapshot()
    18 -> {
      val popup = target as PopupState
      // True only when a layout exists and is attached and the popup content size is known.
      popup.findLayout()?.takeIf { layout ->
          layout.isAttached
        } != null && popup.popupContentSize != null
    }
    19 -> {
      val message = (target as MessageHolder).message()
      var result: ByteArray? = null
      try {
        // The buffer is sized to the reported serialized length. If the writer stops short, an
        // IllegalStateException is raised, which is not caught. An IOException is reported and
        // yields null.
        val size = (message as androidx.health.platform.client.proto.n).b(null)
        val byteArray = ByteArray(size)
        val writer = ByteArrayWriter(byteArray, size)
        message.c(writer)
        if (size - writer.position != 0) {
          throw IllegalStateException("Did not write as much data as expected.")
        }
        result = byteArray
      } catch (ioe: IOException) {
        Errors.report("Serializing ", message.javaClass.name, " to a byte array threw an IOException (should never happen).", ioe)
      }
      result
    }
    20 -> {
      val dispatcher = target as PositionDispatcher
      // The pending callback is cleared before dispatch. The finally block closes the trace
      // section even if dispatch throws.
      dispatcher.pendingCallback = null
      Trace.beginSection("OnPositionedDispatch")
      try {
        dispatcher.dispatch()
      } finally {
        Trace.endSection()
      }
      Unit
    }
    21 -> {
      val info = target as AppInfo
      // Package name, version code and enabled are always set, while the label is set only when it
      // is non-null.
      androidx.health.platform.client.proto.b0.y().apply {
        val packageName = info.packageName
        copyOnWrite()
        androidx.health.platform.client.proto.b0.q(instance as androidx.health.platform.client.proto.b0, packageName)
        val versionCode = info.versionCode
        copyOnWrite()
        androidx.health.platform.client.proto.b0.r(instance as androidx.health.platform.client.proto.b0, versionCode)
        info.label?.let { label ->
            copyOnWrite()
            androidx.health.platform.client.proto.b0.s(instance as androidx.health.platform.client.proto.b0, label)
        }
        val enabled = info.enabled
        copyOnWrite()
        androidx.health.platform.client.proto.b0.t(instance as androidx.health.platform.client.proto.b0, enabled)
      }.build()
    }
    22 -> {
      val tracked = (target as SelectionHolder).tracked
      if (!tracked.isEmpty()) {
        for ((_, value) in tracked.backingEntries) {
          if (value.isComplete()) {
            break
          }
        }
      }
      Unit
    }
    23 -> {
      FlowUtils.drain(target as FlowSource<*>)
      Unit
    }
    24 -> {
      val snapshot = (target as StateSource<*>).snapshot()
      val node = snapshot.node
      val count = ((node.info() as InfoHolder).data as Counter).count
      // Observers are marked stale only when the snapshot version differs from the node's counter.
      if (snapshot.version != count) {
        val observed = snapshot.observed
        val values = observed.values
        val control = observed.control
        val lastIndex = control.size - 2
        if (lastIndex >= 0) {
          var slotIndex = 0
          while (true) {
            var slot = control[slotIndex]
            // The result equals the mask only when every byte has its top bit set and its lowest
            // bit clear, and such a group of eight is skipped.
            val repeats = ((slot.inv() shl 7) and slot and -9187201950435737472L) == -9187201950435737472L
            if (!repeats) {
              // the last group holds one slot fewer
              val slotCount = 8 - (slotIndex - lastIndex).inv().ushr(31)
              for (i in 0 until slotCount) {
                // A low byte below 128 marks a filled slot. Its index is group * 8 + byte, so
                // group 2, byte 3 gives index 19. Shifting right by 8 moves to the next byte.
                if ((slot and 0xffL) < 128L) {
                  val k = (slotIndex shl 3) + i
                  val value = values[k] as ObserverHandle
                  value.stale = true
                }
                slot = slot shr 8
              }
              // A group with fewer than eight slots is the last one, so scanning ends there.
              if (slotCount != 8) {
                break
              }
            }
            if (slotIndex == lastIndex) {
              break
            }
            slotIndex += 1
          }
        }
        // A node with a pending parent is marked dirty once. A node without one that is detached
        // is invalidated instead.
        if (node.pendingParent != null) {
          if (node.flags.dirty == false) { node.markDirty() }
        } else if (!node.isAttached()) {
          node.markInvalidated()
        }
      }
      Unit
    }
    // The connection is created with fullEditor set to false.
    25 -> BaseInputConnection((target as ViewInputHolder).view, false)
    else -> {
      (target as StateHolder).state.value = Unit
      Unit
    }
  }
}
