/*
 * Fixed set of three alignment constants built through a private constructor, so no other
 * instances exist and callers can compare them by identity. getName returns Center, Left or Right.
 */
package com.ixrorex.rw.reports.dynamic;

public class TextAlignmentEnum {

    private String name;

    public static final TextAlignmentEnum CENTER = new TextAlignmentEnum("Center");
    public static final TextAlignmentEnum LEFT = new TextAlignmentEnum("Left");
    public static final TextAlignmentEnum RIGHT = new TextAlignmentEnum("Right");

    private TextAlignmentEnum(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }
}
