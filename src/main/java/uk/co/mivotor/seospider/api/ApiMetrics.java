/*
 * A serializable map from metric name to value, with accessors that never write. getEntries and
 * getKeys return the HashMap's own views, which follow later changes, and getValue returns null
 * for an absent key.
 */
package uk.co.mivotor.seospider.api;

import java.io.Serializable;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;

public class ApiMetrics implements Serializable {
    private static final long serialVersionUID = 1L;

    private HashMap<String, Object> mMap;

    public ApiMetrics() {
        mMap = new HashMap<>();
    }

    public Set<Map.Entry<String, Object>>  getEntries() {
        return mMap.entrySet();
    }

    public Set<String> getKeys() {
        return mMap.keySet();
    }

    public Object getValue(String key) {
        return mMap.get(key);
    }

    @Override
    public String toString() {
        return "ApiMetrics [mMap=" + mMap + "]";
    }

}
