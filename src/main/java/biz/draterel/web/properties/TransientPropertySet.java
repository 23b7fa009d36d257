/*
 * Property store backed by a HashMap; nothing outlives the object.
 */
package biz.draterel.web.properties;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * A PropertySet held in memory.
 */
public class TransientPropertySet implements PropertySet {
    private Map properties = new HashMap();

    public Object get(String name) {
        return properties.get(name);
    }

    public void put(String name, Object value) {
        // A repeated name replaces the earlier value.
        properties.put(name, value);
    }

    public PropertySet getSubset(String prefix) {
        PropertySet ret = new TransientPropertySet();
        for (Iterator it = properties.entrySet().iterator(); it.hasNext(); ) {
            Map.Entry e = (Map.Entry) it.next();
            String name = (String) e.getKey();
            // The subset is a copy, so writes to it do not reach this set. With the prefix
            // parameter/, the key parameter/size becomes size; a key equal to the prefix becomes
            // "", and an empty prefix copies every entry.
            if (name.startsWith(prefix)) {
                ret.put(name.substring(prefix.length()), e.getValue());
            }
        }
        return ret;
    }
}
