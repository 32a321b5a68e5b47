/*
 * Named report variable carrying a value class, which renders itself as a variable reference in
 * expression text.
 */
package com.ixrorex.rw.reports.dynamic;

public class ReportVariable implements INamedClass {

    String name;
    Class valueClass;


    public ReportVariable(String name, Class valueClass) {
        this.name = name;
        this.valueClass = valueClass;
    }

    public Class getValueClass() {
        return valueClass;
    }

    public String getName() {
        return name;
    }

    /**
     * Wraps the name as $V{name}: a variable named total gives $V{total}, and a null name gives
     * $V{null}.
     */
    public String toExpressionString() {
        return new StringBuilder("$V{")
                        .append(this.getName())
                        .append("}")
                        .toString();
    }
}
