package solmetor;

import android.content.Context;

import controllers.BatteryChargingController;
import controllers.BatteryNotLowController;
import controllers.ConstraintController;
import controllers.NetworkConnectedController;
import controllers.NetworkMeteredController;
import controllers.NetworkNotRoamingController;
import controllers.NetworkUnmeteredController;
import controllers.StorageNotLowController;

import java.util.ArrayList;
import java.util.List;

import taskexecutor.TaskExecutor;

import work.Logger;

import workmodel.WorkSpec;

/**
 * A collection of {@link ConstraintController}s, which notify a listener of when work is eligible
 * for execution.
 */
public class SolmeTorTracker implements ConstraintController.OnConstraintUpdatedCallback {

    private static final String TAG = Logger.tagWithPrefix("SolmeTorTracker");

    private final SolmeTorCallback callback;

    private final ConstraintController<?>[] constraintControllers;
    /**
     * Guards every query and update. SolmeTorCallback methods are invoked while it is held.
     */
    private final Object lock;

    public SolmeTorTracker(
            Context context,
            TaskExecutor taskExecutor,
            SolmeTorCallback solmeTorCallback) {

        // Controllers get the application context rather than the caller's context.
        Context appContext = context.getApplicationContext();
        callback = solmeTorCallback;
        // The order is fixed; areConstraintsMet names the first controller that still constrains a
        // work spec.
        constraintControllers = new ConstraintController<?>[] {
                new BatteryChargingController(appContext, taskExecutor),
                new BatteryNotLowController(appContext, taskExecutor),
                new StorageNotLowController(appContext, taskExecutor),
                new NetworkConnectedController(appContext, taskExecutor),
                new NetworkUnmeteredController(appContext, taskExecutor),
                new NetworkNotRoamingController(appContext, taskExecutor),
                new NetworkMeteredController(appContext, taskExecutor)
        };
        lock = new Object();
    }

    @Override
    public void onConstraintMet(List<String> workSpecIds) {
        synchronized (lock) {
            // Only ids passing every controller are forwarded. An empty list is still delivered.
            List<String> eligibleWorkSpecIds = new ArrayList<>();
            for (String workSpecId : workSpecIds) {
                if (areConstraintsMet(workSpecId)) {
                    Logger.get().debug(TAG,
                            String.format("Constraints met for %s", workSpecId));
                    eligibleWorkSpecIds.add(workSpecId);
                }
            }
            // With a null callback, constraint updates are dropped.
            if (callback != null) {
                callback.onAllConstraintsMet(eligibleWorkSpecIds);
            }
        }
    }

    @Override
    public void onConstraintNotMet(List<String> workSpecIds) {
        synchronized (lock) {
            // Ids are forwarded as given, without rechecking other controllers.
            if (callback != null) {
                callback.onAllConstraintsNotMet(workSpecIds);
            }
        }
    }

    /**
     * @param workSpecId The {@link WorkSpec} to check.
     * @return {@code true} when the {@link WorkSpec} has all constraints satisfied.
     */
    public boolean areConstraintsMet(String workSpecId) {
        synchronized (lock) {
            for (ConstraintController<?> controller : constraintControllers) {
                // Stops at the first controller that constrains the work spec.
                if (controller.isWorkSpecConstrained(workSpecId)) {
                    // At least one constraint is not satisfied.
                    Logger.get().debug(TAG,
                            String.format("Work %s constrained by %s",
                            workSpecId,
                            controller.getClass().getSimpleName()));
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Replaces all the input WorkSpecs, to be tracked for constraints.
     *
     * @param workSpecs The new sets of {@link WorkSpec}s being tracked.
     */
    public void replaceWorkSpecs(Iterable<WorkSpec> workSpecs) {
        synchronized (lock) {
            // Callbacks are detached from every controller before any replace. No controller can
            // then call back into this tracker while others still track the old specs. They are
            // reattached only after all are replaced.
            for (ConstraintController<?> controller : constraintControllers) {
                // Detach the callback while the tracked work specs are replaced.
                controller.setCallback(null);
            }
            for (ConstraintController<?> controller : constraintControllers) {
                controller.replace(workSpecs);
            }
            for (ConstraintController<?> controller : constraintControllers) {
                controller.setCallback(this);
            }
        }
    }

    /**
     * Resets all constraint controllers.
     */
    public void reset() {
        synchronized (lock) {
            for (ConstraintController<?> controller : constraintControllers) {
                controller.reset();
            }
        }
    }
}
