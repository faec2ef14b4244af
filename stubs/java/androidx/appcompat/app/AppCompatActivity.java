// Stand-in for AndroidX AppCompat AppCompatActivity: a FragmentActivity (framework themes, no AppCompat theme check).
package androidx.appcompat.app;

import androidx.fragment.app.FragmentActivity;

public class AppCompatActivity extends FragmentActivity {
    public AppCompatActivity() {
    }
}
