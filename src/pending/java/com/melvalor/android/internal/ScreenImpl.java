/*
 * Maps each Android Activity, through its lifecycle callbacks, to a screen context with three
 * ordered states: invisible, visible and running. The static activityScreens list owns one screen
 * per non-ignorable created activity. The static runningScreens set keeps weak references to
 * running screens in order of last resume, capped by the maxScreens config key, and the oldest are
 * demoted to visible when room is needed. adjustState is where every state change happens: raising
 * a state starts systems, lowering it stops them, and reaching invisible unregisters the screen's
 * identifier with the campaign dispatcher. A screen that registers its context ID while not
 * visible gets a timer that unregisters it after campaignDispatchTimeout seconds unless it becomes
 * visible.
 */
package com.melvalor.android.internal;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.melvalor.android.MelvalorActivity;
import com.melvalor.android.Screen;
import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.SafetyUtil;

import java.lang.ref.WeakReference;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.LinkedList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.atomic.AtomicInteger;

import org.json.JSONArray;

// All methods must be run on the main thread unless stated otherwise.
class ScreenImpl extends ContextImpl implements Screen {

	private static final String TAG = "Screen";

	/**
	 * Replaced as a whole by setIgnorableClassNames rather than changed in place.
	 */
	private static Set<String> ignorableClassNames = new HashSet<>();

	// Running screens in insertion order, oldest first.
	private static final LinkedHashSet<WeakReference<ScreenImpl>> runningScreens = new LinkedHashSet<>();

	// Iterated over without synchronization, so only accessed on the main thread.
	private static final List<ScreenImpl> activityScreens = new LinkedList<>();

	// Source of the screen identifiers.
	private static final AtomicInteger atomicIdSource = new AtomicInteger(-1);

	/**
	 * States are ordered, so comparing old and new values shows whether a change raises or lowers
	 * the screen, and isVisible relies on VISIBLE and RUNNING both being at least 1.
	 */
	private static final int STATE_INVISIBLE = 0;
	private static final int STATE_VISIBLE = 1;
	private static final int STATE_RUNNING = 2;

	/**
	 * VISIBLE_TEMP skips stopSystemsAsNecessary on a drop; RUNNING_TEMP leaves runningScreens
	 * untouched and refuses to set running, for calls made while that set is being iterated.
	 */
	private static final int FLAG_USE_VISIBLE_STATE_TEMP = 1 << 0;
	private static final int FLAG_USE_RUNNING_STATE_TEMP = 1 << 1;  // Used while still visible

	/**
	 * One instance is reused as this screen's element in runningScreens, because WeakReference
	 * compares by identity and a new reference would never match.
	 */
	private final WeakReference<ScreenImpl> weakSelfRef;

	/**
	 * Weak, so a screen does not keep its activity alive; a cleared reference makes forActivity
	 * discard the screen.
	 */
	private final WeakReference<Activity> weakParentRef;

	// 1 or above means "visible".
	private volatile int state = STATE_INVISIBLE;

	private SafetyUtil.Timer unregisterContextIdTimer;

	private ScreenImpl(Activity weakParentRef) {
		// The counter starts at -1 and increments before use, so the first identifier is "0".
		super(Integer.toString(atomicIdSource.incrementAndGet()));
		weakSelfRef = new WeakReference<ScreenImpl>(this);
		this.weakParentRef = new WeakReference<Activity>(weakParentRef);
		if (weakParentRef != null)
			Logger.log(4000, TAG, null, "[", identifier, "], Init, parent activity [", weakParentRef.toString(), "]");
	}

	@Override
	void reset() {
		super.reset();
	}

	// MARK: - State changes.

