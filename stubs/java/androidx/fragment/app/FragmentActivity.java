// Stand-in for AndroidX FragmentActivity: a ComponentActivity that owns the support FragmentManager and moves its
// fragments along with the activity's lifecycle; back pops the fragment back stack first.
package androidx.fragment.app;

import android.content.Intent;
import android.os.Bundle;

import androidx.activity.ComponentActivity;
import androidx.activity.OnBackPressedCallback;

import java.util.HashMap;
import java.util.Map;

public class FragmentActivity extends ComponentActivity {
    /**
     * No onSaveInstanceState override, so fragments and the back stack are never saved or
     * restored, unlike AndroidX, which saves them with the activity state.
     */
    private final FragmentManager fragments = new FragmentManager(this, null);
    private final Map<Integer, Fragment> resultFragments = new HashMap<>();
    private int nextFragmentRequestIndex = 1;
    private boolean created;

    public FragmentActivity() {
        getOnBackPressedDispatcher().addCallback(new OnBackPressedCallback(false) {
            @Override
            public boolean isEnabled() {
                return fragments.getBackStackEntryCount() > 0;
            }

            @Override
            public void handleOnBackPressed() {
                fragments.popBackStackImmediate();
            }
        });
    }

    public FragmentManager getSupportFragmentManager() {
        return fragments;
    }

    public void onAttachFragment(Fragment fragment) {
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        fragments.dispatchState(Fragment.CREATED);
    }

    @Override
    protected void onStart() {
        super.onStart();
        if (!created) {
            created = true;
            fragments.dispatchState(Fragment.ACTIVITY_CREATED);
        }
        fragments.execPendingActions();
        fragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onPostResume() {
        super.onPostResume();
        onResumeFragments();
    }

    protected void onResumeFragments() {
        fragments.dispatchState(Fragment.RESUMED);
    }

    @Override
    protected void onPause() {
        super.onPause();
        fragments.dispatchState(Fragment.STARTED);
    }

    @Override
    protected void onStop() {
        super.onStop();
        fragments.dispatchState(Fragment.ACTIVITY_CREATED);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        fragments.dispatchState(Fragment.INITIALIZING);
    }

    void startActivityFromFragment(Fragment fragment, Intent intent, int requestCode) {
        if (requestCode == -1) {
            startActivityForResult(intent, -1);
            return;
        }
        if ((requestCode & 0xffff0000) != 0) throw new IllegalArgumentException("Can only use lower 16 bits for requestCode");
        int index = nextFragmentRequestIndex++;
        resultFragments.put(index, fragment);
        startActivityForResult(intent, (index << 16) + (requestCode & 0xffff));
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        int index = requestCode >>> 16;
        if (index != 0 && requestCode >= 0) {
            Fragment f = resultFragments.remove(index);
            if (f != null) f.onActivityResult(requestCode & 0xffff, resultCode, data);
            return;
        }
        super.onActivityResult(requestCode, resultCode, data);
    }
}
