package com.talbeno.android.Model;

/** Model filled from the web service response by the parser and read by the screens. */
public class TeleHealthContact {
    public String userContactArrayList;
    public String individualContactArrayList;
    public Jitsi acknowledgeTelhealthContact;

    public TeleHealthContact() {
    }

    public void setUserContactArrayList(String userContactArrayList) {
        this.userContactArrayList = userContactArrayList;
    }

    public void setIndividualContactArrayList(String individualContactArrayList) {
        this.individualContactArrayList = individualContactArrayList;
    }

    public void setAcknowledgeTelhealthContact(Jitsi acknowledgeTelhealthContact) {
        this.acknowledgeTelhealthContact = acknowledgeTelhealthContact;
    }

    public String getUserContactArrayList() {
        return userContactArrayList;
    }

    public Jitsi getAcknowledgeTelhealthContact() {
        return acknowledgeTelhealthContact;
    }

    public String getIndividualContactArrayList() {
        return individualContactArrayList;
    }
}
