package com.ixrorex.utils.string;

public class StringUtils {

    /**
     * Turns a field name into a heading: "firstName" gives "First Name" and "Person_Name" gives
     * "Person Name".
     */
    public static String naturalize(String name) {
        StringBuilder natural = new StringBuilder();
        for (int i = 0; i < name.length(); i++) {
            char c = name.charAt(i);
            if (c == '_') {
                natural.append(' ');
                continue;
            }
            if (i > 0 && Character.isUpperCase(c) && Character.isLowerCase(name.charAt(i - 1))) {
                natural.append(' ');
            }
            natural.append(natural.length() == 0 ? Character.toUpperCase(c) : c);
        }
        return natural.toString();
    }
}
