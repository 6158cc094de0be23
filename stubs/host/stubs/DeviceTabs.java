// Stands in for the device's tabs and embedded activities. Robolectric fakes TabActivity and TabHost
// (getTabHost gives a detached TabHost, a tab's activity never starts) and cannot launch an activity
// inside another one. With these shadows the framework's own TabActivity and TabHost run, and the
// LocalActivityManager of an ActivityGroup starts its activities with Robolectric's controller:
// one resumed at a time, as on a device, the same one kept for the same intent, a new one for
// FLAG_ACTIVITY_CLEAR_TOP. Registered in src/test/resources/robolectric.properties.
package stubs;

import android.app.LocalActivityManager;
import android.app.TabActivity;
import android.content.Intent;
import android.view.Window;
import android.widget.TabHost;

import java.util.HashMap;
import java.util.Map;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowActivityGroup;
import org.robolectric.shadows.ShadowViewGroup;

public class DeviceTabs {

	@Implements(TabActivity.class)
	public static class Activity extends ShadowActivityGroup {
	}

	@Implements(TabHost.class)
	public static class Host extends ShadowViewGroup {
	}

	@Implements(TabHost.TabSpec.class)
	public static class Spec {
	}

	@Implements(LocalActivityManager.class)
	public static class Manager {
		private final Map<String, ActivityController<?>> activities = new HashMap<String, ActivityController<?>>();
		private final Map<String, Intent> intents = new HashMap<String, Intent>();
		private ActivityController<?> current;
		private boolean resumed, currentResumed;

		@Implementation
		protected Window startActivity(String id, Intent intent) throws ClassNotFoundException {
			ActivityController<?> controller = activities.get(id);
			boolean same = controller != null && intents.get(id).filterEquals(intent)
					&& (intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) == 0;
			if (controller != current || !same) pauseCurrent();
			if (!same) {
				if (controller != null) controller.stop().destroy();
				Class<? extends android.app.Activity> type = Class.forName(intent.getComponent().getClassName(), true,
						getClass().getClassLoader()).asSubclass(android.app.Activity.class);
				controller = Robolectric.buildActivity(type, intent).create().start().postCreate(null);
				activities.put(id, controller);
			}
			intents.put(id, intent);
			current = controller;
			if (resumed) resumeCurrent();
			return controller.get().getWindow();
		}

		@Implementation
		protected void dispatchResume() {
			resumed = true;
			resumeCurrent();
		}

		@Implementation
		protected void dispatchPause(boolean finishing) {
			resumed = false;
			pauseCurrent();
		}

		@Implementation
		protected android.app.Activity getCurrentActivity() {
			return current == null ? null : current.get();
		}

		@Implementation
		protected android.app.Activity getActivity(String id) {
			ActivityController<?> controller = activities.get(id);
			return controller == null ? null : controller.get();
		}

		private void resumeCurrent() {
			if (current != null && !currentResumed) current.resume();
			currentResumed = current != null;
		}

		private void pauseCurrent() {
			if (current != null && currentResumed) current.pause();
			currentResumed = false;
		}
	}
}
