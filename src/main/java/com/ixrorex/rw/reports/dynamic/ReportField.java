/*
 * Named report field carrying a value class, which renders itself as a field reference in
 * expression text.
 */
package com.ixrorex.rw.reports.dynamic;

public class ReportField implements INamedClass{

    String name;
    Class valueClass;

    public ReportField(String name, Class valueClass) {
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
     * Wraps the name as $F{name}: a field named amount gives $F{amount}, and a null name gives
     * $F{null}.
     */
    public String toExpressionString() {
        return new StringBuilder("$F{")
                                .append(this.getName())
                                .append("}")
                                .toString();
    }
}
