/*
 * Stands in for a TextView's transformation method while keeping the original, which
 * getOriginalMethod returns. The wrapped method may be null, and both calls handle that case.
 */
package emoji;

import android.graphics.Rect;
import android.text.method.TransformationMethod;
import android.view.View;

/**
 * Wraps a TextView's transformation method; the original method still transforms the text.
 */
final class EmojiTransformationMethod implements TransformationMethod {
    private final TransformationMethod transformationMethod;

    EmojiTransformationMethod(TransformationMethod transformationMethod) {
        this.transformationMethod = transformationMethod;
    }

    @Override
    public CharSequence getTransformation(CharSequence source, View view) {
        // In the layout editor, or with no original method, the text is shown exactly as given.
        if (view.isInEditMode() || transformationMethod == null) {
            return source;
        }
        return transformationMethod.getTransformation(source, view);
    }

    @Override
    public void onFocusChanged(View view, CharSequence sourceText, boolean focused, int direction, Rect previouslyFocusedRect) {
        // Focus changes reach the original method only when one exists; otherwise they are
        // dropped.
        if (transformationMethod != null) {
            transformationMethod.onFocusChanged(view, sourceText, focused, direction, previouslyFocusedRect);
        }
    }

    TransformationMethod getOriginalMethod() {
        return transformationMethod;
    }
}
