/*
 * Callback for a back event on an EditTextBackEvent in a named fragment.
 */
package adl.docblock;

import com.talbeno.android.adl.EditTextBackEvent;

public interface BackEditListener {
    void onBackEdit(EditTextBackEvent editText, String currentFragment);
}
