// Stand-in for AndroidX DataBinding ViewDataBinding: base of the generated bindings. Maps a layout's views into the
// bindings array (root tag "layout/<name>_0", "binding_N" tags, ids, included layouts) and runs executeBindings
// on the main looper after invalidateAll/requestRebind.
package androidx.databinding;

import android.os.Handler;
import android.os.Looper;
import android.util.SparseIntArray;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleOwner;
import androidx.viewbinding.ViewBinding;

import java.util.Map;
import java.util.WeakHashMap;

public abstract class ViewDataBinding extends BaseObservable implements ViewBinding {
    private static final Map<View, ViewDataBinding> BOUND_ROOTS = new WeakHashMap<>();

    private final View root;
    protected final DataBindingComponent mBindingComponent;
    private ViewDataBinding containingBinding;
    private boolean pendingRebind;
    private boolean executing;
    private LifecycleOwner lifecycleOwner;
    private final Runnable rebindRunnable = () -> {
        synchronized (this) {
            pendingRebind = false;
        }
        executePendingBindings();
    };

    /**
     * localFieldCount is ignored, so no listeners are kept for observable fields and their changes
     * never request a rebind here; AndroidX allocates one weak listener slot per local field.
     */
    protected ViewDataBinding(Object bindingComponent, View root, int localFieldCount) {
        this.mBindingComponent = (DataBindingComponent) bindingComponent;
        this.root = root;
    }

    public static class IncludedLayouts {
        public final String[][] layouts;
        public final int[][] indexes;
        public final int[][] layoutIds;

        public IncludedLayouts(int bindingCount) {
            layouts = new String[bindingCount][];
            indexes = new int[bindingCount][];
            layoutIds = new int[bindingCount][];
        }

        public void setIncludes(int index, String[] layouts, int[] indexes, int[] layoutIds) {
            this.layouts[index] = layouts;
            this.indexes[index] = indexes;
            this.layoutIds[index] = layoutIds;
        }
    }

    @Override
    public View getRoot() {
        return root;
    }

    protected abstract void executeBindings();

    public abstract void invalidateAll();

    public abstract boolean hasPendingBindings();

    public void setLifecycleOwner(LifecycleOwner owner) {
        lifecycleOwner = owner;
    }

    public LifecycleOwner getLifecycleOwner() {
        return lifecycleOwner;
    }

    protected void setRootTag(View view) {
        BOUND_ROOTS.put(view, this);
    }

    protected void setRootTag(View[] views) {
        for (View v : views) BOUND_ROOTS.put(v, this);
    }

    protected void setContainedBinding(ViewDataBinding binding) {
        if (binding != null) binding.containingBinding = this;
    }

    static ViewDataBinding getBinding(View view) {
        return view == null ? null : BOUND_ROOTS.get(view);
    }

    protected void requestRebind() {
        if (containingBinding != null) {
            containingBinding.requestRebind();
            return;
        }
        // A rebind dropped here while the owner is below STARTED is not replayed when it starts,
        // since setLifecycleOwner only stores the owner; AndroidX observes the owner and executes
        // pending bindings once it reaches STARTED.
        if (lifecycleOwner != null && !lifecycleOwner.getLifecycle().getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            return;
        }
        synchronized (this) {
            if (pendingRebind) return;
            pendingRebind = true;
        }
        // The rebind runs as a plain main-looper message, where AndroidX waits for the next
        // Choreographer frame.
        new Handler(Looper.getMainLooper()).post(rebindRunnable);
    }

    public void executePendingBindings() {
        if (containingBinding != null) containingBinding.executePendingBindings();
        else executeBindingsInternal();
    }

    private void executeBindingsInternal() {
        if (executing) {
            requestRebind();
            return;
        }
        if (!hasPendingBindings()) return;
        executing = true;
        try {
            executeBindings();
        } finally {
            executing = false;
        }
    }

    protected static void executeBindingsOn(ViewDataBinding other) {
        other.executeBindingsInternal();
    }

