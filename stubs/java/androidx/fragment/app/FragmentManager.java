// Stand-in for AndroidX FragmentManager: runs fragment transactions, puts fragment views into their container views
// (found in the activity, or in the parent fragment's view), moves fragments through the host's lifecycle and keeps
// the back stack that popBackStack and the activity's back button undo.
package androidx.fragment.app;

import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class FragmentManager {
    final FragmentActivity host;
    final Fragment parent;
    private final List<Fragment> added = new ArrayList<>();
    private final List<Fragment> active = new ArrayList<>();
    private final List<FragmentTransaction> backStack = new ArrayList<>();
    private final List<FragmentTransaction> pending = new ArrayList<>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private boolean execPosted;
    private boolean executing;
    private boolean destroyed;
    private int curState;

    FragmentManager(FragmentActivity host, Fragment parent) {
        this.host = host;
        this.parent = parent;
        this.curState = parent != null ? parent.state : Fragment.INITIALIZING;
    }

    // ---- public API used by the app ----

    public FragmentTransaction beginTransaction() {
        return new FragmentTransaction(this);
    }

    public Fragment findFragmentById(int id) {
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (f.containerId == id) return f;
        }
        for (int i = active.size() - 1; i >= 0; i--) {
            Fragment f = active.get(i);
            if (f.containerId == id) return f;
        }
        return null;
    }

    public Fragment findFragmentByTag(String tag) {
        if (tag == null) return null;
        for (int i = added.size() - 1; i >= 0; i--) {
            Fragment f = added.get(i);
            if (tag.equals(f.tag)) return f;
        }
        for (int i = active.size() - 1; i >= 0; i--) {
            Fragment f = active.get(i);
            if (tag.equals(f.tag)) return f;
        }
        return null;
    }

    public List<Fragment> getFragments() {
        return Collections.unmodifiableList(new ArrayList<>(added));
    }

    public int getBackStackEntryCount() {
        return backStack.size();
    }

    public void popBackStack() {
        pending.add(null);
        schedule();
    }

    public boolean popBackStackImmediate() {
        execPendingActions();
        return popOne();
    }

    public boolean executePendingTransactions() {
        return execPendingActions();
    }

    public boolean isDestroyed() {
        return destroyed;
    }

    // ---- transactions ----

    int enqueue(FragmentTransaction t) {
        // No check for saved state or destruction, unlike AndroidX, which throws
        // IllegalStateException for a plain commit after onSaveInstanceState or after the manager
        // is destroyed.
        pending.add(t);
        schedule();
        return t.addToBackStack ? backStack.size() + pending.size() - 1 : -1;
    }

    void runNow(FragmentTransaction t) {
        execPendingActions();
        execute(t);
    }

    private void schedule() {
        if (execPosted) return;
        execPosted = true;
        handler.post(() -> {
            execPosted = false;
            execPendingActions();
        });
    }

    boolean execPendingActions() {
        // A reentrant call returns false and leaves the queue alone, unlike AndroidX, which throws
        // IllegalStateException because the manager is already executing transactions;
        // popBackStackImmediate then pops anyway.
        if (executing) return false;
        boolean did = false;
        executing = true;
        try {
            while (!pending.isEmpty()) {
                FragmentTransaction t = pending.remove(0);
                if (t == null) popOne();
                else execute(t);
                did = true;
            }
        } finally {
            executing = false;
        }
        return did;
    }

    private void execute(FragmentTransaction t) {
        for (FragmentTransaction.Op op : t.ops) {
            Fragment f = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.OP_ADD:
                    addFragment(f);
                    break;
                case FragmentTransaction.OP_REPLACE:
                    for (Fragment old : new ArrayList<>(added)) {
                        if (old != f && old.containerId == f.containerId) {
                            op.replaced.add(old);
                            removeFragment(old, t.addToBackStack);
                        }
                    }
                    if (!added.contains(f)) addFragment(f);
                    break;
                case FragmentTransaction.OP_REMOVE:
                    removeFragment(f, t.addToBackStack);
                    break;
                case FragmentTransaction.OP_HIDE:
                    setHidden(f, true);
                    break;
                case FragmentTransaction.OP_SHOW:
                    setHidden(f, false);
                    break;
                case FragmentTransaction.OP_DETACH:
                    removeFragment(f, true);
                    break;
                case FragmentTransaction.OP_ATTACH:
                    if (!added.contains(f)) addFragment(f);
                    break;
                default:
                    break;
            }
        }
        if (t.addToBackStack) backStack.add(t);
    }

    private boolean popOne() {
        if (backStack.isEmpty()) return false;
        FragmentTransaction t = backStack.remove(backStack.size() - 1);
        for (int i = t.ops.size() - 1; i >= 0; i--) {
            FragmentTransaction.Op op = t.ops.get(i);
            Fragment f = op.fragment;
            switch (op.cmd) {
                case FragmentTransaction.OP_ADD:
                    removeFragment(f, false);
                    break;
                case FragmentTransaction.OP_REPLACE:
                    removeFragment(f, false);
                    for (Fragment old : op.replaced) addFragment(old);
                    op.replaced.clear();
                    break;
                case FragmentTransaction.OP_REMOVE:
                    addFragment(f);
                    break;
                case FragmentTransaction.OP_HIDE:
                    setHidden(f, false);
                    break;
                case FragmentTransaction.OP_SHOW:
                    setHidden(f, true);
                    break;
                case FragmentTransaction.OP_DETACH:
                    if (!added.contains(f)) addFragment(f);
                    break;
                case FragmentTransaction.OP_ATTACH:
                    removeFragment(f, true);
                    break;
                default:
                    break;
            }
        }
        return true;
    }

    private void addFragment(Fragment f) {
        if (added.contains(f)) throw new IllegalStateException("Fragment already added: " + f);
        added.add(f);
        f.added = true;
        if (!active.contains(f)) active.add(f);
        moveToState(f, curState);
    }

    private void removeFragment(Fragment f, boolean keepOnBackStack) {
        if (!added.remove(f)) return;
        f.added = false;
        moveToState(f, keepOnBackStack ? Math.min(curState, Fragment.CREATED) : Fragment.INITIALIZING);
        // removed for good, the fragment starts over (as AndroidX's initState): it can be added again to any container
        if (!keepOnBackStack) {
            f.containerId = 0;
            f.tag = null;
        }
    }

    private void setHidden(Fragment f, boolean hide) {
        if (f.hidden == hide) return;
        f.hidden = hide;
        if (f.view != null) f.view.setVisibility(hide ? View.GONE : View.VISIBLE);
        f.onHiddenChanged(hide);
    }

    // ---- lifecycle ----

    void dispatchState(int state) {
        if (state > curState) execPendingActions();
        curState = state;
        for (Fragment f : new ArrayList<>(active)) {
            moveToState(f, f.added ? state : Math.min(state, Fragment.CREATED));
        }
        if (state == Fragment.INITIALIZING) {
            destroyed = true;
            active.clear();
            added.clear();
            backStack.clear();
            pending.clear();
        } else if (state >= Fragment.STARTED) {
            execPendingActions();
        }
    }

    void dispatchOnAttachFragment(Fragment f) {
        if (parent == null) host.onAttachFragment(f);
        else parent.onAttachFragment(f);
    }

    private ViewGroup findContainer(Fragment f) {
        if (f.containerId == 0) return null;
        View v = parent != null ? (parent.view != null ? parent.view.findViewById(f.containerId) : null)
                : host.findViewById(f.containerId);
        if (v == null) {
            throw new IllegalArgumentException("No view found for id 0x" + Integer.toHexString(f.containerId)
                    + " for fragment " + f);
        }
        if (!(v instanceof ViewGroup)) throw new IllegalArgumentException("View for id 0x"
                + Integer.toHexString(f.containerId) + " is not a ViewGroup, for fragment " + f);
        return (ViewGroup) v;
    }

    void moveToState(Fragment f, int target) {
        // AndroidX throws IllegalArgumentException when the container view is missing at view
        // creation; this stub instead holds activity-level fragments at CREATED, while child
        // fragments still reach the throw in findContainer.
        if (target > Fragment.CREATED && f.containerId != 0 && parent == null && host.findViewById(f.containerId) == null) {
            // the activity has no content with the container yet: create the fragment, add its view later
            target = Fragment.CREATED;
        }
        while (f.state < target) {
            switch (f.state) {
                case Fragment.INITIALIZING:
                    f.state = Fragment.ATTACHED;
                    f.performAttach(host, this, parent);
                    break;
                case Fragment.ATTACHED:
                    f.state = Fragment.CREATED;
                    f.performCreate();
                    break;
                case Fragment.CREATED:
                    f.performCreateView(findContainer(f));
                    f.state = Fragment.ACTIVITY_CREATED;
                    f.performActivityCreated();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.state = Fragment.STARTED;
                    f.performStart();
                    break;
                default:
                    f.state = Fragment.RESUMED;
                    f.performResume();
                    break;
            }
        }
        while (f.state > target) {
            switch (f.state) {
                case Fragment.RESUMED:
                    f.state = Fragment.STARTED;
                    f.performPause();
                    break;
                case Fragment.STARTED:
                    f.state = Fragment.ACTIVITY_CREATED;
                    f.performStop();
                    break;
                case Fragment.ACTIVITY_CREATED:
                    f.state = Fragment.CREATED;
                    f.performDestroyView();
                    break;
                case Fragment.CREATED:
                    f.state = Fragment.ATTACHED;
                    f.performDestroy();
                    break;
                default:
                    f.state = Fragment.INITIALIZING;
                    active.remove(f);
                    f.performDetach();
                    break;
            }
        }
    }
}
