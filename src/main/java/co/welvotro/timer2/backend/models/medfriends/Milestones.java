/*
 * Holds three integer milestone counts named by colour, with value equality, a readable toString
 * and Parcelable support that writes the ints in yellow, red, green order.
 */
package co.welvotro.timer2.backend.models.medfriends;

import android.os.Parcel;
import android.os.Parcelable;

public class Milestones implements Parcelable{
    public int yellow, red, green;

    @Override
    public boolean equals(Object o) {
        if (this == o) return true;
        if (o == null || getClass() != o.getClass()) return false;

        Milestones that = (Milestones) o;

        if (yellow != that.yellow) return false;
        if (red != that.red) return false;
        return green == that.green;

    }

    @Override
    public int hashCode() {
        // Uses the same field order as equals; yellow 1, red 2, green 3 gives (1*31+2)*31+3 =
        // 1026.
        int result = yellow;
        result = 31 * result + red;
        result = 31 * result + green;
        return result;
    }

    @Override
    public String toString() {
        return "Milestones{" +
                "yellow=" + yellow +
                ", red=" + red +
                ", green=" + green +
                '}';
    }

    /**
     * Must read in the order writeToParcel writes, since the parcel holds bare ints; swapping two
     * reads would exchange the colours without any error.
     */
    protected Milestones(Parcel in) {
        yellow = in.readInt();
        red = in.readInt();
        green = in.readInt();
    }

    public static final Creator<Milestones> CREATOR = new MilestonesCreator();

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(yellow);
        dest.writeInt(red);
        dest.writeInt(green);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    private Milestones() {

    }
}
