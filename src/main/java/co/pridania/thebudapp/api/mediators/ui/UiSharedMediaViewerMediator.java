/*
 * Serves as the abstract base for screens that show shared media and turns three notifications
 * into calls on that screen. Mic state changes go to onMicStateChanged. Real-time group updates
 * are filtered down to the current top group and then applied on the main thread. A temporary
 * disconnect goes to onTemporaryDisconnect. Subclasses hold the rendered group through getSdkGroup
 * and redraw it in onSharedMediaUpdate. After each redraw, CoreMediaShareMediator diffs the old
 * and new group and reports the changes back to this mediator as its
 * OnMediaShareStateChangedListener.
 */
package co.pridania.thebudapp.api.mediators.ui;

import co.pridania.thebudapp.api.interfaces.OnMicStateChangedListener;
import co.pridania.thebudapp.api.mediators.core.CoreMediaShareMediator;
import co.pridania.thebudapp.api.mediators.core.OnMediaShareStateChangedListener;
import co.pridania.thebudapp.manager.App;
import co.pridania.thebudapp.ui.activity.SimpleActivity;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.group.Group;
import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SdkGroup;
import com.belravan.client.sdk.dataobjects.group.SdkGroupUpdate;

import java.util.List;

import org.puremvc.java.multicore.interfaces.INotification;

public abstract class UiSharedMediaViewerMediator extends UiProgressMediator
		implements OnMicStateChangedListener, OnMediaShareStateChangedListener {

	public static final String NAME = UiSharedMediaViewerMediator.class.getSimpleName();

	/**
	 * Constructor.
	 * @param activity SimpleActivity
	 */
	public UiSharedMediaViewerMediator(String p_mediatorName, SimpleActivity activity) {
		super(p_mediatorName, activity);
	}

	/**
	 * Returns false for every subclass unless a subclass overrides it.
	 */
	@Override
	protected boolean hasCorePart() {
		return false;
	}

	@Override
	public void handleNotification(INotification notification) {
		final String notificationName = notification.getName();
		final String notificationType = notification.getType();

		Utils.MVC_TRACE_LOGGER.d(
			String.format("handleNotification name=%s, type=%s", notificationName, notificationType));

		// Only the three names from listNotificationInterests reach this switch, and any other
		// name throws, so both lists must change together.
		switch (notificationName) {
			case "SdkMediaMicStateChanged":
				onMicStateChanged((Boolean) notification.getBody());
				break;
			case "SdkGroupsRealTimeUpdated":
				// This is an unchecked cast, so the body must be a List of SdkGroup; an empty list
				// passes through the loop with no effect.
				List<SdkGroup> changedGroups = (List<SdkGroup>) notification.getBody();
				// get top group id
				GroupId topGroupId = App.preferenceManager.getTopGroup().getGroup().getGroupId();
				// Every group whose id differs from the top group is skipped, so updates to
				// background groups never touch this screen.
				for(final SdkGroup changedGroup : changedGroups) {
					if (!changedGroup.getGroup().getGroupId().equals(topGroupId)) {
						continue;
					}

					// The UI work is posted to the main thread because this notification can
					// arrive on another thread.
					mMainThreadHandler.post(new Runnable() {
						@Override
						public void run() {
							// keep the group rendered before the update to compare with the new one
							SdkGroup lastRenderedGroup = getSdkGroup();
							//update UI
							onSharedMediaUpdate(changedGroup);
							// The mediator passes itself as the listener, so each change found
							// between the old and new group comes back through its own
							// OnMediaShareStateChangedListener callbacks.
							CoreMediaShareMediator.detectChangesAndNotifyListener(lastRenderedGroup, changedGroup,
								UiSharedMediaViewerMediator.this);
						}
					});
					break; //no multi object for updating
				}
				break;
			case "SdkGroupConnectionStateUpdated":
				SdkGroupUpdate update = (SdkGroupUpdate)notification.getBody();
				// Only TEMPORARY_DISCONNECTED triggers the hook; every other connection state is
				// ignored here.
				if (update.getConnectionState() == Group.ConnectionState.TEMPORARY_DISCONNECTED) {
					onTemporaryDisconnect();
				}
				break;
			default:
				throw new UnsupportedOperationException("handleNotification not supported for " + notification);
		}
	}

	@Override
	public String[] listNotificationInterests() {
		return new String[]{
				"SdkGroupsRealTimeUpdated",
				"SdkGroupConnectionStateUpdated",
				"SdkMediaMicStateChanged"};
	}

	/**
	 * This must return the group currently on screen, since it is read before onSharedMediaUpdate
	 * replaces it.
	 */
	protected abstract SdkGroup getSdkGroup();
	protected abstract void onSharedMediaUpdate(SdkGroup sdkGroup);
	protected abstract void onTemporaryDisconnect();
}
