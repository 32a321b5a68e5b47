package com.ixrorex.utils;

/**
 * A colour given by its red, green and blue channels, each 0 to 255.
 */
public class RGB {

    private int red;
    private int green;
    private int blue;

    public RGB(int red, int green, int blue) {
        this.red = red;
        this.green = green;
        this.blue = blue;
    }

    /**
     * Two upper-case hex digits per channel, so (255, 0, 16) gives "FF0010".
     */
    public String toHexString() {
        return String.format("%02X%02X%02X", red, green, blue);
    }
}
