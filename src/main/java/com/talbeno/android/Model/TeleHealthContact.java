/*
 * Groups the contact data for a telehealth call: a list of the staff's numbers, a list of
 * individuals' numbers and a Token setting, with public fields and accessors. UserContact and
 * IndividualContact are inner, non-static classes, so each instance must be created through an
 * enclosing TeleHealthContact, e.g. outer.new UserContact(). Both carry a header flag that marks a
 * row as a header rather than a plain number row.
 */
package com.talbeno.android.Model;

import java.util.ArrayList;

import app.model.Token;

/** Phone numbers offered for a telehealth call: the staff's numbers, the individuals' numbers and the acknowledgement setting. */
public class TeleHealthContact {
    /**
     * The list fields are public and the setters store the caller's lists by reference, so changes
     * made outside show through this object.
     */
    public ArrayList<UserContact> userContactArrayList;
    public ArrayList<IndividualContact> individualContactArrayList;
    /**
     * Null until setAcknowledgeTelhealthContact is called.
     */
    public Token acknowledgeTelhealthContact;

    public TeleHealthContact() {
    }

    public void setUserContactArrayList(ArrayList<UserContact> userContactArrayList) {
        this.userContactArrayList = userContactArrayList;
    }

    public void setIndividualContactArrayList(ArrayList<IndividualContact> individualContactArrayList) {
        this.individualContactArrayList = individualContactArrayList;
    }

    public void setAcknowledgeTelhealthContact(Token acknowledgeTelhealthContact) {
        this.acknowledgeTelhealthContact = acknowledgeTelhealthContact;
    }

    public ArrayList<UserContact> getUserContactArrayList() {
        return userContactArrayList;
    }

    public Token getAcknowledgeTelhealthContact() {
        return acknowledgeTelhealthContact;
    }

    public ArrayList<IndividualContact> getIndividualContactArrayList() {
        return individualContactArrayList;
    }

    /** A phone number of the staff member. */
    public class UserContact {
        private int userId;
        private String userPhoneNumber;
        /**
         * Defaults to false, so a row counts as a plain number unless the flag is set.
         */
        private boolean header;

        public int getUserId() {
            return userId;
        }

        public void setUserId(int userId) {
            this.userId = userId;
        }

        public String getUserPhoneNumber() {
            return userPhoneNumber;
        }

        public void setUserPhoneNumber(String userPhoneNumber) {
            this.userPhoneNumber = userPhoneNumber;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }
    }

    /** A phone number of an individual; the first number of each individual is its header row. */
    public class IndividualContact {
        /**
         * clientId ties number rows to one individual; nothing here checks that only the first row
         * of each individual has header set.
         */
        private int clientId;
        private String clientPhoneNumber;
        private String clientName;
        /**
         * Defaults to false, so only rows whose flag a caller sets act as headers.
         */
        private boolean header;

        public int getClientId() {
            return clientId;
        }

        public void setClientId(int clientId) {
            this.clientId = clientId;
        }

        public String getClientPhoneNumber() {
            return clientPhoneNumber;
        }

        public void setClientPhoneNumber(String clientPhoneNumber) {
            this.clientPhoneNumber = clientPhoneNumber;
        }

        public String getClientName() {
            return clientName;
        }

        public void setClientName(String clientName) {
            this.clientName = clientName;
        }

        public boolean isHeader() {
            return header;
        }

        public void setHeader(boolean header) {
            this.header = header;
        }
    }
}
