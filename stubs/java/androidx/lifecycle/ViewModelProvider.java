// Stand-in for AndroidX Lifecycle ViewModelProvider: one view model per class in the owner's ViewModelStore.
package androidx.lifecycle;

import android.app.Activity;
import android.app.Application;

public class ViewModelProvider {
    private static final String DEFAULT_KEY = "androidx.lifecycle.ViewModelProvider.DefaultKey";

    public interface Factory {
        default <T extends ViewModel> T create(Class<T> modelClass) {
            throw new UnsupportedOperationException("Factory.create(Class) is not implemented");
        }

        // The creation extras type is the tree's own copy in app.resources.
        default <T extends ViewModel> T create(Class<T> modelClass, app.resources.CreationExtras extras) {
            return create(modelClass);
        }
    }

    public static class NewInstanceFactory implements Factory {
        public NewInstanceFactory() {
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            try {
                java.lang.reflect.Constructor<T> c = modelClass.getDeclaredConstructor();
                // setAccessible lets private constructors work here. AndroidX does not call it, so
                // in AndroidX such a class fails with a RuntimeException.
                c.setAccessible(true);
                return c.newInstance();
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Cannot create an instance of " + modelClass, e);
            }
        }
    }

    public static class AndroidViewModelFactory extends NewInstanceFactory {
        private final Application application;

        public AndroidViewModelFactory(Application application) {
            this.application = application;
        }

        @Override
        public <T extends ViewModel> T create(Class<T> modelClass) {
            if (application != null && AndroidViewModel.class.isAssignableFrom(modelClass)) {
                try {
                    java.lang.reflect.Constructor<T> c = modelClass.getDeclaredConstructor(Application.class);
                    c.setAccessible(true);
                    return c.newInstance(application);
                } catch (ReflectiveOperationException e) {
                    throw new RuntimeException("Cannot create an instance of " + modelClass, e);
                }
            }
            return super.create(modelClass);
        }
    }

    private final ViewModelStore store;
    private final Factory factory;

    public ViewModelProvider(ViewModelStoreOwner owner) {
        // AndroidX uses the owner's default factory when the owner offers one. This stub always
        // builds an AndroidViewModelFactory with the activity's application, or with null.
        this(owner, new AndroidViewModelFactory(applicationOf(owner)));
    }

    public ViewModelProvider(ViewModelStoreOwner owner, Factory factory) {
        this(owner.getViewModelStore(), factory);
    }

    public ViewModelProvider(ViewModelStore store, Factory factory) {
        this.store = store;
        this.factory = factory;
    }

    public <T extends ViewModel> T get(Class<T> modelClass) {
        return get(DEFAULT_KEY + ":" + modelClass.getName(), modelClass);
    }

    public <T extends ViewModel> T get(String key, Class<T> modelClass) {
        ViewModel existing = store.get(key);
        if (modelClass.isInstance(existing)) return modelClass.cast(existing);
        T vm = factory.create(modelClass);
        store.put(key, vm);
        return vm;
    }

    private static Application applicationOf(ViewModelStoreOwner owner) {
        if (owner instanceof Activity) return ((Activity) owner).getApplication();
        if (owner instanceof androidx.fragment.app.Fragment) {
            Activity a = ((androidx.fragment.app.Fragment) owner).getActivity();
            if (a != null) return a.getApplication();
        }
        return null;
    }
}
