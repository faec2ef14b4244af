/*
 * A single-method callback; implementers clear their department choice when it is called.
 */
package com.talbeno.android.fob;

/** Told when the FOB department list changed, so the department choice starts again. */
public interface ListChangeListener {
    void resetDepartmentSelection();
}
