package cz.solledor.mobile.sysdo.model;

/**
 * One selectable vacation slot: the index is sent to the server, the value is shown.
 */
public class EsVacationTime
{
    /**
     * Index is kept as a string, so it is passed on exactly as it was set, with no parsing.
     */
    private String index;
    private String value;

    /**
     * Both fields stay null until their setters run.
     */
    public EsVacationTime(){}

    public String getIndex()
    {
        return index;
    }

    public void setIndex(String index)
    {
        this.index = index;
    }

    public String getValue()
    {
        return value;
    }

    public void setValue(String value)
    {
        this.value = value;
    }
}
