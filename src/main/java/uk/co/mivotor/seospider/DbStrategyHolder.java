/*
 * Provides one process-wide database strategy, built on first class initialisation and rooted at
 * the application's home data folder.
 */
package uk.co.mivotor.seospider;

import seo.spider.util.AppDataLocations;

import uk.co.mivotor.db.utils.DBStrategy;
import uk.co.mivotor.db.utils.JavaDBStrategy;

public class DbStrategyHolder {
    
    private static final DBStrategy dbStrategy = new JavaDBStrategy(AppDataLocations.getHomeDataFolder());
    
    
    public static DBStrategy getDbStrategy() {
        return dbStrategy;
    }
    
    

}
