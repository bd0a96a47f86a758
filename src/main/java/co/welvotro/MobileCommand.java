package co.welvotro;

import java.util.Locale;

public enum MobileCommand {
    PICTURE("PICTURE"),
    OPTIONS("OPTIONS"),
    STATS("STATS"),
    LOCATION("LOCATION");

    public final String name;

    private MobileCommand(String name) {
        this.name = name;
    }

    public static MobileCommand parseCommand(String command) {
        if (command == null) {
            return null;
        }
        command = command.toUpperCase(Locale.ROOT);
        for (MobileCommand possibility : values()) {
            if (command.equals(possibility.name.toUpperCase(Locale.ROOT))) {
                return possibility;
            }
        }
        return null;
    }
}