	private void adjustState(int state, int flags) {
		SafetyUtil.assertOnMain();

		int oldState = this.state;
		// An unchanged state returns before touching the pending timer.
		if (oldState == state) return;

		// Handle pending disable timer
		if (unregisterContextIdTimer != null) unregisterContextIdTimer.cancel();
		unregisterContextIdTimer = null;

		boolean onlyTempVisible = (flags & FLAG_USE_VISIBLE_STATE_TEMP) != 0;
		boolean onlyTempRunning = (flags & FLAG_USE_RUNNING_STATE_TEMP) != 0;

		if (state == STATE_RUNNING) {
			// Only logged; a jump from invisible to running still proceeds.
			if (oldState != STATE_VISIBLE) {
				Logger.log(2000, TAG, null, "[", identifier,  "] Unexpected attempt to transition state from ", stringForState(oldState), " to ", stringForState(state));
			}
			// Running screens are being iterated over, the collection must not be modified
			if (onlyTempRunning) {
				Logger.log(2000, TAG, null, "[", identifier,  "] Ignoring attempt to set running, cannot modify collection");
				return;
			}
			// When maxScreens is 0 or less the state is left unchanged.
			if (!makeRoomInRunningScreens()) return;
		}

		// Now assign the state for all remaining paths
		this.state = state;
		logState();

		// Call start/stop as needed
		if (this.state < oldState) {
			// During demotion by makeRoomInRunningScreens the iterator has already removed the
			// entry, so removal is skipped.
			if (!onlyTempRunning)
				ScreenImpl.runningScreens.remove(weakSelfRef);
			// Skipped for temporary-visible drops, which include the call made from
			// stopSystemsAsNecessary itself, so that method is not re-entered.
			if (!onlyTempVisible)
				stopSystemsAsNecessary();
			if (this.state == STATE_INVISIBLE) {
				Logger.log(3000, TAG, null, "[", identifier, "] Clearing all handlers and held campaigns, screen no longer visible");
				// Immediate unregistration; the delayed one in registerContextId only covers
				// registration while already invisible.
				campaignDispatcher.unregisterContextId(identifier);
			}
		}
		else {
			if (this.state == STATE_RUNNING) {
				// Re-add to move this screen to the most recent position. Note that since
				// this is a LinkedHashSet, calling add on an existing object has no effect.
				ScreenImpl.runningScreens.remove(weakSelfRef);
				ScreenImpl.runningScreens.add(weakSelfRef);
			}
			// Both visible and running transitions start systems.
			startSystemsAsNecessary();
		}
	}

	/**
	 * Example: maxScreens 3 with 4 running screens gives excess 4 − 2 = 2, so the two oldest are
	 * demoted and one slot stays free. With no config value, 50 is used. With maxScreens 0 or
	 * less, every entry counts as excess and false is returned.
	 */
	private boolean makeRoomInRunningScreens() {
		SafetyUtil.assertOnMain();

		// Remove oldest screens from static collection.
		Integer maxScreens = config.intForKey("maxScreens");
		if (maxScreens == null) maxScreens = 50;

		LinkedHashSet screensSet = ScreenImpl.runningScreens;
		int excessCount = screensSet.size() - Math.max(0, maxScreens - 1);  // Save space for the current Screen

		if (excessCount > 0) {
			Logger.log(2000, TAG, null, "Setting ", Integer.toString(excessCount), "/", Integer.toString(screensSet.size()), " screens to not running due to ", Integer.toString(maxScreens), " max screens");

			// Iterate over the ordered set directly, removing elements through the iterator.
			Iterator<WeakReference<ScreenImpl>> iter = screensSet.iterator();
			// Null or collected entries still use up one unit of excess, and the loop ends early
			// if the set runs out.
			while (excessCount-- > 0 && iter.hasNext()) {
				WeakReference<ScreenImpl> screenRef = iter.next();
				if (screenRef == null) {
					iter.remove();
					Logger.log(2000, TAG, null, "maxScreens found null element");
					continue;
				}
				ScreenImpl screen = screenRef.get();
				if (screen == null) {
					iter.remove();
					Logger.log(2000, TAG, null, "maxScreens found missing strong reference");
					continue;
				}
				// Remove the element before calling $adjustState, which is told not to modify the collection.
				iter.remove();
				if (!screen.isRunning()) {
					SafetyUtil.assertFail(2000, "Screen [" + screen.identifier + "] Already not running", null, false);
					continue;
				}
				// Demotes without stopping systems or modifying the set being iterated.
				screen.adjustState(STATE_VISIBLE, FLAG_USE_VISIBLE_STATE_TEMP | FLAG_USE_RUNNING_STATE_TEMP);
			}
		}

		if (maxScreens > 0) return true;

		Logger.log(2000, TAG, null, "[", identifier,  "] Ignoring attempt to set running, ", Integer.toString(maxScreens), " max screens");
		return false;
	}

