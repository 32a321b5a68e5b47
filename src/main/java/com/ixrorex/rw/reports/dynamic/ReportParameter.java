/*
 * Named report parameter carrying a value class, which renders itself as a parameter reference in
 * expression text.
 */
package com.ixrorex.rw.reports.dynamic;

public class ReportParameter implements INamedClass {

    String name;
    Class valueClass;

    public ReportParameter(String name, Class valueClass) {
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
     * Wraps the name as $P{name}: a parameter named start gives $P{start}, and a null name gives
     * $P{null}.
     */
    public String toExpressionString() {
        return new StringBuilder("$P{")
                        .append(this.getName())
                        .append("}")
                        .toString();
    }

}
