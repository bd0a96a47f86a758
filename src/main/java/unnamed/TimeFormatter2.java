package unnamed;

/** The occurrence number of a repeated bell, shown after its label as "#2". */
public final class TimeFormatter2 {
    private final int number;

    public TimeFormatter2(int number) {
        this.number = number;
    }

    @Override
    public String toString() {
        return "#" + number;
    }
}
