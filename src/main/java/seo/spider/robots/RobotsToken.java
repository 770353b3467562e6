package seo.spider.robots;

/**
 * One "field: value" line of a robots.txt file, with its comment stripped from the value.
 */
public class RobotsToken
{
    private final String name;
    private final String value;

    /**
     * Both parts are stored as given; nothing here trims them or changes their case.
     */
    public RobotsToken(String name, String value)
    {
        this.name = name;
        this.value = value;
    }

    public String getName()
    {
        return name;
    }

    public String getValue()
    {
        return value;
    }

    @Override
    public String toString()
    {
        return "RobotsToken [name=" + name + ", value=" + value + "]";
    }
}
