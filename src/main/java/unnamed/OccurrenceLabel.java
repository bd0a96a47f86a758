package unnamed;

/** The occurrence number of a repeated bell, shown after its label as "#2". */
public final class OccurrenceLabel {
    private final int number;

    public OccurrenceLabel(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "#" + number;
    }
}
