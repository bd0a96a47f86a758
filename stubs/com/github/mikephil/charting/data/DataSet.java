package com.github.mikephil.charting.data;

import java.util.ArrayList;
import java.util.List;

/** Stand-in for MPAndroidChart (not on Maven Central): the entries of one series and its colours. */
public class DataSet<E extends Entry> {
    protected final List<E> entries;
    protected final String label;
    protected int[] colors = {0xFF8CEAFF};
    protected boolean drawValues = true;

    public DataSet(List<E> entries, String label) {
        this.entries = entries == null ? new ArrayList<>() : entries;
        this.label = label;
    }

    public List<E> getEntries() { return entries; }
    public int getEntryCount() { return entries.size(); }
    public void addEntry(E entry) { entries.add(entry); }
    public void setColors(int[] colors) { this.colors = colors; }
    public void setColor(int color) { colors = new int[]{color}; }
    public int getColor(int index) { return colors[index % colors.length]; }
    public int getColor() { return colors[0]; }
    /**
     * The flag is stored but no value text is ever drawn, while MPAndroidChart draws values by
     * default.
     */
    public void setDrawValues(boolean enabled) { drawValues = enabled; }

    public float getYMax() {
        float max = 0;
        for (E e : entries) max = Math.max(max, e.getY());
        return max;
    }
}
