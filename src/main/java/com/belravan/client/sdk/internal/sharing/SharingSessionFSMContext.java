/*
 * Drives one media-sharing session through a four-state machine: NotStarted, Starting,
 * SharingMedia and SharingPaused. Callers fire events through the synchronized trigger methods on
 * the context. Each trigger records its event name and hands the call to the current state object,
 * which runs actions on the shared owner and then sets the next state. The owner is not
 * serialized, so setOwner must be called after deserialization and before the first event.
 * enterStartState should run once, after the owner is set, so that the initial state's entry
 * actions run.
 */
package com.belravan.client.sdk.internal.sharing;

import com.belravan.client.sdk.dataobjects.group.GroupId;
import com.belravan.client.sdk.dataobjects.group.SharedMediaInfo;
import com.belravan.client.sdk.dataobjects.group.SharedPhoto;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Stack;

import statemap.FSMContext;
import statemap.State;
import statemap.StateUndefinedException;
import statemap.TransitionUndefinedException;

/**
 * Holds the current state, the optional state stack and the owner that every state action calls.
 * All trigger methods are synchronized on this context, so events from different threads are
 * handled one at a time.
 */
public class SharingSessionFSMContext extends FSMContext implements Serializable
{
	private static final long serialVersionUID=1L;

	// Member methods.
	//

	public SharingSessionFSMContext(SharingSessionFSMProxy owner)
	{
		// With no explicit state, a session starts in NotStarted.
		this (owner, SharingSessionProxyMap.NotStarted);
	}

	public SharingSessionFSMContext(SharingSessionFSMProxy owner, SharingSessionFSMProxyState initState)
	{
		// The base constructor only records the initial state. No entry action runs until
		// enterStartState is called.
		super (initState);

		// The owner receives every action call; a null owner here would make the first action
		// throw.
		_owner = owner;
	}

	@Override
	public synchronized void enterStartState()
	{
		// For the default start state this runs NotStarted.entry, which resets all sharing info on
		// the owner and marks the task as ended.
		getState().entry(this);
		return;
	}

	public synchronized void endSession()
	{
		// Every trigger follows the same pattern. It stores the event name so an
		// undefined-transition error can report it, dispatches to the current state, then clears
		// the name. If the state throws, the reset below is skipped.
		_transition = "endSession";
		getState().endSession(this);
		_transition = "";
		return;
	}

	public synchronized void mediaSharingResumed()
	{
		_transition = "mediaSharingResumed";
		getState().mediaSharingResumed(this);
		_transition = "";
		return;
	}

	public synchronized void pauseMediaSharing()
	{
		_transition = "pauseMediaSharing";
		getState().pauseMediaSharing(this);
		_transition = "";
		return;
	}

	public synchronized void resumeMediaSharing()
	{
		_transition = "resumeMediaSharing";
		getState().resumeMediaSharing(this);
		_transition = "";
		return;
	}

	public synchronized void selectedPhotoAtIndex(int index)
	{
		_transition = "selectedPhotoAtIndex";
		// In NotStarted and Starting this event is ignored without error.
		// SharingSessionProxyMap_Default turns it into a no-op, and neither of those states
		// overrides it.
		getState().selectedPhotoAtIndex(this, index);
		_transition = "";
		return;
	}

	public synchronized void selectedPhotoCreated(SharedPhoto sharedPhoto, int index)
	{
		_transition = "selectedPhotoCreated";
		getState().selectedPhotoCreated(this, sharedPhoto, index);
		_transition = "";
		return;
	}

	public synchronized void selectedPhotoCreationFailed()
	{
		_transition = "selectedPhotoCreationFailed";
		getState().selectedPhotoCreationFailed(this);
		_transition = "";
		return;
	}

	public synchronized void selectedPhotoSharingFailed()
	{
		_transition = "selectedPhotoSharingFailed";
		getState().selectedPhotoSharingFailed(this);
		_transition = "";
		return;
	}

	public synchronized void shareCreatedPhoto(SharedMediaInfo mediaInfoToShare, int index)
	{
		_transition = "shareCreatedPhoto";
		getState().shareCreatedPhoto(this, mediaInfoToShare, index);
		_transition = "";
		return;
	}

