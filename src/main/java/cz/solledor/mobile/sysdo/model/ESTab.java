/*
 * Immutable tab description: an id, a title and an ESPresenceConfig, each fixed by the constructor
 * and returned as stored by its getter.
 */
package cz.solledor.mobile.sysdo.model;

public class ESTab
{
    private final int id;
    private final String title;
    private final ESPresenceConfig presenceConfig;

    public ESTab(int id, String title, int refreshCnt, ESPresenceConfig presenceConfig)
    {
        this.id = id;
        this.title = title;
        this.presenceConfig = presenceConfig;
    }

    public int getId()
    {
        return id;
    }

    public String getTitle()
    {
        return title;
    }

    public ESPresenceConfig getPresenceConfig()
    {
        return presenceConfig;
    }
}
