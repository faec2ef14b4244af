/*
 * Plain line holder: unit, name, int price, quantity and a mapping id.
 */
package app.model;

public class Invoice2 {
    public String unit;
    public String name;
    public int price;
    public int quantity;
    public int mappingId;
}
