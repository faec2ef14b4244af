/*
 * A record with public fields. Every value is 0 or null until the parser assigns it, and
 * showTherapyBaseQuestion is the only field that also has a setter.
 */
package model;

/** Model filled from the web service response by the parser and read by the screens. */
public class SubClient {
    public int therapyID;
    public String therapyType;
    public int clientServiceGroupID;
    public int serviceClientLogID;
    public int busClientLogID;
    public int teleHealthActive;
    public int faceTOFaceQTSActive;
    public int isSiteBased;
    public String arriveTimeProgram;
    public String departTimeProgram;
    public int showTherapyBaseQuestion;

    public SubClient() {
    }

    public void setShowTherapyBaseQuestion(int showTherapyBaseQuestion) {
        this.showTherapyBaseQuestion = showTherapyBaseQuestion;
    }
}
