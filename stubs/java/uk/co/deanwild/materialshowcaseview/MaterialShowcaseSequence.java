// Stand-in for MaterialShowcaseView MaterialShowcaseSequence (not served as a usable jar): shows its showcases one
// after another, each after the previous one is dismissed.
package uk.co.deanwild.materialshowcaseview;

import android.app.Activity;

import java.util.LinkedList;
import java.util.Queue;

public class MaterialShowcaseSequence implements IShowcaseListener {

    private final Activity activity;
    private final Queue<MaterialShowcaseView> queue = new LinkedList<>();
    private ShowcaseConfig config;

    public MaterialShowcaseSequence(Activity activity) {
        this.activity = activity;
    }

    public MaterialShowcaseSequence setConfig(ShowcaseConfig config) {
        this.config = config;
        return this;
    }

    public MaterialShowcaseSequence addSequenceItem(MaterialShowcaseView showcase) {
        if (config != null) {
            showcase.setConfig(config);
        }
        queue.add(showcase);
        return this;
    }

    public void start() {
        showNext();
    }

    private void showNext() {
        if (activity.isFinishing()) {
            queue.clear();
            return;
        }
        MaterialShowcaseView next;
        while ((next = queue.poll()) != null) {
            next.addShowcaseListener(this);
            if (next.show(activity)) {
                return;
            }
            next.removeShowcaseListener(this);
        }
    }

    @Override
    public void onShowcaseDisplayed(MaterialShowcaseView showcaseView) {
    }

    @Override
    public void onShowcaseDismissed(MaterialShowcaseView showcaseView) {
        showcaseView.removeShowcaseListener(this);
        showNext();
    }
}
