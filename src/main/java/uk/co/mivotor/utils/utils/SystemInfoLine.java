/*
 * Holds one titled row for SystemInfo output; both fields are final and set once in the
 * constructor, and either one may be null.
 */
package uk.co.mivotor.utils.utils;

public class SystemInfoLine {
    
    private final String title;
    private final String value;
    
    public SystemInfoLine(String title, String value) {
        this.title = title;
        this.value = value;
    }
    
    public String getTitle() {
        return title;
    }
    
    public String getValue() {
        return value;
    }
    
    /**
     * For example, title "Build" and value "42" give "SystemInfoLine [mTitle=Build, mValue=42]".
     */
    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        sb.append("SystemInfoLine [mTitle=");
        sb.append(title);
        sb.append(", mValue=");
        sb.append(value);
        sb.append("]");
        return sb.toString();
    }
}
