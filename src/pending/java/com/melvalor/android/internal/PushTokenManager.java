/*
 * Tracks a Firebase push token and queues an update event holding the current and previous token
 * whenever the token changes while push notifications are enabled in config.
 * startSystemsAsNecessary sets the running flag, runs a one-time reflective token fetch and queues
 * an event for any token already held. Tokens passed to handlePushToken are moved onto the main
 * thread, filtered and stored, and then another event is queued. The running flag and both token
 * fields are only touched on the main thread, as the asserts require. Stopping clears the tokens
 * when push notifications are off or the SDK is disabled.
 */
package com.melvalor.android.internal;

import com.melvalor.android.Melvalor;
import com.melvalor.android.internal.util.JSONUtil;
import com.melvalor.android.internal.util.Logger;
import com.melvalor.android.internal.util.SafetyUtil;
import com.melvalor.android.internal.util.StringUtil;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;

import org.json.JSONObject;

class PushTokenManager {

	protected static final String TAG = "PushTokenManager";

	private static final String SIMULATED_ENDPOINT = "ptu";

	private static final String KEY_FIREBASE_PLATFORM = "GCM";
	private static final String KEY_LATEST_TOKEN = "token";
	private static final String KEY_PREVIOUS_TOKEN = "previous";

	/**
	 * Static, so a single lazy fetcher is shared by every instance of this class and survives
	 * reset.
	 */
	private static final DependencyManager.LazyNullable<Runnable> firebaseTokenFetcher = lazyFirebaseTokenFetcher();

	private Config config;
	private QueuedEventSender queuedEventSender;

	/**
	 * Only true between a start and the next stop; handlePushToken and enqueuePushTokenUpdateEvent
	 * do nothing while it is false.
	 */
	private boolean running;
	private String pushToken;
	/**
	 * Holds the token replaced by the latest change until an event carrying it has been queued.
	 */
	private String previousPushToken;

	PushTokenManager() {
		getDependencies();
	}

	private void getDependencies() {
		config = DependencyManager.getConfig();
		queuedEventSender = DependencyManager.getQueuedEventSender();
	}

	// MARK: - Lifecycle

	void startSystemsAsNecessary() {
		SafetyUtil.assertOnMain();
		// Repeated starts are no-ops, so the fetch and the first event happen once per start.
		if (running) return;
		if (!usePushNotifications()) {
			stop(true); return;
		}
		running = true;
		// The fetch reports its token asynchronously, so the event queued next only carries a
		// token already held, and it returns early if there is none.
		tryFetchingFirebaseFCMToken();
		enqueuePushTokenUpdateEvent();
	}

	// Clears the tokens when disabled, only stops when merely not started
	void stopSystemsAsNecessary() {
		SafetyUtil.assertOnMain();
		MelvalorImpl melvalor = (MelvalorImpl) DependencyManager.lazyGetMelvalor().get();
		if (melvalor.isDisabled()) {
			stop(true);
		}
		else if (!melvalor.isStarted()) {
			stop(false);
		}
	}

	/**
	 * Only re-reads the config and event sender; the tokens and running flag are kept.
	 */
	void reset() {
		SafetyUtil.assertOnMain();
		getDependencies();
	}

	// MARK: - Handle push token

	void handlePushToken(String token) {
		if (!StringUtil.isValid(token)) return;
		SafetyUtil.runOnMain(new SafetyUtil.SafeRunnable() {
			@Override
			public void runImpl() {
				SafetyUtil.assertOnMain();
				// Tokens that arrive while stopped are dropped, not saved for the next start.
				if (!running) return;
				if (!isFirebaseTokenValid(token)) return;
				// Example: with pushToken "A", receiving "B" sets previous to "A" and current to
				// "B" and queues both; receiving "B" again queues nothing.
				if (token.equals(pushToken)) return;

				previousPushToken = pushToken;
				pushToken = token;
				// Only the first four characters reach the log.
				Logger.log(3000, TAG, null, "Accepting token: " + token.substring(0, Math.min(token.length(), 4)) + "...");
				enqueuePushTokenUpdateEvent();
			}
		});
	}

