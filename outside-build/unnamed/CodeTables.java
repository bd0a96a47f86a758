/*
 * Holds fixed integer-to-integer lookup tables as static maps built from pair lists, most of them
 * mapping each key to itself, and derives reverse tables through invert, which swaps each key with
 * its value and keeps the source's iteration order. Every table and inverse is built once during
 * class initialization, in textual order, so each inverse has to be declared below the map it
 * reads. The size of builtMap depends on a FeatureSupport.level check made at that moment.
 * lookupCode reads the forward codeMap and returns 0 for keys it does not hold.
 */
package unnamed;

import java.util.LinkedHashMap;
import java.util.Map;

import kotlin.Pair;
import kotlin.collections.MapsKt;

/**
 * Abstract and holding only static members, so the tables are reached through the class name;
 * class initialization runs every field initializer and static block below from top to bottom,
 * once.
 */
public abstract class CodeTables {
    /**
     * Kotlin's mapOf with several pairs keeps insertion order, so this table iterates 5, 1, 2, 3,
     * 4, 6 rather than numerically; a key repeated in the pair list would keep only its last
     * value.
     */
    public static final Map<Integer, Integer> identityBase = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(5), Integer.valueOf(5)),
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(6), Integer.valueOf(6))
    );
    /**
     * invert walks entries in source order, so this reverse table also iterates 5, 1, 2, 3, 4, 6;
     * because every key maps to itself, get returns the same number here as on identityBase, and
     * absent keys such as 0 or 7 give null.
     */
    public static final LinkedHashMap<Integer, Integer> inverseBase = invert(identityBase);

    /**
     * Keys 1 through 4 mapped to themselves; any other key, including 0, yields null from get
     * rather than a default.
     */
    public static final Map<Integer, Integer> identitySmall = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4))
    );
    /**
     * Same content as identitySmall, but invert builds a new LinkedHashMap, so a put on this
     * instance changes neither the forward table nor any other inverse.
     */
    public static final LinkedHashMap<Integer, Integer> inverseSmall = invert(identitySmall);

    /**
     * Forward code table of 61 entries whose keys run from 0 to 83 with gaps and whose values
     * cover 1 to 61 once each, so it is one-to-one and its inverse loses no entry. Value 0 never
     * appears, which lets lookupCode use 0 as its not-found result. Most keys map to values rising
     * in key order, but four break that run: 0→58, 25→60, 54→61 and 69→59.
     */
    public static final Map<Integer, Integer> codeMap = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(0), Integer.valueOf(58)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(8), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(9), Integer.valueOf(5)),
            new Pair<>(Integer.valueOf(10), Integer.valueOf(6)),
            new Pair<>(Integer.valueOf(11), Integer.valueOf(7)),
            new Pair<>(Integer.valueOf(13), Integer.valueOf(8)),
            new Pair<>(Integer.valueOf(14), Integer.valueOf(9)),
            new Pair<>(Integer.valueOf(16), Integer.valueOf(10)),
            new Pair<>(Integer.valueOf(25), Integer.valueOf(60)),
            new Pair<>(Integer.valueOf(26), Integer.valueOf(11)),
            new Pair<>(Integer.valueOf(27), Integer.valueOf(12)),
            new Pair<>(Integer.valueOf(28), Integer.valueOf(13)),
            new Pair<>(Integer.valueOf(29), Integer.valueOf(14)),
            new Pair<>(Integer.valueOf(31), Integer.valueOf(15)),
            new Pair<>(Integer.valueOf(32), Integer.valueOf(16)),
            new Pair<>(Integer.valueOf(33), Integer.valueOf(17)),
            new Pair<>(Integer.valueOf(34), Integer.valueOf(18)),
            new Pair<>(Integer.valueOf(35), Integer.valueOf(19)),
            new Pair<>(Integer.valueOf(36), Integer.valueOf(20)),
            new Pair<>(Integer.valueOf(37), Integer.valueOf(21)),
            new Pair<>(Integer.valueOf(38), Integer.valueOf(22)),
            new Pair<>(Integer.valueOf(39), Integer.valueOf(23)),
            new Pair<>(Integer.valueOf(44), Integer.valueOf(24)),
            new Pair<>(Integer.valueOf(46), Integer.valueOf(25)),
            new Pair<>(Integer.valueOf(47), Integer.valueOf(26)),
            new Pair<>(Integer.valueOf(48), Integer.valueOf(27)),
            new Pair<>(Integer.valueOf(50), Integer.valueOf(28)),
            new Pair<>(Integer.valueOf(51), Integer.valueOf(29)),
            new Pair<>(Integer.valueOf(52), Integer.valueOf(30)),
            new Pair<>(Integer.valueOf(53), Integer.valueOf(31)),
            new Pair<>(Integer.valueOf(54), Integer.valueOf(61)),
            new Pair<>(Integer.valueOf(55), Integer.valueOf(32)),
            new Pair<>(Integer.valueOf(56), Integer.valueOf(33)),
            new Pair<>(Integer.valueOf(57), Integer.valueOf(34)),
            new Pair<>(Integer.valueOf(58), Integer.valueOf(35)),
            new Pair<>(Integer.valueOf(59), Integer.valueOf(36)),
            new Pair<>(Integer.valueOf(60), Integer.valueOf(37)),
            new Pair<>(Integer.valueOf(61), Integer.valueOf(38)),
            new Pair<>(Integer.valueOf(62), Integer.valueOf(39)),
            new Pair<>(Integer.valueOf(63), Integer.valueOf(40)),
            new Pair<>(Integer.valueOf(64), Integer.valueOf(41)),
            new Pair<>(Integer.valueOf(65), Integer.valueOf(42)),
            new Pair<>(Integer.valueOf(66), Integer.valueOf(43)),
            new Pair<>(Integer.valueOf(68), Integer.valueOf(44)),
            new Pair<>(Integer.valueOf(69), Integer.valueOf(59)),
            new Pair<>(Integer.valueOf(70), Integer.valueOf(45)),
            new Pair<>(Integer.valueOf(71), Integer.valueOf(46)),
            new Pair<>(Integer.valueOf(72), Integer.valueOf(47)),
            new Pair<>(Integer.valueOf(73), Integer.valueOf(48)),
            new Pair<>(Integer.valueOf(74), Integer.valueOf(49)),
            new Pair<>(Integer.valueOf(75), Integer.valueOf(50)),
            new Pair<>(Integer.valueOf(76), Integer.valueOf(51)),
            new Pair<>(Integer.valueOf(78), Integer.valueOf(52)),
            new Pair<>(Integer.valueOf(79), Integer.valueOf(53)),
            new Pair<>(Integer.valueOf(80), Integer.valueOf(54)),
            new Pair<>(Integer.valueOf(81), Integer.valueOf(55)),
            new Pair<>(Integer.valueOf(82), Integer.valueOf(56)),
            new Pair<>(Integer.valueOf(83), Integer.valueOf(57))
    );
    /**
     * Reverse of codeMap with all 61 entries, e.g. get(58) gives 0 and get(60) gives 25; keys
     * iterate in codeMap's order, starting 58, 1, 2, 3, so they are not sorted, and 0 or anything
     * above 61 returns null.
     */
    public static final LinkedHashMap<Integer, Integer> inverseCodeMap = invert(codeMap);

    /**
     * Same four self-mapped keys as identitySmall, identityFourAlt and identityFourB, yet each is
     * its own instance, so the tables compare equal without being shared.
     */
    public static final Map<Integer, Integer> identityFour = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4))
    );
    public static final LinkedHashMap<Integer, Integer> inverseFour = invert(identityFour);

    public static final Map<Integer, Integer> identityFive = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(5))
    );
    public static final LinkedHashMap<Integer, Integer> inverseFive = invert(identityFive);

    /**
     * Keys 1 to 3 mapped to themselves; identityThreeAlt, identityThreeB and identityMapThree hold
     * the same three pairs as separate instances.
     */
    public static final Map<Integer, Integer> identityThree = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3))
    );
    public static final LinkedHashMap<Integer, Integer> inverseThree = invert(identityThree);

    /**
     * Keys 1 to 10 mapped to themselves; 0 and 11 are absent and give null.
     */
    public static final Map<Integer, Integer> identityTen = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(5)),
            new Pair<>(Integer.valueOf(6), Integer.valueOf(6)),
            new Pair<>(Integer.valueOf(7), Integer.valueOf(7)),
            new Pair<>(Integer.valueOf(8), Integer.valueOf(8)),
            new Pair<>(Integer.valueOf(9), Integer.valueOf(9)),
            new Pair<>(Integer.valueOf(10), Integer.valueOf(10))
    );
    public static final LinkedHashMap<Integer, Integer> inverseTen = invert(identityTen);

    public static final Map<Integer, Integer> identityFourAlt = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4))
    );
    public static final LinkedHashMap<Integer, Integer> inverseFourAlt = invert(identityFourAlt);

    /**
     * Unlike the other four-entry tables this one has 0 as a key instead of 4, and since it is
     * listed last, both it and its inverse iterate 1, 2, 3, 0.
     */
    public static final Map<Integer, Integer> identityFourTwelve = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(0), Integer.valueOf(0))
    );
    public static final LinkedHashMap<Integer, Integer> inverseFourTwelve = invert(identityFourTwelve);

    public static final Map<Integer, Integer> identityThreeAlt = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3))
    );
    public static final LinkedHashMap<Integer, Integer> inverseThreeAlt = invert(identityThreeAlt);

    public static final Map<Integer, Integer> identityTwo = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2))
    );
    public static final LinkedHashMap<Integer, Integer> inverseTwo = invert(identityTwo);

    public static final Map<Integer, Integer> identityThreeB = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3))
    );
    public static final LinkedHashMap<Integer, Integer> inverseThreeB = invert(identityThreeB);

    /**
     * Keys 1 to 6 mapped to themselves, whereas identitySixB below covers 0 to 5, so a lookup of 0
     * or 6 succeeds in only one of the two.
     */
    public static final Map<Integer, Integer> identitySix = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(5)),
            new Pair<>(Integer.valueOf(6), Integer.valueOf(6))
    );
    public static final LinkedHashMap<Integer, Integer> inverseSix = invert(identitySix);

    public static final Map<Integer, Integer> identityFourB = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4))
    );
    public static final LinkedHashMap<Integer, Integer> inverseFourB = invert(identityFourB);

    public static final Map<Integer, Integer> identitySixB = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(0), Integer.valueOf(0)),
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(5))
    );
    public static final LinkedHashMap<Integer, Integer> inverseSixB = invert(identitySixB);

    /**
     * Keys 1 to 7 mapped to themselves, in ascending insertion order.
     */
    public static final Map<Integer, Integer> identitySeven = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(5)),
            new Pair<>(Integer.valueOf(6), Integer.valueOf(6)),
            new Pair<>(Integer.valueOf(7), Integer.valueOf(7))
    );
    public static final LinkedHashMap<Integer, Integer> inverseSeven = invert(identitySeven);

    /**
     * Wide code table of 67 entries whose keys 1 to 67 and values 1 to 67 are each used exactly
     * once, making it a permutation with a full inverse; 61→61 is its only fixed point, while e.g.
     * 4→1 and 24→62.
     */
    public static final Map<Integer, Integer> codeTableWide = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(26)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(27)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(28)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(29)),
            new Pair<>(Integer.valueOf(6), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(7), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(8), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(9), Integer.valueOf(30)),
            new Pair<>(Integer.valueOf(10), Integer.valueOf(31)),
            new Pair<>(Integer.valueOf(11), Integer.valueOf(32)),
            new Pair<>(Integer.valueOf(12), Integer.valueOf(33)),
            new Pair<>(Integer.valueOf(13), Integer.valueOf(5)),
            new Pair<>(Integer.valueOf(14), Integer.valueOf(6)),
            new Pair<>(Integer.valueOf(15), Integer.valueOf(7)),
            new Pair<>(Integer.valueOf(16), Integer.valueOf(8)),
            new Pair<>(Integer.valueOf(17), Integer.valueOf(34)),
            new Pair<>(Integer.valueOf(18), Integer.valueOf(9)),
            new Pair<>(Integer.valueOf(19), Integer.valueOf(10)),
            new Pair<>(Integer.valueOf(20), Integer.valueOf(11)),
            new Pair<>(Integer.valueOf(21), Integer.valueOf(12)),
            new Pair<>(Integer.valueOf(22), Integer.valueOf(13)),
            new Pair<>(Integer.valueOf(23), Integer.valueOf(35)),
            new Pair<>(Integer.valueOf(24), Integer.valueOf(62)),
            new Pair<>(Integer.valueOf(25), Integer.valueOf(36)),
            new Pair<>(Integer.valueOf(26), Integer.valueOf(37)),
            new Pair<>(Integer.valueOf(27), Integer.valueOf(38)),
            new Pair<>(Integer.valueOf(28), Integer.valueOf(39)),
            new Pair<>(Integer.valueOf(29), Integer.valueOf(40)),
            new Pair<>(Integer.valueOf(30), Integer.valueOf(41)),
            new Pair<>(Integer.valueOf(31), Integer.valueOf(42)),
            new Pair<>(Integer.valueOf(32), Integer.valueOf(43)),
            new Pair<>(Integer.valueOf(33), Integer.valueOf(44)),
            new Pair<>(Integer.valueOf(34), Integer.valueOf(45)),
            new Pair<>(Integer.valueOf(35), Integer.valueOf(46)),
            new Pair<>(Integer.valueOf(36), Integer.valueOf(47)),
            new Pair<>(Integer.valueOf(37), Integer.valueOf(48)),
            new Pair<>(Integer.valueOf(38), Integer.valueOf(64)),
            new Pair<>(Integer.valueOf(39), Integer.valueOf(67)),
            new Pair<>(Integer.valueOf(40), Integer.valueOf(14)),
            new Pair<>(Integer.valueOf(41), Integer.valueOf(49)),
            new Pair<>(Integer.valueOf(42), Integer.valueOf(50)),
            new Pair<>(Integer.valueOf(43), Integer.valueOf(51)),
            new Pair<>(Integer.valueOf(44), Integer.valueOf(66)),
            new Pair<>(Integer.valueOf(45), Integer.valueOf(15)),
            new Pair<>(Integer.valueOf(46), Integer.valueOf(16)),
            new Pair<>(Integer.valueOf(47), Integer.valueOf(17)),
            new Pair<>(Integer.valueOf(48), Integer.valueOf(52)),
            new Pair<>(Integer.valueOf(49), Integer.valueOf(53)),
            new Pair<>(Integer.valueOf(50), Integer.valueOf(54)),
            new Pair<>(Integer.valueOf(51), Integer.valueOf(55)),
            new Pair<>(Integer.valueOf(52), Integer.valueOf(18)),
            new Pair<>(Integer.valueOf(53), Integer.valueOf(19)),
            new Pair<>(Integer.valueOf(54), Integer.valueOf(20)),
            new Pair<>(Integer.valueOf(55), Integer.valueOf(57)),
            new Pair<>(Integer.valueOf(56), Integer.valueOf(58)),
            new Pair<>(Integer.valueOf(57), Integer.valueOf(59)),
            new Pair<>(Integer.valueOf(58), Integer.valueOf(56)),
            new Pair<>(Integer.valueOf(59), Integer.valueOf(60)),
            new Pair<>(Integer.valueOf(60), Integer.valueOf(21)),
            new Pair<>(Integer.valueOf(61), Integer.valueOf(61)),
            new Pair<>(Integer.valueOf(62), Integer.valueOf(22)),
            new Pair<>(Integer.valueOf(63), Integer.valueOf(23)),
            new Pair<>(Integer.valueOf(64), Integer.valueOf(24)),
            new Pair<>(Integer.valueOf(65), Integer.valueOf(63)),
            new Pair<>(Integer.valueOf(66), Integer.valueOf(25)),
            new Pair<>(Integer.valueOf(67), Integer.valueOf(65))
    );
    /**
     * Reverse of codeTableWide with all 67 entries, e.g. get(1) gives 4, get(26) gives 1 and
     * get(67) gives 39; keys iterate in the forward table's order, beginning 26, 27, 28, 1.
     */
    public static final LinkedHashMap<Integer, Integer> inverseCodeTableWide = invert(codeTableWide);

    /**
     * Two self-mapped entries, 0 and 1; 0 is a valid key here.
     */
    public static final Map<Integer, Integer> identityPair = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(0), Integer.valueOf(0)),
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1))
    );

    static {
        invert(identityPair);
    }

    /**
     * Not an identity: keys 1 to 5, listed in the order 2, 1, 4, 3, 5, map to the values 1, 3, 4,
     * 5, 6, so 6 is a value without a matching key and 2 is a key that no entry maps to.
     */
    public static final Map<Integer, Integer> mappingFive = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(2), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(5)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(6))
    );
    /**
     * Reverse of mappingFive, iterating keys 3, 1, 5, 4, 6 in the source order; get(6) gives 5,
     * get(3) gives 2, and get(2) gives null because no forward entry has 2 as its value.
     */
    public static final LinkedHashMap<Integer, Integer> inverseMappingFive = invert(mappingFive);

    /**
     * Three self-mapped entries whose inverse is built much further down at inverseMapThree, which
     * works because that field still follows this one in textual order.
     */
    public static final Map<Integer, Integer> identityMapThree = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3))
    );

    /**
     * Keys 1 to 14 mapped to themselves.
     */
    public static final Map<Integer, Integer> identityFourteen = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(5)),
            new Pair<>(Integer.valueOf(6), Integer.valueOf(6)),
            new Pair<>(Integer.valueOf(7), Integer.valueOf(7)),
            new Pair<>(Integer.valueOf(8), Integer.valueOf(8)),
            new Pair<>(Integer.valueOf(9), Integer.valueOf(9)),
            new Pair<>(Integer.valueOf(10), Integer.valueOf(10)),
            new Pair<>(Integer.valueOf(11), Integer.valueOf(11)),
            new Pair<>(Integer.valueOf(12), Integer.valueOf(12)),
            new Pair<>(Integer.valueOf(13), Integer.valueOf(13)),
            new Pair<>(Integer.valueOf(14), Integer.valueOf(14))
    );

    static {
        invert(identityFourteen);
    }

    /**
     * Keys 1 to 12 mapped to themselves but inserted out of order, so iteration runs 2, 7, 6, 9,
     * 10, 11, 3, 8, 4, 1, 12, 5 while get still resolves any key directly.
     */
    public static final Map<Integer, Integer> identityTwelve = MapsKt.mapOf(
            new Pair<>(Integer.valueOf(2), Integer.valueOf(2)),
            new Pair<>(Integer.valueOf(7), Integer.valueOf(7)),
            new Pair<>(Integer.valueOf(6), Integer.valueOf(6)),
            new Pair<>(Integer.valueOf(9), Integer.valueOf(9)),
            new Pair<>(Integer.valueOf(10), Integer.valueOf(10)),
            new Pair<>(Integer.valueOf(11), Integer.valueOf(11)),
            new Pair<>(Integer.valueOf(3), Integer.valueOf(3)),
            new Pair<>(Integer.valueOf(8), Integer.valueOf(8)),
            new Pair<>(Integer.valueOf(4), Integer.valueOf(4)),
            new Pair<>(Integer.valueOf(1), Integer.valueOf(1)),
            new Pair<>(Integer.valueOf(12), Integer.valueOf(12)),
            new Pair<>(Integer.valueOf(5), Integer.valueOf(5))
    );

    /**
     * Assigned once in the static block below; inverseBuiltMap reads it, so that field has to stay
     * after the block.
     */
    public static final Map<Integer, Integer> builtMap;

    static {
        // Kotlin's createMapBuilder gives a mutable map that keeps insertion order until build
        // turns it read-only.
        Map<Integer, Integer> builder = MapsKt.createMapBuilder();
        builder.put(0, 0);
        builder.put(1, 1);
        builder.put(2, 2);
        builder.put(3, 3);
        builder.put(4, 4);
        builder.put(5, 5);
        builder.put(6, 6);
        builder.put(7, 7);
        // At this point the builder holds keys 0 to 8, nine entries, each mapped to itself.
        builder.put(8, 8);
        // Further entries only at feature level 2
        if (FeatureSupport.level(8) == 2) {
            // Adds keys 9 to 15, giving 16 entries in total; the level check runs only during
            // class initialization, so the table's size stays fixed for the rest of the run.
            builder.put(9, 9);
            builder.put(10, 10);
            builder.put(11, 11);
            builder.put(12, 12);
            builder.put(13, 13);
            builder.put(14, 14);
            builder.put(15, 15);
        }
        // Kotlin's build turns the builder into a read-only map, so builtMap cannot be written
        // through.
        builtMap = MapsKt.build(builder);
    }

    /**
     * If moved above the static block, this initializer would pass a still-null builtMap to invert
     * and fail on entrySet with a NullPointerException; it holds 9 or 16 entries, matching
     * builtMap.
     */
    public static final LinkedHashMap<Integer, Integer> inverseBuiltMap = invert(builtMap);

    static {
        invert(identityTwelve);
    }

    /**
     * Reverse of identityMapThree, iterating 1, 2, 3, each mapped to itself.
     */
    public static final LinkedHashMap<Integer, Integer> inverseMapThree = invert(identityMapThree);

    /**
     * Builds a fresh LinkedHashMap mapping each value of the given map back to its key, in the
     * source's iteration order, and leaves the input unchanged; an empty map gives an empty
     * result. Keys and values must be non-null Numbers: a null makes intValue throw a
     * NullPointerException, and any other type makes the cast throw a ClassCastException.
     */
    public static final LinkedHashMap invert(Map map) {
        Iterable entries = map.entrySet();
        // The capacity argument is worked out by CollectionSizes.sizeOrDefault from the entry set,
        // with 16 passed as its second argument.
        LinkedHashMap inverted = new LinkedHashMap(CollectionSizes.sizeOrDefault(entries, 16));
        for (Object item : entries) {
            Map.Entry entry = (Map.Entry) item;
            // intValue narrows any Number to int, so a Long key beyond the int range would wrap
            // rather than fail.
            int key = ((Number) entry.getKey()).intValue();
            // The value becomes the first element and the original key the second, which is what
            // reverses the mapping when the pair is put below.
            Pair pair = new Pair(Integer.valueOf(((Number) entry.getValue()).intValue()), Integer.valueOf(key));
            // put replaces an earlier entry with the same value, so when two keys share a value,
            // the key met later wins and the result is smaller, e.g. {1→5, 2→5} inverts to {5→2}.
            inverted.put(pair.getFirst(), pair.getSecond());
        }
        return inverted;
    }

    /**
     * Looks the key up in codeMap, boxing it as an Integer first, e.g. lookupCode(0) gives 58 and
     * lookupCode(25) gives 60, while lookupCode(1) gives 0 because 1 is not a key.
     */
    public static final int lookupCode(int key) {
        Integer code = codeMap.get(key);
        // Since no codeMap value is 0, a result of 0 means only that the key is absent; lookups in
        // the other direction go through inverseCodeMap instead.
        return code != null ? code : 0;
    }
}
