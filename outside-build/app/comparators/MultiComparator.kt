/*
 * Supplies one Comparator whose ordering rule is picked by the constructor's kind: each case casts
 * both arguments to one type and orders them by a field, a helper or natural ordering. The first
 * argument is named b and the second a, so cases that compare a's value against b's give
 * descending order. Kind 7 builds new instances of kinds 9 and 10 to pick the best VideoTrack in
 * each list before comparing. The only state is kind, which never changes after construction. Any
 * kind not matched, including negative ones, falls through to the SortableNode case.
 */
package app.comparators

import app.dispatch.DispatchEntry
import app.dispatch.DispatchOrdering

import app.trackselect.RankedTrack
import app.trackselect.TrackEntry
import app.trackselect.TrackOption
import app.trackselect.TrackOrderings
import app.trackselect.VideoTrack

import app.layout.WeightedItem

import app.sessions.NamedEntry

import androidx.compose.ui.node.LayoutNode
import androidx.compose.ui.text.android.LayoutIntrinsics_androidKt

import com.facebook.internal.instrument.InstrumentData
import com.facebook.internal.instrument.anrreport.ANRHandler
import com.facebook.internal.instrument.crashshield.CrashShieldHandler
import com.facebook.internal.instrument.errorreport.ErrorReportData

import app.priority.PrioritizedItem

import app.ordering.CompareChain
import app.ordering.CompareChains
import app.ordering.ValueOrdering

import java.io.File
import java.util.Collections
import java.util.Comparator

import kotlin.Pair

import app.props.RankedProperty
import app.reports.ReportFiles
import app.semantics.SortableNode
import app.timeline.TimedRecord

import org.apache.tika.language.detect.LanguageDetector
import org.apache.tika.language.translate.Translator
import org.apache.tika.utils.CompareUtils

import app.bowl.BowlViewUpdater