	void enqueuePushTokenUpdateEvent() {
		SafetyUtil.assertOnMain();
		if (!usePushNotifications()) return;
		if (!running) return;
		// With neither token there is nothing to report.
		if (pushToken == null && previousPushToken == null) return;
		JSONObject baseParams = ((MelvalorImpl) DependencyManager.lazyGetMelvalor().get()).buildBaseParams();
		// If base params are unavailable the event is abandoned, and previousPushToken is kept, so
		// the next event still carries it.
		if (baseParams == null) return;
		JSONObject jsonObject = new JSONObject();
		JSONObject innerObject = new JSONObject();
		if (pushToken != null) {
			JSONUtil.put(innerObject, KEY_LATEST_TOKEN, pushToken);
		}
		if (previousPushToken != null) {
			JSONUtil.put(innerObject, KEY_PREVIOUS_TOKEN, previousPushToken);
		}
		// Produces a string like {"GCM":{"token":"B","previous":"A"}}, stored under "_ptu" in the
		// base params.
		JSONUtil.put(jsonObject, KEY_FIREBASE_PLATFORM, innerObject);
		JSONUtil.put(baseParams, "_ptu", jsonObject.toString());
		JSONUtil.put(baseParams, ".se", SIMULATED_ENDPOINT);
		Logger.log(3000, TAG, null, "Firebase push token update event");
		queuedEventSender.addEvent(baseParams);
		// Cleared only after enqueueing, so a replaced token goes into at most one event, while
		// the current token is sent every time.
		previousPushToken = null;
	}

	/**
	 * With false, only running is cleared and the tokens are kept for the next start.
	 */
	private void stop(boolean requirePushNotifications) {
		SafetyUtil.assertOnMain();
		running = false;
		if (requirePushNotifications) {
			pushToken = null;
			previousPushToken = null;
		}
	}

	private boolean isFirebaseTokenValid(String token) {
		// "MESSENGER" and "AP" are rejected as not being real tokens
		return StringUtil.isValid(token) && !token.equals("MESSENGER") && !token.equals("AP");
	}

	// MARK: - Config

	private boolean usePushNotifications() {
		SafetyUtil.assertOnMain();
		Boolean result = config.boolForKey("usePushNotifications");
		// A missing key counts as disabled.
		return result != null && result;
	}

	void onConfigUpdate() {
		SafetyUtil.assertOnMain();
		// Only a running manager stops here; a stopped one rechecks config on its next start.
		if (running && !usePushNotifications()) {
			stop(true);
		}
	}

	// MARK: - Firebase

	private void tryFetchingFirebaseFCMToken() {
		// Null when the Firebase classes or methods were not found, in which case no fetch runs.
		Runnable runnable = firebaseTokenFetcher.get();
		if (runnable != null) {
			runnable.run();
		}
	}

	// Returns a lazy object providing a runnable that will attempt to obtain and store the Firebase
	// device token, or null if Firebase is apparently not being used or no way to fetch the token was found.
	// Uses pure reflection so Firebase is not a required dependency.
	private static DependencyManager.LazyNullable<Runnable> lazyFirebaseTokenFetcher() {
		return new DependencyManager.LazyNullable<Runnable>() {
			@Override
			protected Runnable provideOnce() {
				// Confirm FirebaseInstanceId is available
				Class<?> fiiClass;
				try {
					fiiClass = Class.forName("com.google.firebase.iid.FirebaseInstanceId");
				}
				catch (Exception e) {
					Logger.log(4000, TAG, null, "Class FirebaseInstanceId not found. App not using Firebase, or an unsupported version.");
					return null;
				}
				// Confirm FirebaseMessaging is available
				try {
					Class.forName("com.google.firebase.messaging.FirebaseMessaging");
				}
				catch (Exception e) {
					Logger.log(4000, TAG, null, "Class FirebaseMessaging not found. App not using Firebase Messaging, or an unsupported version.");
					return null;
				}
				Runnable runnable;

				// Try getInstanceId() with a success listener
				runnable = tryFetcherGetInstance(fiiClass);
				if (runnable != null) return runnable;
				// Fall back to getToken()
				runnable = tryFetcherGetToken(fiiClass);
				if (runnable != null) return runnable;
				// Fail if none found
				Logger.log(2000, TAG, null, "Unable to fetch Firebase token");
				return null;
			}
		};
	}

