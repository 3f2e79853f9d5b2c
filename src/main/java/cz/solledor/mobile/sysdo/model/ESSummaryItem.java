/*
 * Mutable bean for one summary row: a type code, a label, min, max and current values kept as
 * strings, and an int percentage. It is filled through the setters after the no-argument
 * constructor, and no method checks the fields or links them to each other.
 */
package cz.solledor.mobile.sysdo.model;

/**
 * Type 1 is the month summary ("ca"), type 2 the selected period ("cb").
 */
public class ESSummaryItem
{
    private int type;
    private String label;
    private String min;
    private String max;
    private String current;
    /**
     * Stored exactly as set; nothing here computes it from min, max and current or keeps it within
     * 0 to 100.
     */
    private int percentage;

    public ESSummaryItem(){}

    public int getType()
    {
        return type;
    }

    public void setType(int type)
    {
        this.type = type;
    }

    public String getLabel()
    {
        return label;
    }

    public void setLabel(String label)
    {
        this.label = label;
    }

    public String getMin()
    {
        return min;
    }

    public void setMin(String min)
    {
        this.min = min;
    }

    public String getMax()
    {
        return max;
    }

    public void setMax(String max)
    {
        this.max = max;
    }

    public String getCurrent()
    {
        return current;
    }

    public void setCurrent(String current)
    {
        this.current = current;
    }

    public int getPercentage()
    {
        return percentage;
    }

    public void setPercentage(int percentage)
    {
        this.percentage = percentage;
    }
}
