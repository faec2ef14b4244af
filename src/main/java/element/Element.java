package element;

/** An element of Java source: a class, member or type parameter. */
public interface Element {
}
