/*
 * Holds one site's monthly summary for display. The individuals list and three text fields are
 * public, while the four question lists sit behind getters and setters, so screens reach both
 * kinds the way each is exposed.
 */
package app.model;

import java.util.ArrayList;

/**
 * Monthly summary of a site: the individuals (subsections), the three month labels and the
 * progress, support, life-change and health question lists.
 */
public class Section2 {
    public ArrayList<SectionData> subsections;
    public String header;
    public String caption;
    public String footer;
    /**
     * These four lists are raw ArrayLists, so element types are not checked here and callers must
     * cast what they read back to the type the parser stored.
     */
    private ArrayList alphaItems;
    private ArrayList betaItems;
    private ArrayList gammaItems;
    private ArrayList deltaItems;

    /**
     * Only a setter exists for subsections, so readers use the public field directly.
     */
    public void setSubsections(ArrayList<SectionData> subsections) { this.subsections = subsections; }

    public ArrayList getAlphaItems() { return alphaItems; }

    public void setAlphaItems(ArrayList items) { alphaItems = items; }

    public ArrayList getBetaItems() { return betaItems; }

    public void setBetaItems(ArrayList items) { betaItems = items; }

    public ArrayList getGammaItems() { return gammaItems; }

    public void setGammaItems(ArrayList items) { gammaItems = items; }

    public ArrayList getDeltaItems() { return deltaItems; }

    public void setDeltaItems(ArrayList items) { deltaItems = items; }
}
