/*
 * Bundles one user's details, plan and vacation summary with two summary items picked out of a
 * list at construction. Only the two picked items are kept; the list itself is not stored.
 */
package cz.solledor.mobile.sysdo.model;

import java.util.ArrayList;

public class ESUserSumInfo
{
    private final ESUserInfo esInfo;
    private final ESVacationSummary summaryVacation;
    private ESSummaryItem summaryMonth;
    private ESSummaryItem summarySelected;

    private final ESPlan esPlan;

    public ESUserSumInfo(ESUserInfo esInfo, ArrayList<ESSummaryItem> summary, ESVacationSummary summaryVacation, ESPlan esPlan)
    {
        this.esInfo = esInfo;
        this.esPlan = esPlan;
        this.summaryVacation = summaryVacation;

        // type 1 = month balance, type 2 = selected period
        for (ESSummaryItem i : summary)
        {
            switch (i.getType())
            {
                case 1:
                    this.summaryMonth = i;
                    break;
                case 2:
                    this.summarySelected = i;
                    break;
            }
        }
    }

    public ESUserInfo getEsInfo()
    {
        return esInfo;
    }

    public ESSummaryItem getSummaryMonth()
    {
        return summaryMonth;
    }

    public ESSummaryItem getSummarySelected()
    {
        return summarySelected;
    }

    public ESVacationSummary getSummaryVacation()
    {
        return summaryVacation;
    }

    public ESPlan getEsPlan()
    {
        return esPlan;
    }
}