	public synchronized void shareLiveVideo()
	{
		_transition = "shareLiveVideo";
		// Ignored in NotStarted and Starting for the same reason as selectedPhotoAtIndex. It
		// starts live video only in SharingMedia and SharingPaused.
		getState().shareLiveVideo(this);
		_transition = "";
		return;
	}

	public synchronized void sharingLiveVideoFailed()
	{
		_transition = "sharingLiveVideoFailed";
		getState().sharingLiveVideoFailed(this);
		_transition = "";
		return;
	}

	public synchronized void start(GroupId groupId)
	{
		_transition = "start";
		// Defined only in NotStarted, where it leads to Starting, and in Starting, where a
		// repeated start is ignored. Any other state throws TransitionUndefinedException.
		getState().start(this, groupId);
		_transition = "";
		return;
	}

	public synchronized void startFailed(String errorType)
	{
		_transition = "startFailed";
		// Acts only in Starting, where it ends the attempt and returns to NotStarted with the
		// error type passed to the client.
		getState().startFailed(this, errorType);
		_transition = "";
		return;
	}

	public synchronized void started(GroupId groupId)
	{
		_transition = "started";
		// Acts only in Starting, where it moves the session to SharingMedia and begins sharing for
		// the given group.
		getState().started(this, groupId);
		_transition = "";
		return;
	}

	public SharingSessionFSMProxyState getState()
		throws StateUndefinedException
	{
		// The state is null while a transition's actions are running, because each transition
		// clears it first. A trigger fired from inside an owner action therefore fails here with
		// StateUndefinedException.
		if (_state == null)
		throw (new StateUndefinedException());

		return ((SharingSessionFSMProxyState) _state);
	}

	protected SharingSessionFSMProxy getOwner()
	{
		return (_owner);
	}

	public void setOwner(SharingSessionFSMProxy owner)
	{
		// The owner is transient, so after deserialization this must be called before any event
		// fires.
		if (owner == null)
		throw (new NullPointerException("null owner"));
		else
		_owner = owner;
		return;
	}

	public SharingSessionFSMProxyState valueOf(int stateId)
		throws ArrayIndexOutOfBoundsException
	{
		// Ids match positions in _States, so valueOf(2) returns SharingMedia. Any id outside 0 to
		// 3 throws ArrayIndexOutOfBoundsException.
		return (SharingSessionFSMContext._States[stateId]);
	}

	// Serialization methods.
	//

	private void writeObject(ObjectOutputStream ostream)
		throws IOException
	{
		int i;
		int size;

		// The stream layout is the stack depth, then each stacked state's id from bottom to top,
		// then the current state's id. For example, an empty stack with SharingMedia current
		// writes 0 then 2.
		size = (_stateStack == null) ? 0 : _stateStack.size();
		ostream.writeInt(size);

		for (i = 0; i < size; ++i)
		{
			ostream.writeInt(((SharingSessionFSMProxyState) _stateStack.get(i)).getId());
		}

		// The current state's id is written last, and readObject reads it last; the two orders
		// must match.
		ostream.writeInt(_state.getId());

		return;
	}

	@SuppressWarnings (value = "unchecked")
	private void readObject(ObjectInputStream istream)
		throws IOException
	{
		int i;
		int size;

		size = istream.readInt();

		// A depth of 0 restores a null stack rather than an empty one, matching the null check in
		// writeObject.
		if (size == 0)
		{
			_stateStack = null;
		}
		else
		{
			_stateStack = new Stack<State>();

			for (i = 0; i < size; ++i)
			{
				// Ids are looked up in _States, so a stream holding 1, 3, 2 restores a stack
				// containing SharingPaused with SharingMedia as the current state.
				_stateStack.add(i, SharingSessionFSMContext._States[istream.readInt()]);
			}
		}

		// Only state ids are read, so the owner stays null until setOwner is called.
		_state = SharingSessionFSMContext._States[istream.readInt()];

		return;
	}

