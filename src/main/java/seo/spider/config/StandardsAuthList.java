/*
 * Collects standard auth credentials in insertion order, added through addAuthData and read
 * through a read-only view.
 */
package seo.spider.config;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class StandardsAuthList {

    private final List<StandardsAuthData> authDataList;

    public StandardsAuthList() {
        super();
        authDataList = new ArrayList<>();
    }

    public void addAuthData(StandardsAuthData authData) {
        authDataList.add(authData);
    }

    public List<StandardsAuthData> getAuthData() {
        // The view is live, so entries added later appear in it.
        return Collections.unmodifiableList(authDataList);
    }
}
