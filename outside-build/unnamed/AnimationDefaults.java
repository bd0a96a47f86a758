package unnamed;

public abstract class AnimationDefaults {
    /**
     * Built once when the class loads and shared by every user.
     */
    public static final SpringConfig DEFAULT_SPRING;

    static {
        final SelectionRange defaultRange = TextColors.DEFAULT;
        // 4294967297L holds the value 1 in both 32-bit halves
        DEFAULT_SPRING = Persistence.spring(0.0F, 400.0F, new PackedOffset(4294967297L), 1);
    }
}