	private void logState() {
		Activity activity = weakParentRef.get();
		Logger.log(3000, TAG, null, "[", identifier, "] ", stringForState(state), ", activity: [", activity != null ? activity.toString() : null, "]");
	}

	// MARK: - ContextImpl overrides

	@Override
	protected void stopSystemsAsNecessary() {
		super.stopSystemsAsNecessary();
		// After the base stop, a disabled or uninitialized SDK forces the screen invisible; the
		// temporary-visible flag keeps adjustState from calling back into this method.
		if (lazyMelvalor.get().isDisabledOrNotInitialized())
			adjustState(STATE_INVISIBLE, FLAG_USE_VISIBLE_STATE_TEMP);
	}

	@Override
	protected boolean allowSetActive(boolean active) {
		// Activation also needs the screen to be running; deactivation is allowed whenever the
		// base class allows it or the screen is not running.
		if (active)
			return super.allowSetActive(true) && isRunning();
		else
			return super.allowSetActive(false) || !isRunning();
	}

	@Override
	protected void registerContextId() {
		super.registerContextId();

		// Visible screens are unregistered by adjustState when they become invisible, so they need
		// no timer.
		if (isVisible()) return;

		// Not visible: unregister after the campaign dispatch timeout unless it becomes visible
		if (unregisterContextIdTimer != null) unregisterContextIdTimer.cancel();

		Double campaignDispatchTimeout = config.doubleForKey("campaignDispatchTimeout");
		// A missing or non-positive timeout leaves no delayed unregistration scheduled.
		if (campaignDispatchTimeout == null || campaignDispatchTimeout <= 0.0) {
			unregisterContextIdTimer = null;
			return;
		}
		unregisterContextIdTimer = new SafetyUtil.Timer(SafetyUtil.sMainHandler, new SafetyUtil.SafeRunnable() {
			@Override
			public void runImpl() {
				SafetyUtil.assertOnMain();
				// A null field means adjustState cancelled this timer after it was posted.
				if (unregisterContextIdTimer == null) return;
				unregisterContextIdTimer.cancel();
				unregisterContextIdTimer = null;
				if (isVisible()) return;
				Logger.log(2000, TAG, null, "[", identifier,  "] Clearing all handlers and held campaigns, screen still not visible");
				campaignDispatcher.unregisterContextId(identifier);
			}
		});
		// Seconds to milliseconds: a timeout of 2.5 gives 2500.
		unregisterContextIdTimer.restartWithDelay((long) (campaignDispatchTimeout * 1000f));
	}

	// MARK: - Class-level Screen accessors

	static void startSystemsAllScreens() {
		SafetyUtil.assertOnMain();
		for (ScreenImpl screen : activityScreens)
			screen.startSystemsAsNecessary();
	}

	static void stopSystemsAllScreens() {
		SafetyUtil.assertOnMain();
		for (ScreenImpl screen : activityScreens)
			screen.stopSystemsAsNecessary();
		MelvalorImpl melvalor = (MelvalorImpl) DependencyManager.getMelvalor();
		// When disabled, the list is emptied after stopping, so screens are rebuilt only from
		// later onCreate callbacks.
		if (melvalor.isDisabledOrNotInitialized())
			activityScreens.clear();
	}

	static void resetAllScreens() {
		SafetyUtil.assertOnMain();
		for (ScreenImpl screen : activityScreens)
			screen.reset();
	}

