/*
 * Keeps crawl-queue pages in a MapDB file database of its own, one named hash map per page index.
 * The file sits in the instance directory. clearPages closes the database and deletes the file, so
 * getPage must not be called after it.
 */
package uk.co.mivotor.seospider.storage.impl;

import java.io.File;
import java.util.Map;
import java.util.UUID;

import org.mapdb.DB;
import org.mapdb.DBMaker;
import org.mapdb.Serializer;

import seo.spider.spider.WaitingUrlSerializer;
import seo.spider.util.AppDataLocations;

import uk.co.mivotor.seospider.data.QueueUrl;
import uk.co.mivotor.seospider.storage.PagedDataStore;
import uk.co.mivotor.utils.io.SFFileUtils;

public class MapDbQueueStore implements PagedDataStore {

    private final DB database;
    private final String dbPath;

    public MapDbQueueStore() {
        // The random UUID suffix gives every store its own file, so two stores in one instance
        // directory never share pages.
        this.dbPath = AppDataLocations.getInstanceDir() +
                File.separator + "queue_manager_mapdb" + "_" + UUID.randomUUID();
        this.database = DBMaker
                .fileDB(dbPath)
                .fileMmapEnable()
                .fileMmapPreclearDisable()
                .cleanerHackEnable()
                .make();
    }

    @Override
    public Map<String, QueueUrl> getPage(int pageIndex) {
        // Page 3 maps to the collection named queue_manager_waiting_map_level_3. The counter lets
        // size be read without walking the map.
        return database
                .hashMap("queue_manager_waiting_map_level_" + Integer.toString(pageIndex))
                .counterEnable()
                .keySerializer(Serializer.STRING)
                .valueSerializer(new WaitingUrlSerializer())
                .create();
    }

    @Override
    public void clearPages() {
        database.close();
        SFFileUtils.forceDelete(dbPath);
    }
}
