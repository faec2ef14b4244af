/*
 * Plain pair of a public label and value string, both null after the no-argument constructor.
 */
package app.model;

public class KeyValue2 {

    public String label;
    public String value;


    public KeyValue2() {
    }
}
