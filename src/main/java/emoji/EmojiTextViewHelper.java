/*
 * Adds or removes emoji processing on a TextView by managing two things on it: an EmojiInputFilter
 * in its filter array and an EmojiTransformationMethod wrapped around its transformation method.
 * The public class forwards every call to one helper chosen in the constructor. A
 * DisabledTextViewHelper checks EmojiCompat.isConfigured() on each call and passes input through
 * unchanged until it is true; after that it delegates to an inner EnabledTextViewHelper. In
 * EnabledTextViewHelper, the enabled flag decides whether wrapFilters and wrapTransformationMethod
 * add the emoji pieces or strip them.
 */
package emoji;

import android.text.InputFilter;
import android.text.method.PasswordTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.SparseArray;
import android.widget.TextView;

import androidx.core.util.Preconditions;
import androidx.emoji2.text.EmojiCompat;

public final class EmojiTextViewHelper {

    private final TextViewHelperBase helper;

    public EmojiTextViewHelper(TextView textView, boolean disableRuntimeChanges) {
        Preconditions.checkNotNull(textView, "textView cannot be null");
        // A false disableRuntimeChanges selects DisabledTextViewHelper, which gates each call on
        // EmojiCompat configuration. A true value selects EnabledTextViewHelper, which acts at
        // once.
        helper = !disableRuntimeChanges ? new DisabledTextViewHelper(textView) :
                new EnabledTextViewHelper(textView);
    }

    public InputFilter[] wrapFilters(InputFilter[] filters) {
        return helper.wrapFilters(filters);
    }

    public boolean isEnabled() {
        return helper.isEnabled();
    }

    public void setEnabled(boolean enabled) {
        helper.setEnabled(enabled);
    }

    public void setTransformationMethodEnabled(boolean enabled) {
        helper.setTransformationMethodEnabled(enabled);
    }

    public TransformationMethod wrapTransformationMethod(
            TransformationMethod method) {
        return helper.wrapTransformationMethod(method);
    }

    /**
     * Base class for TextView helper functionality.
     */
    static class TextViewHelperBase {

        /**
         * Each base method ends in throw null, which raises a NullPointerException. The
         * constructor only ever installs a subclass, and both subclasses override all five
         * methods.
         */
        InputFilter[] wrapFilters(InputFilter[] filters) {
            throw null;
        }

        public boolean isEnabled() {
            throw null;
        }

        void setEnabled(boolean enabled) {
            throw null;
        }

        void setTransformationMethodEnabled(boolean enabled) {
            throw null;
        }

        TransformationMethod wrapTransformationMethod(
                TransformationMethod method) {
            throw null;
        }
    }

    /**
     * Skips emoji processing while emoji support is not configured.
     */
    private static class DisabledTextViewHelper extends TextViewHelperBase {

        /**
         * Built eagerly, so a flag recorded while emoji is unavailable is kept for the calls made
         * after configuration.
         */
        private final EnabledTextViewHelper enabledHelper;

        DisabledTextViewHelper(TextView textView) {
            enabledHelper = new EnabledTextViewHelper(textView);
        }

        /**
         * Evaluated on every call rather than once, so this helper switches to full behavior as
         * soon as EmojiCompat becomes configured.
         */
        private boolean isEmojiUnavailable() {
            return !EmojiCompat.isConfigured();
        }

        @Override
        InputFilter[] wrapFilters(InputFilter[] filters) {
            if (isEmojiUnavailable()) {
                return filters;
            }
            return enabledHelper.wrapFilters(filters);
        }

        @Override
        public boolean isEnabled() {
            // Reports the inner flag even while emoji is unavailable, so a value recorded through
            // setTransformationMethodEnabled is visible before configuration.
            return enabledHelper.isEnabled();
        }

        @Override
        void setEnabled(boolean enabled) {
            if (isEmojiUnavailable()) {
                return;
            }
            enabledHelper.setEnabled(enabled);
        }

        @Override
        void setTransformationMethodEnabled(boolean enabled) {
            if (isEmojiUnavailable()) {
                // Only records the flag without touching the view. Later wrap calls made after
                // configuration then honor it.
                enabledHelper.setEnabledInternal(enabled);
            } else {
                enabledHelper.setTransformationMethodEnabled(enabled);
            }
        }

        @Override
        TransformationMethod wrapTransformationMethod(
                TransformationMethod method) {
            if (isEmojiUnavailable()) {
                return method;
            }
            return enabledHelper.wrapTransformationMethod(method);
        }
    }

    /**
     * Enabled TextView helper. Adds or removes the emoji input filter and wraps or unwraps the
     * transformation method.
     */
    @SuppressWarnings("TypeParameterUnusedInFormals")
    private static class EnabledTextViewHelper extends TextViewHelperBase {

