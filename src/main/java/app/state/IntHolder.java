/*
 * Holds one eagerly created, process-wide int that is zero until set; the package-private field
 * can also be written from within this package.
 */
package app.state;

public class IntHolder {
    private final static IntHolder INSTANCE = new IntHolder();
    int value;
    public static IntHolder getInstance() {
        return INSTANCE;
    }


    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }
}
