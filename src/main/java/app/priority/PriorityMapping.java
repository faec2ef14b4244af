package app.priority;

import android.util.SparseArray;

import i6.d_2;

import java.util.HashMap;

/** Translates priority values to integers and back. */
public final class PriorityMapping {
  /**
   * Two-way mapping; the values must stay unique or the reverse table loses entries.
   */
  private static HashMap<d_2, Integer> priorityValues = new HashMap<>();
  private static SparseArray<d_2> valueByPriority = new SparseArray<>();

  static {
    priorityValues.put(d_2.DEFAULT, 0);
    priorityValues.put(d_2.VERY_LOW, 1);
    priorityValues.put(d_2.HIGHEST, 2);
    // The reverse table is built from the forward map, so the two cannot disagree.
    for (d_2 k : priorityValues.keySet()) {
      valueByPriority.append(priorityValues.get(k), k);
    }
  }

  public static int toValue(d_2 priority) {
    Integer result = priorityValues.get(priority);
    // A d_2 constant with no entry is treated as a programming error.
    if (result == null) {
      throw new IllegalStateException(
          "PriorityMapping is missing known Priority value " + priority);
    }

    return result.intValue();
  }

  public static d_2 fromValue(int value) {
    d_2 result = valueByPriority.get(value);

    // Integers other than 0, 1 and 2 are rejected.
    if (result == null) {
      throw new IllegalArgumentException("Unknown Priority for value " + value);
    }

    return result;
  }
}
