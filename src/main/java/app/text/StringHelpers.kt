/*
 * Top-level helpers that join strings, numbers, characters and objects into text, plus a few map,
 * logging, view, flag and parcel utilities, exposed to Java as StringHelpers. Most builder helpers
 * either take a caller-owned StringBuilder, append in argument order and return its whole
 * contents, or create a fresh builder, sometimes with an initial capacity, and return it or its
 * string. StringBuilder.append and string + turn a null piece into the text "null", so none of
 * these helpers rejects null pieces. The helpers share no state, and each call stands alone.
 */
@file:JvmName("StringHelpers")
package app.text

import android.net.Uri
import android.os.Bundle
import android.os.Parcel
import android.util.Log
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.fragment.app.Fragment

import com.google.android.gms.dynamic.IObjectWrapper

import group.flowbird.mpp.enumeration.InterParkingOperator
import group.flowbird.mpp.whitebranding.ui.dynamic.params.UiParams

import kotlin.jvm.internal.InlineMarker
import kotlin.jvm.internal.Intrinsics
import kotlin.reflect.jvm.internal.impl.metadata.deserialization.Flags
import kotlin.reflect.jvm.internal.impl.types.model.SimpleTypeMarker

import kotlinx.coroutines.channels.ReceiveChannel

// --- String building / concatenation ---

public fun appendStringAndChar(sb: StringBuilder, s: String?, ch: Char): String { sb.append(s); sb.append(ch); return sb.toString() }

/**
 * Returns the builder's whole contents, including anything already in it, so a builder holding "x"
 * with a="1" and b="2" returns "x12".
 */
fun appendTwoStrings(sb: StringBuilder, a: String?, b: String?): String { sb.append(a); sb.append(b); return sb.toString() }

fun appendThreeStrings(sb: StringBuilder, a: String?, b: String?, c: String?): String { sb.append(a); sb.append(b); sb.append(c); return sb.toString() }

/**
 * The list is appended through its toString(), so [1, 2] with s=";" adds "[1, 2];", and a null
 * list adds "null".
 */
public fun appendListAndString(sb: StringBuilder, list: List<*>?, s: String?): String { sb.append(list); sb.append(s); return sb.toString() }

public fun appendBooleanAndString(sb: StringBuilder, bool: Boolean, s: String?): String { sb.append(bool); sb.append(s); return sb.toString() }

/**
 * Only the first count entries of args are used. copyOf(count) truncates, or pads with nulls when
 * count exceeds args.size. For example, ["a","b","c"] with count 2 and "%s-%s" gives "a-b". The
 * result is then checked non-null, with expression as the failure text.
 */
public fun formatWithArgs(args: Array<Any?>, count: Int, format: String, expression: String): String { val result = format.format(*args.copyOf(count)); Intrinsics.checkExpressionValueIsNotNull(result, expression); return result }

public inline fun newStringBuffer(s: String?): StringBuffer = StringBuffer().append(s)
public inline fun newStringBuilderFromChar(ch: Char): StringBuilder = StringBuilder().append(ch)
/**
 * Returns the inclusive upper bound plus n, so 1..5 with n=3 gives 8. Int addition wraps on
 * overflow.
 */
public inline fun addRangeEndToInt(r: IntRange, n: Int): Int { return r.endInclusive + n }
/**
 * cap only sizes the initial buffer, and the builder grows past it when the pieces are longer.
 */
inline fun buildMixedWithCapacity(cap: Int, a: String?, b: Int, c: String?, d: Int): StringBuilder = StringBuilder(cap).append(a).append(b).append(c).append(d)
inline fun buildFourStringsWithCapacity(cap: Int, a: String?, b: String?, c: String?, d: String?): StringBuilder = StringBuilder(cap).append(a).append(b).append(c).append(d)
inline fun newStringBuilderFrom(s: String?): StringBuilder = StringBuilder().append(s)
inline fun buildStringIntString(a: String?, b: Int, c: String?): StringBuilder = StringBuilder().append(a).append(b).append(c)
public inline fun buildStringIntStringIntString(a: String?, b: Int, c: String?, d: Int, e: String?): StringBuilder = StringBuilder().append(a).append(b).append(c).append(d).append(e)
/**
 * StringBuilder(String) starts the contents with a, so a must be non-null, unlike the pieces in
 * the other builders.
 */
public inline fun buildFromStringPair(a: String, b: String?): StringBuilder = StringBuilder(a).append(b)
public inline fun concatTwoToBuilder(a: String?, b: String?): StringBuilder = StringBuilder().append(a).append(b)
public inline fun concatThreeToBuilder(a: String?, b: String?, c: String?): StringBuilder = StringBuilder().append(a).append(b).append(c)
/**
 * The marker is appended through its toString(), or as "null".
 */
