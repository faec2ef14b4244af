/*
 * Both lookup tables are filled once in the static initializer, with the reverse table derived
 * from the forward one so the two agree. Any Priority or integer outside them throws.
 */
package app.priority;

import android.util.SparseArray;

import com.google.android.datatransport.Priority;

import java.util.HashMap;

/** Translates priority values to integers and back. */
public final class PriorityMapping {
  private static HashMap<Priority, Integer> priorityValues = new HashMap<>();
  private static SparseArray<Priority> valueByPriority = new SparseArray<>();

  static {
    priorityValues.put(Priority.DEFAULT, 0);
    priorityValues.put(Priority.VERY_LOW, 1);
    priorityValues.put(Priority.HIGHEST, 2);
    for (Priority k : priorityValues.keySet()) {
      // HashMap iteration order is unspecified, so keys may arrive out of order;
      // SparseArray.append then falls back to an ordinary sorted insert.
      valueByPriority.append(priorityValues.get(k), k);
    }
  }

  public static int toValue(Priority priority) {
    Integer result = priorityValues.get(priority);
    if (result == null) {
      throw new IllegalStateException(
          "PriorityMapping is missing known Priority value " + priority);
    }

    return result.intValue();
  }

  /**
   * For example, fromValue(2) yields HIGHEST, while fromValue(3) or any negative value throws
   * IllegalArgumentException.
   */
  public static Priority fromValue(int value) {
    Priority result = valueByPriority.get(value);

    if (result == null) {
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    }

    return result;
  }
}
