/*
 * Plain public instance arrays with no accessors, so a screen creates a ListItem and reads them
 * directly by row index.
 */
package com.drarovio.scriptmobile;

/**
 * The archives that the Analog, Loading wallpaper and Background screens offer. Each screen's
 * arrays are parallel by index; each zip ships in the assets.
 */
public class ListItem {
    public String[] listviewTitle = {"Analog 1", "Analog 2"};
    public int[] listviewImage = {R.drawable.analog_1, R.drawable.analog_2};
    /**
     * Index 1 maps to analog_2.zip, which the test expects the second row to apply.
     */
    public String[] zips = {"analog_1.zip", "analog_2.zip"};

    /**
     * These two sets have no title array.
     */
    public int[] loading_listviewImage = {R.drawable.loading_1, R.drawable.loading_2};
    public String[] loading_zips = {"loading_1.zip", "loading_2.zip"};

    public int[] background_listviewImage = {R.drawable.background_1, R.drawable.background_2};
    public String[] background_zips = {"background_1.zip", "background_2.zip"};
}
