package seo.spider.google.searchconsole;

import java.io.Serializable;
import java.util.Map;
import java.util.Set;

/**
 * GSC metrics per URL.
 */
public class GSCResults implements Serializable{
    
    /**
     * serialVersionUID is used for versioning when serialising.
     */
    private static final long serialVersionUID = 1L; 
    
    /**
     * Nothing here assigns the map, so getEntries throws NullPointerException unless the map was
     * filled by deserialization.
     */
    private Map<String, GSCUrlMetrics> mMap;
    
    
    public Set<Map.Entry<String, GSCUrlMetrics>> getEntries() {
        return mMap.entrySet();
    }
  
}
