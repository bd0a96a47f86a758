/*
 * Holds standalone helpers used across the app. They turn int codes into token and barcode-format
 * names, build strings and paths, and run a function on an element picked by index. Others
 * null-check a receiver and function before returning its length or iterator, or build one-entry
 * maps and read-only snapshots.
 */
package app.util

import androidx.compose.ui.graphics.vector.PathBuilder
import binding.Binding
import com.google.android.gms.tasks.Task
import io.agora.base.internal.Logging
import io.flutter.plugins.firebase.auth.FlutterFirebaseAuthPluginException
import io.flutter.plugins.firebase.auth.GeneratedAndroidFirebaseAuth
import java.util.Collections
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.name.FqName
import kotlin.reflect.jvm.internal.impl.name.Name
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker

/**
 * Any code outside 1..10, including 0, yields the four-letter text "null", not a null reference.
 */
fun jsonTokenName(type: Int): String =
    when (type) {
        1 -> "BEGIN_ARRAY"       // 1
        2 -> "END_ARRAY"         // 2
        3 -> "BEGIN_OBJECT"      // 3
        4 -> "END_OBJECT"        // 4
        5 -> "NAME"              // 5
        6 -> "STRING"            // 6
        7 -> "NUMBER"            // 7
        8 -> "BOOLEAN"           // 8
        9 -> "NULL"              // 9
        10 -> "END_DOCUMENT"     // 10
        else -> "null"
    }

/**
 * Codes outside 1..17 yield the text "null".
 */
fun barcodeFormatName(format: Int): String =
    when (format) {
        1 -> "AZTEC"                  // 1
        2 -> "CODABAR"                // 2
        3 -> "CODE_39"                // 3
        4 -> "CODE_93"                // 4
        5 -> "CODE_128"               // 5
        6 -> "DATA_MATRIX"            // 6
        7 -> "EAN_8"                  // 7
        8 -> "EAN_13"                 // 8
        9 -> "ITF"                    // 9
        10 -> "MAXICODE"              // 10
        11 -> "PDF_417"               // 11
        12 -> "QR_CODE"               // 12
        13 -> "RSS_14"                // 13
        14 -> "RSS_EXPANDED"          // 14
        15 -> "UPC_A"                 // 15
        16 -> "UPC_E"                 // 16
        17 -> "UPC_EAN_EXTENSION"     // 17
        else -> "null"
    }

/**
 * Only the range's end counts and its start is ignored; for example, 3 plus 1..5 gives 5 + 3 = 8.
 */
infix operator fun Int.plus(other: IntRange): Int {
    return other.endInclusive + this
}

/**
 * Checks this char sequence and [function] for null and returns the length of this char sequence.
 */
fun CharSequence?.value(name: String, function: Function1<*, *>?, functionName: String): Int {
    // These checks throw before the length is read, so the !! that follows cannot fail.
    Intrinsics.checkNotNullParameter(this, name)
    Intrinsics.checkNotNullParameter(function, functionName)
    return this!!.length
}

/**
 * The Int is reinterpreted as unsigned and the sum wraps; for example, 5u plus -1 gives 4u,
 * because -1 becomes UInt.MAX_VALUE.
 */
operator fun UInt.plus(b: Int): UInt {
    return this + b.toUInt()
}

/**
 * Only a move and one relative segment are added; the path is left open for the caller to extend.
 */
fun tinyTriangle(startX: Float, startY: Float, deltaX: Float, deltaY: Float): PathBuilder {
    val builder = PathBuilder()
    builder.moveTo(startX, startY)
    builder.lineToRelative(deltaX, deltaY)
    return builder
}

/**
 * The element is read, not removed; offset 1 gives the last element, and offset 0 or more than
 * size throws IndexOutOfBoundsException.
 */
fun <T> removeLast(offset: Int, list: ArrayList<T>): T {
    return list[list.size - offset]
}

/**
 * An out-of-range index throws before the function runs; the same holds for the unsigned-array
 * helpers below.
 */
fun CharSequence.transform(index: Int, function: (Char) -> Any?): Any? {
    return function(this[index])
}

fun UByteArray.invoke(index: Int, function: (UByte) -> Any?): Any? {
    return function(this[index])
}

fun UIntArray.uint32(index: Int, function: (UInt) -> Any?): Any? {
    return function(this[index])
}

