package describe;

import mm.Describable;
import mm.Descriptor;
import qm.Marker;

/**This interface is implemented by objects with Descriptor */
public interface Descriptive extends Describable, Marker {

  /**
   * The only member declared here; everything else comes from Describable and Marker.
   */
  Descriptor getDescriptor();
}
