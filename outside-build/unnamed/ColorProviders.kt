/*
 * Gives a fixed set of m48 colour providers value semantics, so that sets can be compared, used as
 * hash keys and printed. Subclasses supply every provider through the constructor, and the base
 * class keeps no other state. The equals, hashCode and toString methods each visit the fields in
 * constructor order. None of them depends on the others or on any call order.
 */
package unnamed

/**
 * Colour set with value equality over all 27 providers. Adding a provider means updating equals,
 * hashCode and toString together.
 */
abstract class ColorProviders(
    val primary: m48,
    val onPrimary: m48,
    val primaryContainer: m48,
    val onPrimaryContainer: m48,
    val secondary: m48,
    val onSecondary: m48,
    val secondaryContainer: m48,
    val onSecondaryContainer: m48,
    val tertiary: m48,
    val onTertiary: m48,
    val tertiaryContainer: m48,
    val onTertiaryContainer: m48,
    val error: m48,
    val errorContainer: m48,
    val onError: m48,
    val onErrorContainer: m48,
    val background: m48,
    val onBackground: m48,
    val surface: m48,
    val onSurface: m48,
    val surfaceVariant: m48,
    val onSurfaceVariant: m48,
    val outline: m48,
    val inverseOnSurface: m48,
    val inverseSurface: m48,
    val inversePrimary: m48,
    val widgetBackground: m48
) {
    /**
     * Returns true only when other has exactly the same runtime class and every provider pair is
     * equal under m48's own equals; a null other is always unequal.
     */
    override fun equals(other: Any?): Boolean {
        // An object is equal to itself at once, with no provider comparisons.
        if (this === other) return true
        // Requires the same concrete class, so two different subclasses with identical colours are
        // never equal.
        if (other == null || this::class != other::class) return false

        // This cast cannot fail, because the class check above has already returned false for
        // every other class and for null.
        other as ColorProviders

        // The && chain stops at the first provider that differs. Two sets that differ only in
        // primary are rejected after one comparison, while two equal sets run the whole chain.
        return primary == other.primary &&
            onPrimary == other.onPrimary &&
            primaryContainer == other.primaryContainer &&
            onPrimaryContainer == other.onPrimaryContainer &&
            secondary == other.secondary &&
            onSecondary == other.onSecondary &&
            secondaryContainer == other.secondaryContainer &&
            onSecondaryContainer == other.onSecondaryContainer &&
            tertiary == other.tertiary &&
            onTertiary == other.onTertiary &&
            tertiaryContainer == other.tertiaryContainer &&
            onTertiaryContainer == other.onTertiaryContainer &&
            error == other.error &&
            errorContainer == other.errorContainer &&
            onError == other.onError &&
            onErrorContainer == other.onErrorContainer &&
            background == other.background &&
            onBackground == other.onBackground &&
            surface == other.surface &&
            onSurface == other.onSurface &&
            surfaceVariant == other.surfaceVariant &&
            onSurfaceVariant == other.onSurfaceVariant &&
            outline == other.outline &&
            inverseOnSurface == other.inverseOnSurface &&
            inverseSurface == other.inverseSurface &&
            inversePrimary == other.inversePrimary &&
            widgetBackground == other.widgetBackground
    }

    /**
     * Only each provider's a field is hashed, while equals compares whole providers. So equal sets
     * get equal hashes only as long as m48 values that compare equal also have equal a fields.
     */
    override fun hashCode(): Int {
        // Folds each provider's a field in declaration order, starting from primary's hash times
        // 31. Each vz4.g call takes the next field, the running result and 31.
        var result = primary.a.hashCode() * 31
        result = vz4.g(onPrimary.a, result, 31)
        result = vz4.g(primaryContainer.a, result, 31)
        result = vz4.g(onPrimaryContainer.a, result, 31)
        result = vz4.g(secondary.a, result, 31)
        result = vz4.g(onSecondary.a, result, 31)
        result = vz4.g(secondaryContainer.a, result, 31)
        result = vz4.g(onSecondaryContainer.a, result, 31)
        result = vz4.g(tertiary.a, result, 31)
        result = vz4.g(onTertiary.a, result, 31)
        result = vz4.g(tertiaryContainer.a, result, 31)
        result = vz4.g(onTertiaryContainer.a, result, 31)
        result = vz4.g(error.a, result, 31)
        result = vz4.g(errorContainer.a, result, 31)
        result = vz4.g(onError.a, result, 31)
        result = vz4.g(onErrorContainer.a, result, 31)
        result = vz4.g(background.a, result, 31)
        result = vz4.g(onBackground.a, result, 31)
        result = vz4.g(surface.a, result, 31)
        result = vz4.g(onSurface.a, result, 31)
        result = vz4.g(surfaceVariant.a, result, 31)
        result = vz4.g(onSurfaceVariant.a, result, 31)
        result = vz4.g(outline.a, result, 31)
        result = vz4.g(inverseOnSurface.a, result, 31)
        result = vz4.g(inverseSurface.a, result, 31)
        // After this line every provider except widgetBackground has been folded into result;
        // widgetBackground is added separately by the return below.
        result = vz4.g(inversePrimary.a, result, 31)
        // The last field's hash is added without a further multiply, so widgetBackground shifts
        // the hash by exactly its own hash.
        return widgetBackground.a.hashCode() + result
    }

    /**
     * Builds the text by plain string concatenation, printing each provider through its own
     * toString as a name=value pair. The pairs follow constructor order and are separated by a
     * comma and a space.
     */
    override fun toString(): String {
        // The prefix is the fixed text ColorProviders rather than the runtime class name. So two
        // subclasses with the same colours print identically even though equals tells them apart.
        return "ColorProviders(" +
            "primary=$primary, " +
            "onPrimary=$onPrimary, " +
            "primaryContainer=$primaryContainer, " +
            "onPrimaryContainer=$onPrimaryContainer, " +
            "secondary=$secondary, " +
            "onSecondary=$onSecondary, " +
            "secondaryContainer=$secondaryContainer, " +
            "onSecondaryContainer=$onSecondaryContainer, " +
            "tertiary=$tertiary, " +
            "onTertiary=$onTertiary, " +
            "tertiaryContainer=$tertiaryContainer, " +
            "onTertiaryContainer=$onTertiaryContainer, " +
            "error=$error, " +
            "errorContainer=$errorContainer, " +
            "onError=$onError, " +
            "onErrorContainer=$onErrorContainer, " +
            "background=$background, " +
            "onBackground=$onBackground, " +
            "surface=$surface, " +
            "onSurface=$onSurface, " +
            "surfaceVariant=$surfaceVariant, " +
            "onSurfaceVariant=$onSurfaceVariant, " +
            "outline=$outline, " +
            "inverseOnSurface=$inverseOnSurface, " +
            "inverseSurface=$inverseSurface, " +
            "inversePrimary=$inversePrimary, " +
            "widgetBackground=$widgetBackground)"
    }
}