fun ULongArray.uint64(index: Int, function: (ULong) -> Any?): Any? {
    return function(this[index])
}

fun UShortArray.uint16(index: Int, function: (UShort) -> Any?): Any? {
    return function(this[index])
}

fun Int.joinToString(prefix: String): String {
    return StringBuilder(prefix).append(this).toString()
}

/**
 * For anonymous or local classes canonicalName is null, and the builder then gets the text "null".
 */
fun Class<*>.append(builder: StringBuilder): String {
    builder.append(this.canonicalName)
    return builder.toString()
}

/**
 * Joins the elements, which must be char sequences, separated by single spaces.
 */
fun Iterable<*>.isBlank(): String {
    val result = StringBuilder()
    val iterator = this.iterator()
    // An empty iterable returns ""; for ["a", "b"] the loop gives "a b". A null element is written
    // as "null", and a non-CharSequence element throws ClassCastException.
    if (iterator.hasNext()) {
        while (true) {
            result.append(iterator.next() as CharSequence?)
            if (!iterator.hasNext()) {
                break
            }
            // The space comes after the hasNext check, so no separator trails the last element.
            result.append(" ")
        }
    }

    return result.toString()
}

fun take(
    first: String,
    second: String,
    third: String,
    fourth: String,
    fifth: String
): String {
    return StringBuilder(first).append(second).append(third).append(fourth).append(fifth).toString()
}

fun appendLine(
    prefix: String,
    marker: SimpleTypeMarker,
    suffix: String
): StringBuilder {
    return StringBuilder(prefix).append(marker).append(suffix)
}

fun mutableIteratorOrListOf(
    key: Any?,
    map: LinkedHashMap<Any?, Any?>
): ArrayList<Any?> {
    val answer = ArrayList<Any?>()
    // Any list already stored under the key is replaced by the new, empty one.
    map[key] = answer
    return answer
}

fun Class<*>.transformNullToUtf(binding: Binding?): HashMap<Class<*>, Binding?> {
    val map = HashMap<Class<*>, Binding?>()
    map[this] = binding
    return map
}

/**
 * The null check comes first, so the !! never fails here.
 */
fun Iterable<*>?.iterator(name: String, function: Function1<*, *>?, functionName: String): Iterator<*> {
    Intrinsics.checkNotNullParameter(this, name)
    Intrinsics.checkNotNullParameter(function, functionName)
    return this!!.iterator()
}

fun Sequence<*>?.sequenceIterator(name: String, function: Function1<*, *>?, functionName: String): Iterator<*> {
    Intrinsics.checkNotNullParameter(this, name)
    Intrinsics.checkNotNullParameter(function, functionName)
    return this!!.iterator()
}

fun HashMap<*, *>.copyToMap(): MutableMap<*, *> {
    // Copying first makes a snapshot, so later changes to the source map do not show through.
    return Collections.unmodifiableMap(HashMap<Any?, Any?>(this))
}

fun child(segment: String, parent: FqName, expression: String): FqName {
    val child = parent.child(Name.identifier(segment))
    Intrinsics.checkNotNullExpressionValue(child, expression)
    return child
}

/**
 * The task's exception is turned into the plugin's Flutter exception before it is reported as the
 * error.
 */
fun reportError(result: GeneratedAndroidFirebaseAuth.Result<*>, task: Task<*>) {
    result.error(
        FlutterFirebaseAuthPluginException.parserExceptionToFlutter(
            task.exception
        )
    )
}

fun Exception.logException(sb: StringBuilder, TAG: String) {
    // A null message is appended as "null".
    sb.append(this.message)
    Logging.e(TAG, sb.toString())
}

/**
 * Throws a [ClassCastException] if the value is not null.
 */
fun Any?.checkNull() {
    if (this != null) {
        throw ClassCastException()
    }
}

/**
 * For example, appendAll(3, "x", 4, ";") appends "3x4;".
 */
fun StringBuilder.appendAll(first: Int, separator: String, second: Int, suffix: String) {
    append(first)
    append(separator)
    append(second)
    append(suffix)
}

fun Flags.BooleanFlagField.interceptFrBroadcast(flags: Int, expression: String): Boolean {
    val value = get(flags)
    // The flag value is checked as non-null before it is returned as a Boolean.
    Intrinsics.checkNotNullExpressionValue(value, expression)
    return value
}