	/**
	 * Resolves every reflective class and method up front, so any missing one makes it return null
	 * and lets the caller fall back. The returned runnable calls getInstance().getInstanceId() and
	 * attaches a dynamic-proxy OnSuccessListener whose callback reads InstanceIdResult.getToken
	 * and passes it to setFirebaseToken.
	 */
	private static Runnable tryFetcherGetInstance(Class<?> fiiClass) {
		try {
			final Method methodGetInstance = fiiClass.getDeclaredMethod("getInstance");
			final Method methodGetInstanceId = fiiClass.getDeclaredMethod("getInstanceId");
			Class<?> iirClass = Class.forName("com.google.firebase.iid.InstanceIdResult");
			final Method methodGetToken = iirClass.getDeclaredMethod("getToken");

			Class<?> osListenerClass = Class.forName("com.google.android.gms.tasks.OnSuccessListener");
			Object onSuccessListenerProxy = Proxy.newProxyInstance(osListenerClass.getClassLoader(),
				new Class<?>[] { osListenerClass }, new InvocationHandler() {
					@Override
					public Object invoke(Object proxy, Method method, Object[] args) {
						try {
							String token = (String) methodGetToken.invoke(args[0]);
							Melvalor.getInstance().setFirebaseToken(token);  // Re-fetch instance; may not be the original!
						}
						catch (Exception e) {
							Logger.log(2000, TAG, null, "Unable to fetch Firebase token");
						}
						return null;
					}
			});

			Class<?> taskClass = Class.forName("com.google.android.gms.tasks.Task");
			final Method methodAddOnSuccessListener = taskClass.getDeclaredMethod("addOnSuccessListener", new Class<?>[] { osListenerClass });

			return new Runnable() {
				@Override
				public void run() {
					try {
						Object instance = methodGetInstance.invoke(null);
						Object task = methodGetInstanceId.invoke(instance);
						methodAddOnSuccessListener.invoke(task, onSuccessListenerProxy);
					}
					catch (Exception e) {
						Logger.log(2000, TAG, null, "Unable to fetch Firebase token");
					}
				}
			};
		}
		catch (Exception e) {
			return null;  // Failure
		}
	}

	/**
	 * Fallback path: getToken on the instance is invoked inside a background task, not on the
	 * thread that runs the returned runnable.
	 */
	private static Runnable tryFetcherGetToken(Class<?> fiiClass) {
		try {
			Method methodGetToken = fiiClass.getDeclaredMethod("getToken");
			final Method methodGetInstance = fiiClass.getDeclaredMethod("getInstance");
			final SafetyUtil.SafeRunnable bgTask = new SafetyUtil.SafeRunnable() {
				@Override
				public void runImpl() {
					try {
						Object instance = methodGetInstance.invoke(null);
						String token = (String) methodGetToken.invoke(instance);
						Melvalor.getInstance().setFirebaseToken(token);  // Re-fetch instance; may not be the original!
					}
					catch (Exception e) {
						Logger.log(2000, TAG, null, "Unable to fetch Firebase token");
					}
				}
			};

			return new Runnable() {
				@Override
				public void run() {
					SafetyUtil.runInBackground(bgTask);
				}
			};
		}
		catch (Exception e) {
			return null;  // Failure
		}
	}
}
