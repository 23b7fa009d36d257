/*
 * Two independent string conversions: database names to camel-case Java names, and camel-case Java
 * names to labels with spaces.
 */
package biz.draterel.sql.metadata;

/**
 * Names made from database names: ORDER_DATE gives the Java name orderDate and the label
 * Order Date.
 */
public class GenerationPolicy {
    public String generateColumnName(String columnName) {
        StringBuffer ret = new StringBuffer();
        String[] parts = columnName.toLowerCase().split("_");
        for (int i = 0; i < parts.length; ++i) {
            // The first non-empty part stays in lower case and later parts are capitalized. Empty
            // parts from doubled or leading underscores add nothing, so ORDER__DATE still gives
            // orderDate.
            if (ret.length() > 0 && parts[i].length() > 0) {
                ret.append(Character.toUpperCase(parts[i].charAt(0))).append(parts[i].substring(1));
            } else {
                ret.append(parts[i]);
            }
        }
        return ret.toString();
    }

    public String generateLabel(String javaName) {
        StringBuffer ret = new StringBuffer();
        for (int i = 0; i < javaName.length(); ++i) {
            char c = javaName.charAt(i);
            if (i == 0) {
                c = Character.toUpperCase(c);
            } else if (Character.isUpperCase(c)) {
                ret.append(' ');
            }
            ret.append(c);
        }
        return ret.toString();
    }
}
