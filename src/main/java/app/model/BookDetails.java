/*
 * Carries one book's details as the parser fills them: text fields, a page count, buffer days and
 * four lists of Payment and ReportRow rows. title, imageUrl, author, publisher, subtitle and the
 * answer fields have no setter and are written directly; the rest also have setters. The screens
 * read through the getters or the public fields. Nothing is checked or derived, so each value is
 * exactly what was last assigned.
 */
package app.model;

import app.model.ReportRow;
import java.util.ArrayList;

/** Model filled from the web service response by the parser and read by the screens. */
public class BookDetails {
    public String title;
    public String imageUrl;
    public String author;
    public String publisher;
    public String subtitle;
    public String summaryDescription;
    public String supportAnswer;
    public String lifeChangeAnswer;
    public String healthIssueAnswer;
    public String isbn;
    public String language;
    public String format;
    public String edition;
    public String genre;
    public String publishedDate;
    public String coverUrl;
    /**
     * items and monthlySummaryList hold Payment rows, while reviews and monthlyProgressList hold
     * ReportRow rows. Each stays null until the parser assigns a list, so readers must check for
     * null.
     */
    public ArrayList<Payment> items;
    public int pageCount;
    public ArrayList<ReportRow> reviews;
    public String rejectionNotes;
    public String rejectionDate;
    public String rejectionUser;
    public String supportComments;
    public String lifeChangeComments;
    public String healthIssueComments;
    public String answerDescription;
    public ArrayList<Payment> monthlySummaryList;
    public int bufferDays;
    public ArrayList<ReportRow> monthlyProgressList;

    /**
     * Leaves every string and list null and every int 0; the parser sets only what the answer
     * contains.
     */
    public BookDetails() {
    }

    public void setIsbn(String isbn) {
        this.isbn = isbn;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setFormat(String format) {
        this.format = format;
    }

    public void setEdition(String edition) {
        this.edition = edition;
    }

    public void setGenre(String genre) {
        this.genre = genre;
    }

    public void setPublishedDate(String publishedDate) {
        this.publishedDate = publishedDate;
    }

    public void setCoverUrl(String coverUrl) {
        this.coverUrl = coverUrl;
    }

    /**
     * Keeps the caller's list object itself, not a copy, so later changes to that list show up
     * here too.
     */
    public void setItems(ArrayList<Payment> items) {
        this.items = items;
    }

    /**
     * pageCount and bufferDays read 0 both when they were never set and when the answer gave 0.
     */
    public void setPageCount(int pageCount) {
        this.pageCount = pageCount;
    }

    public void setReviews(ArrayList<ReportRow> reviews) {
        this.reviews = reviews;
    }

    public void setRejectionNotes(String rejectionNotes) {
        this.rejectionNotes = rejectionNotes;
    }

    public void setRejectionDate(String rejectionDate) {
        this.rejectionDate = rejectionDate;
    }

    public void setRejectionUser(String rejectionUser) {
        this.rejectionUser = rejectionUser;
    }

    public void setSupportComments(String supportComments) {
        this.supportComments = supportComments;
    }

    public void setLifeChangeComments(String lifeChangeComments) {
        this.lifeChangeComments = lifeChangeComments;
    }

    public void setHealthIssueComments(String healthIssueComments) {
        this.healthIssueComments = healthIssueComments;
    }

    public void setAnswerDescription(String answerDescription) {
        this.answerDescription = answerDescription;
    }

    public void setMonthlySummaryList(ArrayList<Payment> monthlySummaryList) {
        this.monthlySummaryList = monthlySummaryList;
    }

    public void setBufferDays(int bufferDays) {
        this.bufferDays = bufferDays;
    }

    public void setMonthlyProgressList(ArrayList<ReportRow> monthlyProgressList) {
        this.monthlyProgressList = monthlyProgressList;
    }

    /**
     * Returns the stored list object, so changes made through it change this model.
     */
    public ArrayList<ReportRow> getReviews() {
        return reviews;
    }

    public ArrayList<Payment> getItems() {
        return items;
    }

    public int getPageCount() {
        return pageCount;
    }

    public String getTitle() {
        return title;
    }

    public String getImageUrl() {
        return imageUrl;
    }

    public String getAuthor() {
        return author;
    }

    public String getPublisher() {
        return publisher;
    }

    public String getIsbn() {
        return isbn;
    }

    public String getLanguage() {
        return language;
    }

    public String getFormat() {
        return format;
    }

    public String getEdition() {
        return edition;
    }

    public String getGenre() {
        return genre;
    }

    public String getPublishedDate() {
        return publishedDate;
    }

    public String getCoverUrl() {
        return coverUrl;
    }
}
