// Stand-in for AndroidX Lifecycle ViewModelStore: the view models of one owner, by key.
package androidx.lifecycle;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class ViewModelStore {
    private final Map<String, ViewModel> map = new HashMap<>();

    public ViewModelStore() {
    }

    public final void put(String key, ViewModel viewModel) {
        ViewModel old = map.put(key, viewModel);
        // Unlike AndroidX, putting the same instance again doesn't clear it.
        if (old != null && old != viewModel) old.clear();
    }

    public final ViewModel get(String key) {
        return map.get(key);
    }

    public final void clear() {
        for (ViewModel vm : new ArrayList<>(map.values())) vm.clear();
        map.clear();
    }
}
