package descriptors;

/** Describes a resolved type parameter. */
public interface TypeParameterDescriptor {
}
