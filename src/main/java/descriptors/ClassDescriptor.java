package descriptors;

/** Describes a resolved class. */
public interface ClassDescriptor {
}
