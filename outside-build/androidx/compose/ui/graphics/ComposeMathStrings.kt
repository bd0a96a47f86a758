/*
 * Small standalone helpers that do integer or float arithmetic, build strings with StringBuilder,
 * run Kotlin's null-check intrinsics, write to the Android error log, create mutable property
 * references and restore a Compose draw canvas. They keep no state between calls, so the order of
 * calls doesn't matter. Helpers given a StringBuilder append to it in place and leave its earlier
 * text in front.
 */
package androidx.compose.ui.graphics

import android.os.Bundle
import android.util.Log

import androidx.compose.ui.geometry.Size
import androidx.compose.ui.graphics.drawscope.DrawContext
import androidx.fragment.app.x_2
import androidx.recyclerview.widget.RecyclerView

import com.google.android.gms.internal.cast.zzru

import java.util.Arrays
import java.util.Locale

import kotlin.jvm.internal.Intrinsics
import kotlin.jvm.internal.MutablePropertyReference1Impl
import kotlin.jvm.internal.Reflection
import kotlin.reflect.KMutableProperty1

/**
 * Divides [i1] by [i2] (truncated), multiplies the quotient by [c] and adds [k].
 */
fun scaleThenAdd(i1: Int, i2: Int, c: Int, k: Int): Int {
    // Int division truncates toward zero, so scaleThenAdd(7, 2, 3, 1) gives 7/2 = 3, then 3*3 + 1
    // = 10; an i2 of zero throws ArithmeticException.
    val u = i1 / i2
    return u * c + k
}

/**
 * Adds [a], [b] and [c] to the value that [zzru.zzx] returns for [value].
 */
fun hashSumWithInts(value: Int, a: Int, b: Int, c: Int): Int {
    val size = zzru.zzx(value)
    return size + a + b + c
}

/**
 * Computes ([vertical2] - [pivot] * [vertical]) * [rectTop].
 */
fun computeResidual(pivot: Float, vertical: Float, vertical2: Float, rectTop: Float): Float {
    val diff = vertical2 - pivot * vertical
    // Example: pivot 2, vertical 3, vertical2 10 and rectTop 0.5 give (10 - 6) * 0.5 = 2.
    return diff * rectTop
}

/**
 * Computes i1 / i2 (truncated), doubles the quotient, then adds i3.
 */
fun doubleQuotientPlus(i1: Int, i2: Int, i3: Int): Int {
    // Truncation comes before doubling, so doubleQuotientPlus(9, 4, 1) gives 9/4 = 2, then 4, then
    // 5.
    val q1 = i1 / i2
    val sum = q1 + q1
    return sum + i3
}

fun multiplyDivideAdd(i1: Int, i2: Int, overscrollPx: Int, newRange: Int): Int {
    // Multiplying first keeps precision: (5*3)/2 = 7, where 5/2*3 would give 6. The product can
    // still wrap on overflow, and a zero divisor throws.
    val numer = (i1 * i2) / overscrollPx
    return numer + newRange
}

fun hashLongScaled(currentCurve: Int, currentCurveOffset: Int, color: Long): Int {
    // Long.hashCode XORs the high and low 32 bits, so color 5L hashes to 5, and currentCurve 1
    // with offset 3 gives (1 + 5) * 3 = 18.
    val hash = color.hashCode()
    val sum = currentCurve + hash
    return sum * currentCurveOffset
}

fun sizeScaledPlus(count: Int, baseMs: Int, currentCurve: List<*>): Int {
    return currentCurve.size * count + baseMs
}

fun getBundleValue(bundle: Bundle?, bundleName: String, value: String?, valueName: String, key: String?): Any? {
    // Both checks throw NullPointerException naming bundleName or valueName, so either null fails
    // before the bundle is read.
    Intrinsics.checkNotNullParameter(bundle, bundleName)
    Intrinsics.checkNotNullParameter(value, valueName)
    val result = bundle!!.get(key)
    return result
}

fun formatWithArgs(n: Int, fmt: String, msg: String, detail: Array<out Any?>): String {
    // copyOf truncates or pads to n: three details with n = 2 pass two arguments, n = 4 adds a
    // trailing null, and a negative n throws.
    val spread = Arrays.copyOf(detail, n)
    val formatted = String.format(fmt, *spread)
    Intrinsics.checkNotNullExpressionValue(formatted, msg)
    return formatted
}