class MultiComparator(
    val kind: Int,
) : Comparator<Any?> {
    /**
     * Except for kind 27, which passes them on as they are, every case casts both arguments to
     * non-null types, so a null or an argument of the wrong type throws instead of producing an
     * ordering.
     */
    override fun compare(b: Any?, a: Any?): Int {
        // Scratch variable shared only by kinds 4, 11, 14, 15 and 28.
        var result: Int

        when (kind) {
            // Kinds 0, 26 and 27 all order by CompareUtils.compareClassName; they differ only in
            // the casts applied first.
            0 -> return CompareUtils.compareClassName(b as Translator, a as Translator)
            1 -> {
                val firstEntry: DispatchEntry = b as DispatchEntry
                val secondEntry: DispatchEntry = a as DispatchEntry
                // Only node.order takes part, so no other field of the entries can break a tie.
                return DispatchOrdering.compare(firstEntry.node.order, secondEntry.node.order)
            }
            2 -> {
                val byteB: ByteArray = b as ByteArray
                val byteA: ByteArray = a as ByteArray

                // different lengths: the shorter array sorts first
                if (byteB.size != byteA.size) {
                    return byteB.size - byteA.size
                }

                // when same length, iterate over each byte
                for (index in byteB.indices) {
                    if (byteB[index] != byteA[index]) {
                        // Bytes are signed, so the difference lies between -255 and 255 and a
                        // negative byte sorts before a positive one; e.g. [1, -2] against [1, 3]
                        // returns -2 - 3 = -5.
                        return byteB[index] - byteA[index]
                    }
                }

                // Reached only when both arrays have the same length and the same content.
                return 0
            }
            3 -> {
                val firstItem: PrioritizedItem = b as PrioritizedItem
                val secondItem: PrioritizedItem = a as PrioritizedItem

                // The subtraction is reversed, so higher priority comes first: priorities 5 and 2
                // give 2 - 5 = -3, and the item with 5 sorts ahead.
                return secondItem.priority - firstItem.priority
            }
            4 -> {
                val int1: Int = b as Int
                val int2: Int = a as Int

                result =
                    when {
                        // -1 sorts ahead of every other value, even -5: (-1, 5) gives -1, (3, -1)
                        // gives 1, (-5, -1) gives 1, (3, 5) gives -2, and two -1 values are equal.
                        int1 == -1 && int2 == -1 -> {
                            0
                        }
                        int1 == -1 -> {
                            -1
                        }
                        int2 == -1 -> {
                            1
                        }
                        else -> {
                            int1 - int2
                        }
                    }

                return result
            }
            5 -> {
                val list1: List<*> = b as List<*>
                val list2: List<*> = a as List<*>
                // Only the first element of each list is read, so both lists must be non-empty (an
                // empty one throws IndexOutOfBoundsException) and later elements never affect the
                // order.
                val firstEntry: TrackEntry = list1[0] as TrackEntry
                val secondEntry: TrackEntry = list2[0] as TrackEntry

                return firstEntry.groupIndex.compareTo(secondEntry.groupIndex)
            }
            6 -> {
                val list1: List<*> = b as List<*>
                val list2: List<*> = a as List<*>
                // Collections.max picks each list's top track by RankedTrack's natural ordering
                // and throws NoSuchElementException on an empty list; the two winners are then
                // compared with compareRank.
                val maxFirst: RankedTrack = Collections.max(list1 as List<RankedTrack>)
                val maxSecond: RankedTrack = Collections.max(list2 as List<RankedTrack>)

                return maxFirst.compareRank(maxSecond)
            }
            7 -> {
                val list1: List<*> = b as List<*>
                val list2: List<*> = a as List<*>
                // A kind 9 comparator picks the highest-quality VideoTrack of each list; both
                // lists must be non-empty.
                val bestFirst: VideoTrack = Collections.max(list1, MultiComparator(9)) as VideoTrack
                val bestSecond: VideoTrack = Collections.max(list2, MultiComparator(9)) as VideoTrack

                // Criteria are chained in this order: quality of each list's best track, then the
                // number of tracks in each list, then each list's best track under kind 10,
                // compared again with kind 10.
                return CompareChain
                    .startWith(VideoTrack.compareQuality(bestFirst, bestSecond))
                    .compareInts(list1.size, list2.size)
                    .compareWith(
                        Collections.max(list1, MultiComparator(10)) as VideoTrack,
                        Collections.max(list2, MultiComparator(10)) as VideoTrack,
                        MultiComparator(10),
                    )
                    .result()
            }
            8 -> {
                val list1: List<*> = b as List<*>
                val list2: List<*> = a as List<*>
                val b2: TrackOption = list1[0] as TrackOption
                val a2: TrackOption = list2[0] as TrackOption

                return b2.compareOption(a2)
            }
            9 -> {
                val b3: VideoTrack = b as VideoTrack
                val a3: VideoTrack = a as VideoTrack

                return VideoTrack.compareQuality(b3, a3)
            }
            10 -> {
                val b5: VideoTrack = b as VideoTrack
                val a5: VideoTrack = a as VideoTrack
                val ordering: ValueOrdering

                // The direction used for size and the final rate step depends on the first
                // argument alone: if it is within limits and supported, the natural valueOrdering
                // is used, otherwise its inverse.
                if (b5.withinLimits && b5.supported) {
                    ordering = TrackOrderings.valueOrdering
                } else {
                    ordering = TrackOrderings.valueOrdering.inverse()
                }

                val start: CompareChain = CompareChains.active
                val chain: CompareChain =
                    if (b5.parameters.rateFirst) {
                        start.compareWith(b5.rateValue, a5.rateValue, TrackOrderings.valueOrdering.inverse())
                    } else {
                        start
                    }

                return chain
                    .compareWith(
                        b5.sizeValue,
                        a5.sizeValue,
                        ordering,
                    ).compareWith(b5.rateValue, a5.rateValue, ordering)
                    .result()
            }
            11 -> {
                val b6 = b as InstrumentData
                val a6 = a as InstrumentData

                // When CrashShieldHandler.b returns true for ANRHandler, every pair compares as 0
                // and g is never read.
                return if (CrashShieldHandler.b(ANRHandler::class.java)) {
                    0
                } else {
                    try {
                        val firstTime =
                            b6.g
                        // Orders by g descending because the second value is compared with the
                        // first: g values 10 and 20 give 20.compareTo(10) = 1, so 20 sorts first;
                        // a null g on the first argument gives -1, and a null only on the second
                        // gives 1.
                        result =
                            if (firstTime != null) {
                                val secondTime =
                                    a6.g
                                secondTime?.compareTo(firstTime) ?: 1
                            } else {
                                -1
                            }
                        result
                    } catch (th: Throwable) {
                        // Any Throwable raised during the comparison is passed to
                        // CrashShieldHandler.a and the pair is reported as equal.
                        CrashShieldHandler.a(th, ANRHandler::class.java)
                        0
                    }
                }
            }
            12 -> {
                val firstItem: WeightedItem = b as WeightedItem
                val secondItem: WeightedItem = a as WeightedItem

                // Ascending index by subtraction; indices 2 and 7 give -5.
                return firstItem.index - secondItem.index
            }
            13 -> {
                val firstItem: WeightedItem = b as WeightedItem
                val secondItem: WeightedItem = a as WeightedItem

                // Ascending by weight through compareTo.
                return firstItem.weight.compareTo(secondItem.weight)
            }
            14 -> {
                val closeMarker: InstrumentData = b as InstrumentData
                val sheetMarker: InstrumentData = a as InstrumentData

                // Same rule as kind 11 without the crash-shield wrapper: descending by g, and a
                // null g on the first argument sorts it first.
                val closeStart: Long? = closeMarker.g
                result =
                    if (closeStart != null) {
                        val sheetStart: Long? = sheetMarker.g
                        sheetStart?.compareTo(closeStart) ?: 1
                    } else {
                        -1
                    }

                return result
            }
            15 -> {
                val closeMarker: ErrorReportData = b as ErrorReportData
                val sheetMarker: ErrorReportData = a as ErrorReportData

                // Same rule as kind 14, applied to c of ErrorReportData.
                val closeStart: Long? = closeMarker.c
                result =
                    if (closeStart != null) {
                        val sheetStart: Long? = sheetMarker.c
                        sheetStart?.compareTo(closeStart) ?: 1
                    } else {
                        -1
                    }

                return result
            }
            16 -> {
                val file1 = b as File
                val file2 = a as File

                // Newest first: the second file's lastModified is compared with the first's, so
                // the file changed later sorts ahead, and a file reporting 0 (for example one that
                // does not exist) sorts last.
                return file2.lastModified().compareTo(file1.lastModified())
            }
            17 -> {
                // Ascending, case-sensitive String.compareTo on name.
                return (b as NamedEntry).name.compareTo((a as NamedEntry).name)
            }
            18 -> {
                return LayoutNode.a(b as LayoutNode, a as LayoutNode)
            }
            19 -> {
                return LayoutIntrinsics_androidKt.a(b as Pair<Float, Float>, a as Pair<Float, Float>)
            }
            20 -> {
                // Kinds 20 and 21 both use natural ordering; a value that is not Comparable, or
                // one whose compareTo rejects the other argument's type, throws
                // ClassCastException.
                return (b as Comparable<Any>).compareTo(a as Comparable<Any>)
            }
            21 -> {
                return (b as Comparable<Any>).compareTo(a as Comparable<Any>)
            }
            22 -> {
                val file1 = b as File
                // Arguments are swapped, so names sort in descending order.
                return (a as File).name.compareTo(file1.name)
            }
            23 -> {
                // compare two file names by their fixed-length prefix
                val name: String = (b as File).name
                // substring throws StringIndexOutOfBoundsException when either name is shorter
                // than prefixLength, and characters after the prefix never affect the order.
                val prefixLength: Int = ReportFiles.prefixLength

                return name
                    .substring(0, prefixLength)
                    .compareTo(
                        (a as File).name.substring(0, prefixLength),
                    )
            }
            24 -> {
                val locationA = b as TimedRecord
                val locationB = a as TimedRecord

                // compareDetails is consulted only when times are equal; otherwise only the sign
                // is returned, so the Long difference never has to fit in an Int. Times 1000 and
                // 400 give 1, and 400 and 1000 give -1.
                val timeDifference: Long = locationA.time - locationB.time
                if (timeDifference == 0L) {
                    return locationA.compareDetails(locationB)
                }
                return if (locationA.time >= locationB.time) {
                    1
                } else {
                    -1
                }
            }
            25 -> {
                val prop1: RankedProperty = b as RankedProperty
                val prop2: RankedProperty = a as RankedProperty

                // Arguments are reversed, so higher rank sorts first.
                return prop2.rank.compareTo(prop1.rank)
            }
            26 -> {
                val d1: LanguageDetector = b as LanguageDetector
                val d2: LanguageDetector = a as LanguageDetector

                return CompareUtils.compareClassName(d1, d2)
            }
            27 -> {
                return CompareUtils.compareClassName(b, a)
            }
            28 -> {
                val bo: BowlViewUpdater = b as BowlViewUpdater
                val bn: BowlViewUpdater = a as BowlViewUpdater

                // Level decides first and label only breaks ties; equal levels with labels "a" and
                // "b" give a negative result.
                result = bo.level.compareTo(bn.level)
                if (result == 0) {
                    return bo.label.compareTo(bn.label)
                }

                return result
            }
            else -> {
                // Kinds outside 0 to 28 land here and order SortableNode values ascending by
                // info.order.
                val first = b as SortableNode
                val second = a as SortableNode
                return Integer.compare(first.info.order, second.info.order)
            }
        }
    }
}