	// MARK: - Screen references and Activity Lifecycle

	static void onCreateActivity(Activity activity) {
		SafetyUtil.assertOnMain();
		if (((MelvalorImpl) DependencyManager.getMelvalor()).isDisabledOrNotInitialized()) return;
		if (activity == null) {
			Logger.log(4000, TAG, null, "onCreateActivity, null");
			return;
		}
		// A second onCreate for the same activity replaces its screen, and the old one is made
		// invisible so its campaigns are unregistered.
		ScreenImpl existingScreen = forActivity(activity, false);
		if (existingScreen != null) {
			Logger.log(2000, TAG, null, "onCreateActivity, removing existing screen [", existingScreen.identifier, "]");
			activityScreens.remove(existingScreen);
			existingScreen.adjustState(STATE_INVISIBLE, 0);
		}
		// Ignorable activities get no screen, so their later lifecycle callbacks return early.
		if (isIgnorableActivity(activity)) {
			Logger.log(4000, TAG, null, "onCreateActivity, ignorable Activity: ", activity.toString());
			return;
		}
		ScreenImpl screen = new ScreenImpl(activity);
		activityScreens.add(screen);
	}

	static void onStartActivity(Activity activity) {
		// Lookups pass false and skip unknown activities silently; only onStopActivity passes true
		// and logs a miss.
		ScreenImpl screen = forActivity(activity, false);
		if (screen == null) return;
		screen.adjustState(STATE_VISIBLE, 0);
	}

	static void onResumeActivity(Activity activity) {
		ScreenImpl screen = forActivity(activity, false);
		if (screen == null) return;
		// Resume makes the screen running; onPauseActivity drops it back to visible.
		screen.adjustState(STATE_RUNNING, 0);
		DependencyManager.getUiManager().onResumeEligibleActivity();
	}

	static void onPauseActivity(Activity activity) {
		ScreenImpl screen = forActivity(activity, false);
		if (screen == null) return;
		screen.adjustState(STATE_VISIBLE, 0);
	}

	static void onStopActivity(Activity activity) {
		ScreenImpl screen = forActivity(activity, true);
		if (screen == null) return;
		screen.adjustState(STATE_INVISIBLE, 0);
	}

	static void onDestroyActivity(Activity activity) {
		ScreenImpl screen = forActivity(activity, false);
		if (screen == null) return;
		Logger.log(4000, TAG, null, "onDestroyActivity, removing screen [", screen.identifier, "]");
		activityScreens.remove(screen);
		screen.adjustState(STATE_INVISIBLE, 0);
	}

	// Only succeeds if a Screen was created for the Activity's lifecycle callbacks.
	public static ScreenImpl forActivity(Activity activity) {
		return forActivity(activity, true);
	}

	// Looks up the Screen for the activity, cleaning up screens whose activity is gone.
	// When logNotFound is set, a missing screen is logged.
	private static ScreenImpl forActivity(Activity activity, boolean ensureRunning) {
		// Checked directly so that a wrong-thread call returns null after the assertion failure.
		if (Looper.myLooper() != SafetyUtil.sMainLooper) {
			SafetyUtil.assertFail(1000, "getScreenForActivity() called from non-main thread", null, true);
			return null;
		}
		if (((MelvalorImpl) DependencyManager.getMelvalor()).isDisabledOrNotInitialized()) return null;

		// A linear scan that also prunes null entries and screens whose activity has been
		// collected, matching the activity with equals.
		Iterator<ScreenImpl> it = activityScreens.iterator();
		while (it.hasNext()) {
			ScreenImpl screen = it.next();
			if (screen == null) {
				it.remove();
				Logger.log(2000, TAG, null, "getScreenForActivity(): cleanup found null reference");
				continue;
			}

			Activity parentActivity = screen.weakParentRef.get();
			// Clean up Screens that are missing parents
			if (parentActivity == null) {
				Logger.log(2000, TAG, null, "forActivity: cleanup found screen [", screen.identifier, "] with missing activity");
				it.remove();
				// A pruned screen is made invisible, which unregisters its identifier.
				screen.adjustState(STATE_INVISIBLE, 0);
				continue;
			}
			if (parentActivity.equals(activity)) return screen;
		}

		if (activity == null) {
			Logger.log(2000, TAG, new NullPointerException(), "forActivity: activity null");
		}
		else if (ensureRunning) {
			Logger.log(2000, TAG, null, "forActivity: screen not found, called outside lifecycle or ignorable activity: ", activity.toString());
		}
		return null;
	}