public inline fun buildStringMarkerString(a: String?, b: SimpleTypeMarker?, c: String?): StringBuilder = StringBuilder().append(a).append(b).append(c)

// --- Map/List helpers ---

public inline fun <V> putAndCreateList(key: Int, map: HashMap<Int, ArrayList<V>>, list: ArrayList<V>, listCapacity: Int, value: String): ArrayList<String> { map.put(key, list); val l = ArrayList<String>(listCapacity); l.add(value); return l }
/**
 * Returns a new Bundle holding a single string entry under key.
 */
public inline fun createBundleWithString(key: String?, value: String?): Bundle { val b = Bundle(); b.putString(key, value); return b }
/**
 * The steps run in a fixed order: value goes into the existing list, mapValue is stored under key,
 * and then an empty list sized newListCapacity is returned for the caller to fill next.
 */
public inline fun <V> addAndCreateList(list: ArrayList<String>, value: String, key: Int, map: HashMap<Int, ArrayList<V>>, mapValue: ArrayList<V>, newListCapacity: Int): ArrayList<String> { list.add(value); map.put(key, mapValue); return ArrayList<String>(newListCapacity) }
/**
 * Always maps key to a fresh empty list, replacing any list already there. A replaced key keeps
 * its original position in the LinkedHashMap's iteration order.
 */
public inline fun <K, V> putNewListInLinkedMap(map: LinkedHashMap<K, ArrayList<V>>, key: K): ArrayList<V> { val l = ArrayList<V>(); map.put(key, l); return l }
/**
 * Same as the linked-map version, but the iteration order depends on the map implementation passed
 * in.
 */
inline fun <K, V> putNewListInGenericMap(map: MutableMap<K, ArrayList<V>>, key: K): ArrayList<V> { val l = ArrayList<V>(); map.put(key, l); return l }

// --- Logging helpers ---

inline fun logWarning(cap: Int, a: String?, b: String?, tag: String?) { Log.w(tag, StringBuilder(cap).append(a).append(b).toString()) }
inline fun logWarningWithParts(cap: Int, a: String?, b: String?, c: String?, tag: String?) { Log.w(tag, StringBuilder(cap).append(a).append(b).append(c).toString()) }
// The channel cancellation is wrapped in the inliner's finally-block markers.
public fun cancelChannelInFinally(finallyStartDepth: Int, ch: ReceiveChannel<*>, cause: kotlinx.coroutines.CancellationException?, finallyEndDepth: Int) { InlineMarker.finallyStart(finallyStartDepth); ch.cancel(cause); InlineMarker.finallyEnd(finallyEndDepth) }

// --- Miscellaneous helpers ---

inline fun scaleOffset(value: Float, from: Float, scale: Float, to: Float): Float { return (value - from) * scale + to }
inline fun appendClassName(cls: Class<*>, sb: StringBuilder, s: String?) { sb.append(cls.name); sb.append(s) }
inline fun sumFour(a: Int, b: Int, c: Int, d: Int): Int { return a + b + c + d }
/**
 * The message is msg followed by the fragment's toString(), or "null" when frag is null.
 */
inline fun logVerboseFragment(msg: String?, frag: Fragment?, tag: String?): Unit { Log.v(tag, msg + frag) }
inline fun buildIntStringInt(cap: Int, a: String?, b: Int): String = StringBuilder(cap).append(a).append(b).toString()
inline fun appendStringCharString(sb: StringBuilder, a: String?, c: Char, b: String?) { sb.append(a); sb.append(c); sb.append(b) }
inline fun buildIntStringIntString(cap: Int, a: String?, b: Int, c: String?): String = StringBuilder(cap).append(a).append(b).append(c).toString()
inline fun appendThreeStringsTo(sb: StringBuilder, a: String?, b: String?, c: String?) { sb.append(a); sb.append(b); sb.append(c) }
inline fun buildMixedFive(cap: Int, a: String?, b: Int, c: String?, d: Int): String = StringBuilder(cap).append(a).append(b).append(c).append(d).toString()
/**
 * Fails fast when inflater is null, naming it with inflaterName. attach decides whether the
 * inflated view is added to parent, and the result is checked non-null with expression.
 */
fun inflateView(inflater: LayoutInflater, inflaterName: String, layout: Int, parent: ViewGroup?, attach: Boolean, expression: String): View { Intrinsics.checkParameterIsNotNull(inflater, inflaterName); val view = inflater.inflate(layout, parent, attach); Intrinsics.checkExpressionValueIsNotNull(view, expression); return view }