fun surroundLong(value: Long, prefix: String, suffix: String?): String {
    // A null suffix appends the text "null", so surroundLong(42, "[", null) gives "[42null".
    return StringBuilder(prefix).append(value).append(suffix).toString()
}

fun appendViewText(view: RecyclerView, builder: StringBuilder): String {
    val text = view.B()
    builder.append(text)
    return builder.toString()
}

fun appendClassName(clazz: Class<*>?, prefix: String): String {
    return StringBuilder(prefix).append(clazz).toString()
}

fun appendObject(obj: Any?, prefix: String): String {
    return StringBuilder(prefix).append(obj).toString()
}

/**
 * Builds [value] followed by [text] and then [char].
 */
fun appendChar(value: String, char: Char, text: String?): String {
    return StringBuilder(value).append(text).append(char).toString()
}

fun appendWrapped(prefix: String, value: x_2?, suffix: String?): String {
    return StringBuilder(prefix).append(value).append(suffix).toString()
}

fun concatThree(first: String, second: String, third: String): String {
    return first + second + third
}

fun appendThreeAndGet(builder: StringBuilder, payload: String, accountId: String, name: String): String {
    // The returned string includes whatever the builder held before, and the caller's builder
    // keeps these additions.
    builder.append(payload)
    builder.append(accountId)
    builder.append(name)
    return builder.toString()
}

fun appendFourAndGet(b: StringBuilder, p1: String, p2: String, p3: String, p4: String): String {
    b.append(p1)
    b.append(p2)
    b.append(p3)
    b.append(p4)
    return b.toString()
}

fun toLowerLocalized(locale: Locale?, localeName: String, text: String, targetLocale: Locale, resultName: String): String {
    Intrinsics.checkNotNullExpressionValue(locale, localeName)
    // Only targetLocale drives the lowercasing; with a Turkish targetLocale "I" becomes the
    // dotless "ı".
    val lower = text.lowercase(targetLocale)
    Intrinsics.checkNotNullExpressionValue(lower, resultName)
    return lower
}

fun formatLocalized(params: Array<out Any?>, paramCount: Int, locale: Locale?, message: String, expression: String): String {
    val copy = Arrays.copyOf(params, paramCount)
    val formatted = String.format(locale, message, *copy)
    Intrinsics.checkNotNullExpressionValue(formatted, expression)
    return formatted
}

fun buildFiveStrings(rawText: String, key: String, defaultColor: String, extra: String, activeColor: String): StringBuilder {
    val builder = StringBuilder(rawText)
    builder.append(key)
    builder.append(defaultColor)
    builder.append(extra)
    builder.append(activeColor)
    return builder
}

fun mutablePropertyOf(clazz: Class<*>, name: String, signature: String, flags: Int): KMutableProperty1<*, *> {
    val refImpl = MutablePropertyReference1Impl(clazz, name, signature, flags)
    return Reflection.mutableProperty1(refImpl)
}

/**
 * Restores the canvas of [drawContext] and sets its size from [packedSize].
 * The depth arguments are not used.
 */
fun restoreCanvasAndSetSize(finallyStartDepth: Int, drawContext: DrawContext, packedSize: Long, finallyEndDepth: Int) {
    val canvas = drawContext.canvas
    // restore must pair with an earlier save on the same canvas.
    canvas.restore()
    drawContext.size = Size(packedSize)
}

fun logErrorConcat(prefix: String, suffix: String, tag: String) {
    val message = prefix + suffix
    Log.e(tag, message)
}

fun appendAndLogError(builder: StringBuilder, message: String, tag: String) {
    // The logged text is the builder's entire contents, not just message.
    builder.append(message)
    Log.e(tag, builder.toString())
}

fun appendThree(builder: java.lang.StringBuilder, postfix: String, accountName: String, deviceId: String) {
    builder.append(postfix)
    builder.append(accountName)
    builder.append(deviceId)
}

fun throwNullStub(): Boolean {
    // Every call throws, so the Boolean return type never yields a value.
    throw NullPointerException()
}

fun hashSumTwo(i: Int, j: Int, k: Int): Int {
    val size = zzru.zzx(i)
    return size + j + k
}
