/*
 * Holds the state of a door-opening attempt and joins its three message lists into one text
 * through getMessages, which rebuilds the string from the current lists on each call.
 */
package cz.solledor.mobile.sysdo.model;

import java.util.ArrayList;
import java.util.List;

public class ESOpenDoorProgress {

    private int status;
    private List<String> communicationErrors = new ArrayList<>();
    private List<String> underlineMsgs = new ArrayList<>();
    private List<String> successMsgs = new ArrayList<>();
    private String progressTitle;

    public int getStatus() {
        return status;
    }

    public String getMessages(){
        return combineMessages();
    }

    public void setCommunicationErrors(List<String> communicationErrors) {
        this.communicationErrors = communicationErrors;
    }

    public void setUnderlineMsgs(List<String> underlineMsgs) {
        this.underlineMsgs = underlineMsgs;
    }

    public void setSuccessMsgs(List<String> successMsgs) {
        this.successMsgs = successMsgs;
    }

    public String getProgressTitle() {
        return progressTitle;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public void setProgressTitle(String progressTitle) {
        this.progressTitle = progressTitle;
    }

    /**
     * Appends communication errors first, then underline messages, then success messages, each
     * followed by a newline; errors ["A"] and successes ["B"] give "A\nB\n", and all-empty lists
     * give an empty string. A list set to null makes the loop throw NullPointerException.
     */
    private String combineMessages(){
        StringBuilder combinedMessages = new StringBuilder();
        for (String msg : communicationErrors){
            combinedMessages.append(msg);
            combinedMessages.append("\n");
        }
        for (String msg : underlineMsgs){
            combinedMessages.append(msg);
            combinedMessages.append("\n");
        }
        for (String msg : successMsgs){
            combinedMessages.append(msg);
            combinedMessages.append("\n");
        }

        return combinedMessages.toString();
    }
}
