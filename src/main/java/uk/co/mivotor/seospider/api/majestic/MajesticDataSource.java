package uk.co.mivotor.seospider.api.majestic;

import uk.co.mivotor.utils.utils.Translatable;

/**
 * The Majestic index a request reads from; the name is the value sent as the datasource.
 */
public enum MajesticDataSource implements Translatable {
    FRESH("fresh", "Fresh Index"),
    HISTORIC("historic", "Historic Index");

    private final String mName;
    private final String mLocalizedName;

    MajesticDataSource(String name, String localizedName) {
        mName = name;
        mLocalizedName = localizedName;
    }

    /**
     * This is the value sent in requests; getLocalizedName is only for display.
     */
    public String getName() {
        return mName;
    }

    @Override
    public String getLocalizedName() {
        return mLocalizedName;
    }
}
