package uk.co.mivotor.seospider.db;

/**
 * Implemented by stores whose whole table can be emptied at once.
 */
public interface ClearableTable {
    /**
     * Clears this manager's table in the database.
     */
    void clear();
}