        private final TextView textView;

        /**
         * The single filter instance this helper adds; addEmojiFilter compares against it by
         * identity.
         */
        private final EmojiInputFilter inputFilter;

        /**
         * Starts true. Read by wrapFilters and wrapTransformationMethod to choose between adding
         * and stripping.
         */
        private boolean enabled;

        EnabledTextViewHelper(TextView textView) {
            this.textView = textView;
            this.enabled = true;
            this.inputFilter = new EmojiInputFilter(textView);
        }

        /**
         * Returns the same array when this helper's own filter is already present. Otherwise it
         * returns a copy one element longer with the filter appended last, so [A, B] becomes [A,
         * B, emoji]. An EmojiInputFilter that is a different instance does not count as present.
         */
        private InputFilter[] addEmojiFilter(InputFilter[] filters) {
            int len = filters.length;
            for (InputFilter filter : filters) {
                if (filter == inputFilter) {
                    return filters;
                }
            }
            InputFilter[] result = new InputFilter[filters.length + 1];
            System.arraycopy(filters, 0, result, 0, len);
            result[len] = inputFilter;
            return result;
        }

        /**
         * Maps index to filter for every EmojiInputFilter found. Filters are matched by type
         * rather than identity, so filters added by other helpers are found too.
         */
        private SparseArray<InputFilter> findEmojiFilters(InputFilter[] filters) {
            SparseArray<InputFilter> result = new SparseArray<>(1);
            for (int i = 0; i < filters.length; i++) {
                if (filters[i] instanceof EmojiInputFilter) {
                    result.put(i, filters[i]);
                }
            }
            return result;
        }

        /**
         * Copies every non-emoji filter in order. For [A, E, B] with E at index 1, newLen is 2 and
         * the result is [A, B]. With no emoji filters, the input array itself is returned.
         */
        private InputFilter[] removeEmojiFilters(InputFilter[] filters) {
            SparseArray<InputFilter> indices = findEmojiFilters(filters);
            if (indices.size() == 0) {
                return filters;
            }
            int len = filters.length;

            int newLen = filters.length - indices.size();
            InputFilter[] result = new InputFilter[newLen];
            int newLenIdx = 0;
            for (int i = 0; i < len; i++) {
                if (indices.indexOfKey(i) < 0) {
                    result[newLenIdx++] = filters[i];
                }
            }
            return result;
        }

        private TransformationMethod unwrapTransformationMethod(
                TransformationMethod transformationMethod) {
            if (transformationMethod instanceof EmojiTransformationMethod) {
                // Returns the method that wrapMethod wrapped, undoing it.
                return ((EmojiTransformationMethod) transformationMethod).getOriginalMethod();
            }
            return transformationMethod;
        }

        @SuppressWarnings("TypeParameterUnusedInFormals")
        private void updateFilters() {
            final InputFilter[] filters = textView.getFilters();
            // Rewrites the view's filters through wrapFilters, so they follow the current enabled
            // flag.
            textView.setFilters(wrapFilters(filters));
        }

        private TransformationMethod wrapMethod(
                TransformationMethod transformationMethod) {
            // An already wrapped method is returned as is to avoid double wrapping. Password
            // transformations are never wrapped.
            if (transformationMethod instanceof EmojiTransformationMethod) {
                return transformationMethod;
            }
            if (transformationMethod instanceof PasswordTransformationMethod) {
                return transformationMethod;
            }
            return new EmojiTransformationMethod(transformationMethod);
        }

        @Override
        InputFilter[] wrapFilters(InputFilter[] filters) {
            if (!enabled) {
                return removeEmojiFilters(filters);
            }
            return addEmojiFilter(filters);
        }

        @Override
        public boolean isEnabled() {
            return enabled;
        }

        @Override
        void setEnabled(boolean enabled) {
            if (enabled) {
                updateTransformationMethod();
            }
        }

        @Override
        void setTransformationMethodEnabled(boolean enabled) {
            // The flag is stored first because both updates below read it through the wrap
            // methods.
            this.enabled = enabled;
            updateTransformationMethod();
            updateFilters();
        }

        @Override
        TransformationMethod wrapTransformationMethod(
                TransformationMethod transformationMethod) {
            if (enabled) {
                return wrapMethod(transformationMethod);
            }
            return unwrapTransformationMethod(transformationMethod);
        }

        void setEnabledInternal(boolean enabled) {
            this.enabled = enabled;
        }

        /**
         * Reads the view's transformation method, wraps or unwraps it according to the flag, and
         * writes the result back.
         */
        void updateTransformationMethod() {
            TransformationMethod original = textView.getTransformationMethod();
            TransformationMethod wrapped = wrapTransformationMethod(original);
            textView.setTransformationMethod(wrapped);
        }
    }
}
