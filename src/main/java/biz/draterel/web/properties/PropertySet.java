/*
 * Name-to-value store; getSubset turns a key such as parameter/size into size.
 */
package biz.draterel.web.properties;

public interface PropertySet {
    Object get(String name);

    void put(String name, Object value);

    /**
     * @return the properties whose names start with prefix, with the prefix cut off
     */
    PropertySet getSubset(String prefix);
}