    protected static <T extends ViewDataBinding> T inflateInternal(LayoutInflater inflater, int layoutId,
            ViewGroup parent, boolean attachToParent, Object bindingComponent) {
        return DataBindingUtil.inflate(inflater, layoutId, parent, attachToParent, (DataBindingComponent) bindingComponent);
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View root, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    protected static Object[] mapBindings(DataBindingComponent bindingComponent, View[] roots, int numBindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds) {
        Object[] bindings = new Object[numBindings];
        for (View root : roots) mapBindings(bindingComponent, root, bindings, includes, viewsWithIds, true);
        return bindings;
    }

    private static int tagIndex(String tag, int from) {
        int end = tag.length();
        if (from >= end) return -1;
        int value = 0;
        for (int i = from; i < end; i++) {
            char c = tag.charAt(i);
            if (c < '0' || c > '9') return -1;
            value = value * 10 + (c - '0');
        }
        return value;
    }

    private static void mapBindings(DataBindingComponent component, View view, Object[] bindings,
            IncludedLayouts includes, SparseIntArray viewsWithIds, boolean isRoot) {
        if (getBinding(view) != null) return;
        Object objTag = view.getTag();
        String tag = objTag instanceof String ? (String) objTag : null;
        boolean isBound = false;
        int indexInIncludes = -1;
        if (isRoot && tag != null && tag.startsWith("layout")) {
            int index = tagIndex(tag, tag.lastIndexOf('_') + 1);
            if (index >= 0 && index < bindings.length) {
                if (bindings[index] == null) bindings[index] = view;
                indexInIncludes = includes == null ? -1 : index;
                isBound = true;
            }
        } else if (tag != null && tag.startsWith("binding_")) {
            int index = tagIndex(tag, "binding_".length());
            if (index >= 0 && index < bindings.length) {
                if (bindings[index] == null) bindings[index] = view;
                indexInIncludes = includes == null ? -1 : index;
                isBound = true;
            }
        }
        if (!isBound) {
            int id = view.getId();
            if (id > 0 && viewsWithIds != null) {
                int index = viewsWithIds.get(id, -1);
                if (index >= 0 && index < bindings.length && bindings[index] == null) bindings[index] = view;
            }
        }
        if (!(view instanceof ViewGroup)) return;
        ViewGroup group = (ViewGroup) view;
        int count = group.getChildCount();
        for (int i = 0; i < count; i++) {
            View child = group.getChildAt(i);
            if (includes != null && bindInclude(component, child, bindings, includes, indexInIncludes)) continue;
            mapBindings(component, child, bindings, includes, viewsWithIds, false);
        }
    }

    // A child whose tag is "layout/<name>_0" (or "layout-<qualifier>/<name>_0") and whose layout is one of the
    // includes is bound with its own generated binding, put at the include's index.
    private static boolean bindInclude(DataBindingComponent component, View child, Object[] bindings,
            IncludedLayouts includes, int parentIndex) {
        if (!(child.getTag() instanceof String)) return false;
        String childTag = (String) child.getTag();
        int slash = childTag.indexOf('/');
        // An included merge layout with several roots is bound from its "_0" view alone; AndroidX
        // gathers the run of sibling roots and binds them as an array.
        if (!childTag.startsWith("layout") || !childTag.endsWith("_0") || slash < 0) return false;
        String name = childTag.substring(slash + 1, childTag.length() - 2);
        // the includes of the enclosing bound view first, then those of any other bound view (lenient layouts)
        for (int pass = 0; pass < 2; pass++) {
            for (int p = 0; p < includes.layouts.length; p++) {
                if ((pass == 0) != (p == parentIndex) || includes.layouts[p] == null) continue;
                String[] names = includes.layouts[p];
                for (int k = 0; k < names.length; k++) {
                    int index = includes.indexes[p][k];
                    if (name.equals(names[k]) && index < bindings.length && bindings[index] == null) {
                        bindings[index] = DataBindingUtil.bind(component, child, includes.layoutIds[p][k]);
                        return true;
                    }
                }
            }
        }
        return false;
    }
}