	/**
	 * Counts weak references, including any whose screen has already been collected.
	 */
	static int runningWeakRefCount() {
		SafetyUtil.assertOnMain();
		return ScreenImpl.runningScreens.size();
	}

	// MARK: - Other statics

	static Activity lastRunningActivity() {
		SafetyUtil.assertOnMain();
		// Copied into a LinkedList to walk from the newest entry, skipping collected screens,
		// screens that are not running and activities without a window.
		Iterator<WeakReference<ScreenImpl>> descendingIterator = new LinkedList<>(runningScreens).descendingIterator();
		while (descendingIterator.hasNext()) {
			ScreenImpl screen = descendingIterator.next().get();
			if (screen == null || !screen.isRunning()) continue;
			Activity activity = screen.weakParentRef.get();
			if (activity == null || activity.getWindow() == null) continue;
			return activity;
		}
		return null;
	}

	static void setIgnorableClassNames(JSONArray array) {
		SafetyUtil.assertOnMain();
		HashSet<String> nextSet = new HashSet<>();
		// A null or empty array clears the set.
		if (array != null && array.length() > 0) {
			for (int i = 0; i < array.length(); i++) {
				String itemClassName = JSONUtil.arrayGetString(array, i);
				if (itemClassName != null)
					nextSet.add(itemClassName);
			}
		}
		ignorableClassNames = nextSet;
	}

	// Some activities are created by the SDK or otherwise should not be used as screens.
	private static boolean isIgnorableActivity(Activity activity) {
		SafetyUtil.assertOnMain();
		if (activity == null) {
			Logger.log(4000, TAG, null, "isIgnorableActivity: null");
			return true;
		}

		// Exact class match only, so subclasses are not caught here.
		if (activity.getClass() == MelvalorActivity.class) {
			Logger.log(4000, TAG, null, "isIgnorableActivity: Melvalor Activity");
			return true;
		}

		Intent intent = activity.getIntent();
		// Always allow testing activities.
		if (intent != null && "MelvalorTesting".equals(intent.getAction())) {
			// Testing activities return before the window and class-name checks.
			return false;
		}

		if (activity.getWindow() == null) {
			Logger.log(4000, TAG, null, "isIgnorableActivity: has no window: ", activity.toString());
			return true;
		}

		int windowType = activity.getWindow().getAttributes().type;

		// Window types from 2000 (FIRST_SYSTEM_WINDOW) up are system windows
		if (windowType > 1999) {
			Logger.log(4000, TAG, null, "isIgnorableActivity: has system window: ", activity.toString());
			return true;
		}

		// Matched against the fully qualified class name.
		if (ignorableClassNames.contains(activity.getClass().getName())) {
			Logger.log(4000, TAG, null, "isIgnorableActivity: ignorable class: ", activity.getClass().getName());
			return true;
		}
		return false;
	}

	// MARK: - Other

	private boolean isVisible() {
		return state >= STATE_VISIBLE;
	}

	private static String stringForState(int state) {
		switch (state) {
			case STATE_RUNNING: return "Running";
			case STATE_VISIBLE: return "Visible";
			case STATE_INVISIBLE: return "Invisible";
			// Unknown state values log as an empty string.
			default: return "";
		}
	}

	// MARK: - Screen

	public boolean isRunning() {
		// Only RUNNING counts; a visible screen is not running.
		return state == STATE_RUNNING;
	}
}
