/*
 * Carries the outcome of a request update: a result code with its message, plus the request's flag
 * and state as integers. All four are set and read through plain accessors.
 */
package cz.solledor.mobile.sysdo.model;

public class ESRequestUpdateObject
{
    /**
     * Public constant equal to the simple class name; nothing in this class reads it.
     */
    public static final String BUNDLE = "ESRequestUpdateObject";

    private int resultValue;
    private String resultMessage;

    private int userRequestFlag;
    private int userRequestState;



    public ESRequestUpdateObject(){}

    public int getResultValue()
    {
        return resultValue;
    }

    public void setResultValue(int resultValue)
    {
        this.resultValue = resultValue;
    }

    public String getResultMessage()
    {
        return resultMessage;
    }

    public void setResultMessage(String resultMessage)
    {
        this.resultMessage = resultMessage;
    }

    public int getUserRequestFlag()
    {
        return userRequestFlag;
    }

    public void setUserRequestFlag(int userRequestFlag)
    {
        this.userRequestFlag = userRequestFlag;
    }

    public int getUserRequestState()
    {
        return userRequestState;
    }

    public void setUserRequestState(int userRequestState)
    {
        this.userRequestState = userRequestState;
    }
}
