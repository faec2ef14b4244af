/*
 * Plain holder for x, y and z and three id fields, all starting at 0.
 */
package app.model;

public class Triplet {

    public int x;
    public int y;
    public int z;

    public int mappingId;
    public int encounterId;
    public int episodeId;
}