fun buildWithLong(cap: Int, a: String?, b: Long): String = StringBuilder(cap).append(a).append(b).toString()
fun appendFourStrings(sb: StringBuilder, a: String?, b: String?, c: String?, d: String?) { sb.append(a); sb.append(b); sb.append(c); sb.append(d) }
fun buildTwoStrings(cap: Int, a: String?, b: String?): String = StringBuilder(cap).append(a).append(b).toString()
/**
 * The set ignores duplicates, so passing the same string twice adds it once.
 */
fun addFourToSet(set: HashSet<String>, a: String, b: String, c: String, d: String) { set.add(a); set.add(b); set.add(c); set.add(d) }
inline fun buildThreeStrings(cap: Int, a: String?, b: String?, c: String?): String = StringBuilder(cap).append(a).append(b).append(c).toString()
/**
 * Reads the flag by indexing the field with flags, then checks the result non-null.
 */
fun getBooleanFlag(nameId: Flags.BooleanFlagField, flags: Int, expression: String): Boolean { val value = nameId[flags]; Intrinsics.checkExpressionValueIsNotNull(value, expression); return value }
public fun buildFourStrings(cap: Int, a: String?, b: String?, c: String?, d: String?): String { return StringBuilder(cap).append(a).append(b).append(c).append(d).toString() }
/**
 * Both arguments are null-checked under the given names. Fragment.view is null before the fragment
 * creates its view or after that view is destroyed.
 */
public fun getFragmentView(origin: Fragment, originName: String, uiParams: UiParams, uiParamsName: String): View? { Intrinsics.checkParameterIsNotNull(origin, originName); Intrinsics.checkParameterIsNotNull(uiParams, uiParamsName); return origin.view }
/**
 * Integer.toHexString is unsigned and lowercase, so 255 gives "ff" and -1 gives "ffffffff".
 */
public fun appendHexString(value: Int, cb: StringBuilder, s2: String?): String { cb.append(Integer.toHexString(value)); cb.append(s2); return cb.toString() }
/**
 * Wraps the parcel's strong binder as an IObjectWrapper and then recycles the parcel, so the
 * caller must not touch the parcel afterwards.
 */
fun readObjectWrapper(parcel: Parcel): IObjectWrapper? { val wr = IObjectWrapper.Stub.asInterface(parcel.readStrongBinder()); parcel.recycle(); return wr }
public fun appendOperatorName(interParkingOperator: InterParkingOperator, sb: StringBuilder, s: String?): String { sb.append(interParkingOperator.operatorName); sb.append(s); return sb.toString() }
/**
 * The index is read before lambda runs, so an out-of-range index throws without calling it.
 */
public inline fun invokeOnCharAt(string: CharSequence, index: Int, crossinline lambda: (Char) -> Any?): Any? = lambda(string[index])
inline fun appendClassNameToString(cls: Class<*>, sb: StringBuilder, s: String?): String { sb.append(cls.getName()); sb.append(s); return sb.toString() }
/**
 * Multiplies, then uses integer division: a=7, b=3, c=2, d=1 gives 21/2+1 = 11. c=0 throws
 * ArithmeticException.
 */
inline fun multiplyDivideAdd(a: Int, b: Int, c: Int, d: Int): Int = a * b / c + d
inline fun concatStringInt(s: String?, n: Int): String = s + n
inline fun concatStringIntString(s1: String?, n: Int, s2: String?): String = s1 + n + s2
inline fun concatStringLong(s: String?, n: Long): String = s + n
fun concatStringUri(s: String?, uri: Uri?): String = s + uri
fun concatStringFragmentString(s1: String?, fragment: Fragment?, s2: String?): String = s1 + fragment + s2
inline fun concatStringObject(s: String?, obj: Any?): String = s + obj
inline fun concatTwoStrings(a: String?, b: String?): String = a + b
inline fun concatThreeStrings(a: String?, b: String?, c: String?): String = a + b + c
inline fun concatFourStrings(a: String?, b: String?, c: String?, d: String?): String = a + b + c + d
inline fun appendIntAndChar(sb: StringBuilder, n: Int, ch: Char): String { sb.append(n); sb.append(ch); return sb.toString() }
/**
 * s.toString() turns null into "null", so a null s counts as length 4, and null with n=2 gives 6.
 */
inline fun lengthPlus(s: String?, n: Int): Int = s.toString().length + n
inline fun appendIntAndString(sb: StringBuilder, n: Int, s: String?): String { sb.append(n); sb.append(s); return sb.toString() }
inline fun appendLongAndString(sb: StringBuilder, n: Long, s: String?): String { sb.append(n); sb.append(s); return sb.toString() }