	// Static elements.
	//

	private static transient SharingSessionFSMProxyState[] _States =
	{
		SharingSessionProxyMap.NotStarted,
		SharingSessionProxyMap.Starting,
		SharingSessionProxyMap.SharingMedia,
		SharingSessionProxyMap.SharingPaused,
	};

	// Member data.
	//
	private transient SharingSessionFSMProxy _owner;

	// Inner classes.
	//

	protected static class SharingSessionProxyMap_Default
	extends
		SharingSessionFSMProxyState
	{
		private static final long serialVersionUID=1L;

		// Member methods.
		//

		protected SharingSessionProxyMap_Default(String name, int id)
		{
			super (name, id);
		}

		@Override
		protected void selectedPhotoAtIndex(SharingSessionFSMContext context, int index)
		{
			// Overrides the base behaviour, which would throw. The event only logs when debugging
			// is on and leaves the state unchanged.
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.Default");
			}
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.Default.selectedPhotoAtIndex(int index)");
			}
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.Default.selectedPhotoAtIndex(int index)");
			}
			return;
		}

		@Override
		protected void shareLiveVideo(SharingSessionFSMContext context)
		{
			// Like selectedPhotoAtIndex, this keeps the event from reaching Default in states that
			// do not handle it.
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.Default");
			}
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.Default.shareLiveVideo()");
			}
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.Default.shareLiveVideo()");
			}
			return;
		}
	}

	/**
	 * Each state is a single shared instance. Its id is its position in _States, which the
	 * serialization code and valueOf depend on.
	 */
	abstract static class SharingSessionProxyMap
	{
		// Member data.
		//
		public static final SharingSessionProxyMap_NotStarted NotStarted
			= new SharingSessionProxyMap_NotStarted("SharingSessionProxyMap.NotStarted", 0);
		public static final SharingSessionProxyMap_Starting Starting
			= new SharingSessionProxyMap_Starting("SharingSessionProxyMap.Starting", 1);
		public static final SharingSessionProxyMap_SharingMedia SharingMedia
			= new SharingSessionProxyMap_SharingMedia("SharingSessionProxyMap.SharingMedia", 2);
		public static final SharingSessionProxyMap_SharingPaused SharingPaused
			= new SharingSessionProxyMap_SharingPaused("SharingSessionProxyMap.SharingPaused", 3);
	}

	/**
	 * Paused state. Resuming takes two steps: resumeMediaSharing starts a resume call while
	 * staying paused, and mediaSharingResumed later moves to SharingMedia. Sharing a photo,
	 * sharing live video or selecting a photo also resumes sharing directly.
	 */
	private static final class SharingSessionProxyMap_SharingPaused
	extends
		SharingSessionProxyMap_Default
	{
		private static final long serialVersionUID=1L;

		// Member methods.
		//

		private SharingSessionProxyMap_SharingPaused(String name, int id)
		{
			super (name, id);
		}

		@Override
		protected void endSession(SharingSessionFSMContext context)
		{
			// The owner is read before the state is cleared, so all the actions below use this
			// local copy.
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingPaused");
			}
			// Exit runs before the state is cleared, while getState still returns this state.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingPaused.endSession()");
			}
			// From here until the finally block there is no current state.
			context.clearState();
			try
			{
				// The true flag is passed on every ending or failure path; only the pause from
				// SharingMedia passes false. Uploads and live video are cancelled before the group
				// and client are told that the session ended.
				ctxt.cancelUploadingPhotosAndClearCache(true);

				ctxt.cancelSharingLiveVideo();

				ctxt.updateGroupOnSharingSessionEnded();

				ctxt.notifyClientOnSharingSessionEnded();

				ctxt.endSharingSession();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingPaused.endSession()");
				}
				// Inside finally, so the machine reaches NotStarted and its entry reset runs even
				// if an action throws. The exception still propagates to the caller.
				context.setState(SharingSessionProxyMap.NotStarted);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void mediaSharingResumed(SharingSessionFSMContext context)
		{
			// Completes the resume started by resumeMediaSharing.
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingPaused");
			}
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingPaused.mediaSharingResumed()");
			}
			context.clearState();
			try
			{
				// The group is updated before the client is notified, the same order used on every
				// other path.
				ctxt.updateGroupOnSharingSessionResumed();

				ctxt.notifyClientOnSharingSessionResumed();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingPaused.mediaSharingResumed()");
				}
				// Entry on SharingMedia is inherited and does nothing.
				context.setState(SharingSessionProxyMap.SharingMedia);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void pauseMediaSharing(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingPaused");
			}
			// Internal transition: the current state is saved and put back afterwards. Exit and
			// entry are not called.
			SharingSessionFSMProxyState endState = context.getState();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingPaused.pauseMediaSharing()");
			}
			context.clearState();
			try
			{
				// A second pause while paused cancels any pending resume call and stays paused.
				ctxt.cancelResumeMediaSharingCall();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingPaused.pauseMediaSharing()");
				}
				context.setState(endState);
			}
			return;
		}

		@Override
		protected void resumeMediaSharing(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingPaused");
			}
			// Stays paused until mediaSharingResumed arrives.
			SharingSessionFSMProxyState endState = context.getState();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingPaused.resumeMediaSharing()");
			}
			context.clearState();
			try
			{
				// Live video is resumed before the resume call starts.
				ctxt.resumeSharingLiveVideo();

				ctxt.startResumeMediaSharingCall();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingPaused.resumeMediaSharing()");
				}
				context.setState(endState);
			}
			return;
		}

		@Override
		protected void selectedPhotoAtIndex(SharingSessionFSMContext context, int index)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingPaused");
			}
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingPaused.selectedPhotoAtIndex(int index)");
			}
			context.clearState();
			try
			{
				// Selecting a photo while paused resumes the session directly. No resume call is
				// involved.
				ctxt.updateGroupOnSharingSessionResumed();

				ctxt.refreshUploadWithSelectedPhotoAtIndex(index);

				ctxt.notifyClientOnSharingSessionResumed();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingPaused.selectedPhotoAtIndex(int index)");
				}
				// The refreshed upload carries on in SharingMedia.
				context.setState(SharingSessionProxyMap.SharingMedia);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void selectedPhotoCreated(SharingSessionFSMContext context, SharedPhoto sharedPhoto, int index)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingPaused");
			}
			// A created photo is reported to the client without changing state, the same as in
			// SharingMedia.
			SharingSessionFSMProxyState endState = context.getState();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingPaused.selectedPhotoCreated(SharedPhoto sharedPhoto, int index)");
			}
			context.clearState();
			try
			{
				// The photo and its index are passed through unchanged.
				ctxt.notifyClientOnSelectedPhotoCreated(sharedPhoto, index);
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingPaused.selectedPhotoCreated(SharedPhoto sharedPhoto, int index)");
				}
				context.setState(endState);
			}
			return;
		}

		@Override
		protected void selectedPhotoCreationFailed(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingPaused");
			}
			// Failing to create a photo ends the whole session, not just that upload.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingPaused.selectedPhotoCreationFailed()");
			}
			context.clearState();
			try
			{
				// Unlike endSession, this path does not call cancelSharingLiveVideo, and it
				// reports a failure to the client instead of an ended session.
				ctxt.cancelUploadingPhotosAndClearCache(true);

				ctxt.updateGroupOnSharingSessionEnded();

				ctxt.notifyClientOnSharingFailure();

				ctxt.endSharingSession();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingPaused.selectedPhotoCreationFailed()");
				}
				context.setState(SharingSessionProxyMap.NotStarted);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void shareCreatedPhoto(SharingSessionFSMContext context, SharedMediaInfo mediaInfoToShare, int index)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingPaused");
			}
			// Sharing a created photo also resumes the session.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingPaused.shareCreatedPhoto(SharedMediaInfo mediaInfoToShare, int index)");
			}
			context.clearState();
			try
			{
				// The group is marked resumed before the share call starts, and the client is told
				// after it starts.
				ctxt.updateGroupOnSharingSessionResumed();

				ctxt.startSharePhotoCall(mediaInfoToShare, index);

				ctxt.notifyClientOnSharingSessionResumed();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingPaused.shareCreatedPhoto(SharedMediaInfo mediaInfoToShare, int index)");
				}
				// The photo share continues in SharingMedia.
				context.setState(SharingSessionProxyMap.SharingMedia);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void shareLiveVideo(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingPaused");
			}
			// Starting live video while paused resumes the session.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingPaused.shareLiveVideo()");
			}
			context.clearState();
			try
			{
				// Same order as shareCreatedPhoto, with the live-video start in the middle.
				ctxt.updateGroupOnSharingSessionResumed();

				ctxt.startSharingLiveVideo();

				ctxt.notifyClientOnSharingSessionResumed();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingPaused.shareLiveVideo()");
				}
				context.setState(SharingSessionProxyMap.SharingMedia);
				context.getState().entry(context);
			}
			return;
		}
	}

	/**
	 * Active sharing state. Photo and live-video requests are handled without leaving it; pause
	 * moves to SharingPaused; endSession and the failure events return to NotStarted.
	 * mediaSharingResumed and resumeMediaSharing are not defined here and throw.
	 */
	private static final class SharingSessionProxyMap_SharingMedia
	extends
		SharingSessionProxyMap_Default
	{
		private static final long serialVersionUID=1L;

		// Member methods.
		//

		private SharingSessionProxyMap_SharingMedia(String name, int id)
		{
			super (name, id);
		}

		@Override
		protected void endSession(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingMedia");
			}
			// Exit is inherited and does nothing; it is still called so that every external
			// transition follows the same exit, actions, entry order.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingMedia.endSession()");
			}
			context.clearState();
			try
			{
				// Same teardown order as endSession in SharingPaused, so ending from either state
				// gives the same result.
				ctxt.cancelUploadingPhotosAndClearCache(true);

				ctxt.cancelSharingLiveVideo();

				ctxt.updateGroupOnSharingSessionEnded();

				ctxt.notifyClientOnSharingSessionEnded();

				ctxt.endSharingSession();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingMedia.endSession()");
				}
				// NotStarted.entry then resets sharing info and marks the task ended.
				context.setState(SharingSessionProxyMap.NotStarted);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void pauseMediaSharing(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingMedia");
			}
			// Pausing is an external transition into SharingPaused.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingMedia.pauseMediaSharing()");
			}
			context.clearState();
			try
			{
				// Here the flag is false, unlike the true passed on the ending paths.
				ctxt.cancelUploadingPhotosAndClearCache(false);

				ctxt.cancelSharingLiveVideo();

				// The pause call starts only after uploads and live video are cancelled, and
				// before the group and client are updated.
				ctxt.startPauseMediaSharingCall();

				ctxt.updateGroupOnSharingSessionPaused();

				ctxt.notifyClientOnSharingSessionPaused();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingMedia.pauseMediaSharing()");
				}
				// A resume from this state must then go through SharingPaused.
				context.setState(SharingSessionProxyMap.SharingPaused);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void selectedPhotoAtIndex(SharingSessionFSMContext context, int index)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingMedia");
			}
			// Selecting a photo keeps the session in SharingMedia.
			SharingSessionFSMProxyState endState = context.getState();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingMedia.selectedPhotoAtIndex(int index)");
			}
			context.clearState();
			try
			{
				// Any live video is cancelled before the upload is refreshed with the chosen
				// photo.
				ctxt.cancelSharingLiveVideo();

				ctxt.refreshUploadWithSelectedPhotoAtIndex(index);
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingMedia.selectedPhotoAtIndex(int index)");
				}
				context.setState(endState);
			}
			return;
		}

		@Override
		protected void selectedPhotoCreated(SharingSessionFSMContext context, SharedPhoto sharedPhoto, int index)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingMedia");
			}
			// Only reports the new photo to the client; the state does not change.
			SharingSessionFSMProxyState endState = context.getState();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingMedia.selectedPhotoCreated(SharedPhoto sharedPhoto, int index)");
			}
			context.clearState();
			try
			{
				ctxt.notifyClientOnSelectedPhotoCreated(sharedPhoto, index);
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingMedia.selectedPhotoCreated(SharedPhoto sharedPhoto, int index)");
				}
				context.setState(endState);
			}
			return;
		}

		@Override
		protected void selectedPhotoCreationFailed(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingMedia");
			}
			// Creation failure ends the session just as it does in SharingPaused.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingMedia.selectedPhotoCreationFailed()");
			}
			context.clearState();
			try
			{
				// Live video is not cancelled on this path, unlike endSession.
				ctxt.cancelUploadingPhotosAndClearCache(true);

				ctxt.updateGroupOnSharingSessionEnded();

				ctxt.notifyClientOnSharingFailure();

				ctxt.endSharingSession();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingMedia.selectedPhotoCreationFailed()");
				}
				context.setState(SharingSessionProxyMap.NotStarted);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void selectedPhotoSharingFailed(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingMedia");
			}
			// Only SharingMedia defines this event. In SharingPaused it reaches Default and
			// throws.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingMedia.selectedPhotoSharingFailed()");
			}
			context.clearState();
			try
			{
				// Same teardown order as selectedPhotoCreationFailed.
				ctxt.cancelUploadingPhotosAndClearCache(true);

				ctxt.updateGroupOnSharingSessionEnded();

				ctxt.notifyClientOnSharingFailure();

				ctxt.endSharingSession();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingMedia.selectedPhotoSharingFailed()");
				}
				context.setState(SharingSessionProxyMap.NotStarted);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void shareCreatedPhoto(SharingSessionFSMContext context, SharedMediaInfo mediaInfoToShare, int index)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingMedia");
			}
			// Sharing a photo while active is an internal transition.
			SharingSessionFSMProxyState endState = context.getState();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingMedia.shareCreatedPhoto(SharedMediaInfo mediaInfoToShare, int index)");
			}
			context.clearState();
			try
			{
				// Only the share call starts; the group and client are not updated, because the
				// session is already active.
				ctxt.startSharePhotoCall(mediaInfoToShare, index);
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingMedia.shareCreatedPhoto(SharedMediaInfo mediaInfoToShare, int index)");
				}
				context.setState(endState);
			}
			return;
		}

		@Override
		protected void shareLiveVideo(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingMedia");
			}
			// Starting live video while already sharing leaves the state unchanged.
			SharingSessionFSMProxyState endState = context.getState();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingMedia.shareLiveVideo()");
			}
			context.clearState();
			try
			{
				ctxt.startSharingLiveVideo();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingMedia.shareLiveVideo()");
				}
				context.setState(endState);
			}
			return;
		}

		@Override
		protected void sharingLiveVideoFailed(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.SharingMedia");
			}
			// Only SharingMedia handles a live-video failure. In SharingPaused this event throws.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.SharingMedia.sharingLiveVideoFailed()");
			}
			context.clearState();
			try
			{
				// Live video is not cancelled here before teardown.
				ctxt.cancelUploadingPhotosAndClearCache(true);

				ctxt.updateGroupOnSharingSessionEnded();

				// The client gets the video-specific failure rather than the general one.
				ctxt.notifyClientOnSharingVideoFailure();

				ctxt.endSharingSession();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.SharingMedia.sharingLiveVideoFailed()");
				}
				context.setState(SharingSessionProxyMap.NotStarted);
				context.getState().entry(context);
			}
			return;
		}
	}

	/**
	 * Waiting for the session start to finish. started moves on to SharingMedia, startFailed and
	 * endSession return to NotStarted, and a repeated start is ignored.
	 */
	private static final class SharingSessionProxyMap_Starting
	extends
		SharingSessionProxyMap_Default
	{
		private static final long serialVersionUID=1L;

		// Member methods.
		//

		private SharingSessionProxyMap_Starting(String name, int id)
		{
			super (name, id);
		}

		@Override
		protected void endSession(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.Starting");
			}
			// Ending during start-up takes a different path from an active session: the start is
			// cancelled instead of cancelling uploads and live video.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.Starting.endSession()");
			}
			context.clearState();
			try
			{
				// The pending start is cancelled before the group and client are told that the
				// session ended.
				ctxt.cancelStartingSession();

				ctxt.updateGroupOnSharingSessionEnded();

				ctxt.notifyClientOnSharingSessionEnded();

				ctxt.endSharingSession();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.Starting.endSession()");
				}
				context.setState(SharingSessionProxyMap.NotStarted);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void pauseMediaSharing(SharingSessionFSMContext context)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.Starting");
			}
			// A pause during start-up stays in Starting.
			SharingSessionFSMProxyState endState = context.getState();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.Starting.pauseMediaSharing()");
			}
			context.clearState();
			try
			{
				// Only the media queue is cleared; no pause call starts, because the session is
				// not yet running.
				ctxt.clearMediaSharingQueue();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.Starting.pauseMediaSharing()");
				}
				context.setState(endState);
			}
			return;
		}

		@Override
		protected void start(SharingSessionFSMContext context, GroupId groupId)
		{
			// A second start while starting is ignored, so it can neither restart the session nor
			// reach Default and throw.
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.Starting");
			}
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.Starting.start(GroupId groupId)");
			}
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.Starting.start(GroupId groupId)");
			}
			return;
		}

		@Override
		protected void startFailed(SharingSessionFSMContext context, String errorType)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.Starting");
			}
			// Failure to start goes back to NotStarted, where entry resets sharing info.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.Starting.startFailed(String errorType)");
			}
			context.clearState();
			try
			{
				// There is no endSharingSession call here, unlike the other ending paths.
				ctxt.updateGroupOnSharingSessionEnded();

				ctxt.notifyClientOnStartSharingFailure(errorType);
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.Starting.startFailed(String errorType)");
				}
				context.setState(SharingSessionProxyMap.NotStarted);
				context.getState().entry(context);
			}
			return;
		}

		@Override
		protected void started(SharingSessionFSMContext context, GroupId groupId)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.Starting");
			}
			// The start succeeded, so the session leaves Starting for SharingMedia.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.Starting.started(GroupId groupId)");
			}
			context.clearState();
			try
			{
				// The group and client are told the session started before media sharing begins
				// for the same group id.
				ctxt.updateGroupOnSharingSessionStarted();

				ctxt.notifyClientOnSharingSessionStarted();

				ctxt.shareMedia(groupId);

				// The task is marked ended here and again in NotStarted.entry; these are the only
				// two places that call it.
				ctxt.markTaskAsEnded();
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.Starting.started(GroupId groupId)");
				}
				// Entry on SharingMedia does nothing, so the state is settled once setState runs.
				context.setState(SharingSessionProxyMap.SharingMedia);
				context.getState().entry(context);
			}
			return;
		}
	}

	/**
	 * Idle state. start is the only event it acts on, and its Default override makes every other
	 * event a silent no-op instead of an error.
	 */
	private static final class SharingSessionProxyMap_NotStarted
	extends
		SharingSessionProxyMap_Default
	{
		private static final long serialVersionUID=1L;

		// Member methods.
		//

		private SharingSessionProxyMap_NotStarted(String name, int id)
		{
			super (name, id);
		}

		@Override
		protected void entry(SharingSessionFSMContext context)
		{
			// NotStarted is the only state that overrides entry. It runs at enterStartState and
			// whenever a transition returns here.
			final SharingSessionFSMProxy ctxt = context.getOwner();

			// Sharing info is reset before the task is marked ended.
			ctxt.resetAllSharingInfo();

			ctxt.markTaskAsEnded();
			return;
		}

		@Override
		protected void Default(SharingSessionFSMContext context)
		{
			// Swallows every event that NotStarted does not define, so late callbacks after a
			// session has ended do not throw.
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.NotStarted");
			}
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.NotStarted.Default()");
			}
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.NotStarted.Default()");
			}
			return;
		}

		@Override
		protected void start(SharingSessionFSMContext context, GroupId groupId)
		{
			final SharingSessionFSMProxy ctxt = context.getOwner();

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("LEAVING STATE   : SharingSessionProxyMap.NotStarted");
			}
			// Exit does nothing here, but it is called to keep the standard external-transition
			// order.
			context.getState().exit(context);

			if (context.getDebugFlag())
			{
				context.getDebugStream().println("ENTER TRANSITION: SharingSessionProxyMap.NotStarted.start(GroupId groupId)");
			}
			context.clearState();
			try
			{
				// The group id is stored before the start request, so it is set by the time the
				// start completes.
				ctxt.setSessionGroupId(groupId);
				ctxt.startSharingSession(groupId);
			}
			finally
			{
				if (context.getDebugFlag())
				{
					context.getDebugStream().println("EXIT TRANSITION : SharingSessionProxyMap.NotStarted.start(GroupId groupId)");
				}
				// The machine waits in Starting for started or startFailed.
				context.setState(SharingSessionProxyMap.Starting);
				context.getState().entry(context);
			}
			return;
		}
	}

	/**
	 * Base class for all four states. Each event handler defaults to Default, which throws, so a
	 * state only handles the events it overrides.
	 */
	public abstract static class SharingSessionFSMProxyState
	extends
		State
	{
		private static final long serialVersionUID=1L;

		// Member methods.
		//

		protected SharingSessionFSMProxyState(String name, int id)
		{
			super (name, id);
		}

		/**
		 * Does nothing by default; it runs after setState on each external transition.
		 */
		protected void entry(SharingSessionFSMContext context)
		{
			return;
		}

		/**
		 * Does nothing by default; it runs before clearState on each external transition.
		 */
		protected void exit(SharingSessionFSMContext context)
		{
			return;
		}

		protected void endSession(SharingSessionFSMContext context)
		{
			// Every event handler below sends unhandled events here, so one override of Default
			// changes the behaviour for all of them.
			Default(context);

			return;
		}

		protected void mediaSharingResumed(SharingSessionFSMContext context)
		{
			Default(context);

			return;
		}

		protected void pauseMediaSharing(SharingSessionFSMContext context)
		{
			Default(context);

			return;
		}

		protected void resumeMediaSharing(SharingSessionFSMContext context)
		{
			Default(context);

			return;
		}

		protected void selectedPhotoAtIndex(SharingSessionFSMContext context, int index)
		{
			Default(context);

			return;
		}

		protected void selectedPhotoCreated(SharingSessionFSMContext context, SharedPhoto sharedPhoto, int index)
		{
			Default(context);

			return;
		}

		protected void selectedPhotoCreationFailed(SharingSessionFSMContext context)
		{
			Default(context);

			return;
		}

		protected void selectedPhotoSharingFailed(SharingSessionFSMContext context)
		{
			Default(context);

			return;
		}

		protected void shareCreatedPhoto(SharingSessionFSMContext context, SharedMediaInfo mediaInfoToShare, int index)
		{
			Default(context);

			return;
		}

		protected void shareLiveVideo(SharingSessionFSMContext context)
		{
			Default(context);

			return;
		}

		protected void sharingLiveVideoFailed(SharingSessionFSMContext context)
		{
			Default(context);

			return;
		}

		protected void start(SharingSessionFSMContext context, GroupId groupId)
		{
			Default(context);

			return;
		}

		protected void startFailed(SharingSessionFSMContext context, String errorType)
		{
			Default(context);

			return;
		}

		protected void started(SharingSessionFSMContext context, GroupId groupId)
		{
			Default(context);

			return;
		}

		/**
		 * getState here runs while the state is still set, because no handler clears it before
		 * calling Default.
		 */
		protected void Default(SharingSessionFSMContext context)
		{
			if (context.getDebugFlag())
			{
				context.getDebugStream().println("TRANSITION   : Default");
			}
			// The message combines the current state name with the event name that the trigger
			// method stored.
			throw (
				new TransitionUndefinedException(
					"State: " +
					context.getState().getName() +
					", Transition: " +
					context.getTransition()));
		}
	}
}
