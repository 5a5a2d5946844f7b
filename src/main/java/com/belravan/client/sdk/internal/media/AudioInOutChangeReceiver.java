/*
 * Turns wired-headset, Bluetooth ACL and Bluetooth adapter broadcasts into AudioInOutState values
 * for one weakly held listener, and offers calls that route audio to speaker, earpiece, wired
 * headset or Bluetooth. Wired-headset events are reported at once from onReceive. Bluetooth events
 * and proxy connect or disconnect callbacks go through verifyHeadSetState, which starts a
 * VerifyStateAsyncTask that waits 0.5s, reads the headset state and reports it. The proxy, the
 * audio manager and the single instance are shared across these paths. removeInstance must be
 * called to unregister the receiver and clear the instance so that getInstance can build a fresh
 * one.
 */
package com.belravan.client.sdk.internal.media;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothHeadset;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.AudioManager;
import android.os.AsyncTask;
import android.text.TextUtils;

import com.belravan.client.sdk.util.Logger;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class AudioInOutChangeReceiver extends BroadcastReceiver {
	
	// object
	private Logger logger = new Logger(this);
	/**
	 * Process-wide single instance; it stays set until removeInstance clears it.
	 */
	private static AudioInOutChangeReceiver mInstance;
	
	// android context
	private Context mContext;
	/**
	 * Filled lazily by initAudioManager, either from onReceive's context or from mContext through
	 * getAudioManager.
	 */
	private AudioManager mAudioManager;
	
	// listener
	private WeakReference<onChangeAudioRouteListener> listenerWeakReference;
	
	// bluetooth headset 
	private BluetoothHeadset mBluetoothHeadset;
	/**
	 * Owns the headset profile proxy connection; mHeadsetCallback receives its connect and
	 * disconnect events.
	 */
	private BluetoothHeadsetManager mBTHeadSetManager;
	
	// task
	private VerifyStateAsyncTask currentBTHeadsetTask;
	
	// enum
	public enum AudioInOutState {
		NOT_DEFINED,
		HEADSET_PLUGGED,
		HEADSET_UNPLUGGED,
		BLUETOOTH_HEADSET_ON,
		BLUETOOTH_HEADSET_OFF,
	}
	
	public interface onChangeAudioRouteListener {
		public void onChanged(AudioInOutState aState);
	}
	
	// callback objects
	public BluetoothHeadsetManager.onBluetoothHeadSetListener  mHeadsetCallback = new BluetoothHeadsetManager.onBluetoothHeadSetListener() {
		
		// With a null device the task checks SCO state through AudioManager instead of asking the
		// proxy about one device.
		@Override
		public void disconnectedToProxy() {			
			// 'null' forces task to get the state of headset okay and unnecessary to pass bluetoothdevice object to doInBackground
			verifyHeadSetState(false, null);
		}
		
		@Override
		public void connectedToProxy(BluetoothHeadset aBluetoothHeadset) {
			// The proxy is kept so that later ACL events can query it directly instead of
			// reconnecting it.
			mBluetoothHeadset = aBluetoothHeadset;
			if (mBluetoothHeadset != null) {
				// 'null' forces task to get the state of headset okay and unnecessary to pass Bluetoothdevice object to doInBackground
				verifyHeadSetState(false, null);
			}
		}
	};	
	
	/**
	 * Registers this one receiver for four actions; a single unregisterReceiver in removeInstance
	 * drops all of them.
	 */
	private AudioInOutChangeReceiver(Context aContext, onChangeAudioRouteListener aListener){
		if (mContext == null) {
			mContext = aContext;
		}	
		listenerWeakReference = new WeakReference<AudioInOutChangeReceiver.onChangeAudioRouteListener>(aListener);
		
		if (mContext != null) {
			mContext.registerReceiver(this, 
					new IntentFilter(AudioManager.ACTION_HEADSET_PLUG));
			mContext.registerReceiver(this,
					new IntentFilter(BluetoothDevice.ACTION_ACL_CONNECTED));
			mContext.registerReceiver(this,
					new IntentFilter(BluetoothDevice.ACTION_ACL_DISCONNECTED));
			mContext.registerReceiver(this,
					new IntentFilter(BluetoothAdapter.ACTION_STATE_CHANGED));
		}
		
		initBTHeadSetConfiguration();
	}
	
	/**
	 * Once an instance exists, later calls return it and ignore the context and listener they
	 * pass.
	 */
	public static AudioInOutChangeReceiver getInstance(Context aContext, onChangeAudioRouteListener aListener) {
		if (mInstance == null) {
			mInstance = new AudioInOutChangeReceiver(aContext, aListener);
		}
		return mInstance;
	}
	
	private static void voidInstance() {
		mInstance = null;
	}
	
	/**
	 * Disconnects the proxy, unregisters, clears the listener and then the static instance, so the
	 * next getInstance registers again from scratch.
	 */
	public void removeInstance() {
		logger.d(" ----- remove audioinoutchange receiver ");
		
		resetBTHeadSetConfiguration();
		if (mContext != null) {
			mContext.unregisterReceiver(this);
		}
		listenerWeakReference.clear();
		voidInstance();
	}
	
	private void initBTHeadSetConfiguration() {
		if (mBTHeadSetManager == null) {
			mBTHeadSetManager = new BluetoothHeadsetManager(mContext);
		}
		mBTHeadSetManager.addListener(mHeadsetCallback);
		mBTHeadSetManager.connectProxy();
	}
	
	private void resetBTHeadSetConfiguration() {
		if (mBTHeadSetManager.hasEnableBluetooth()) {
			mBTHeadSetManager.disconnectProxy();
		}
	}
	
	@Override
	public void onReceive(Context context, Intent intent) {
		// Caches the audio manager from the broadcast context so the background task can use
		// getAudioManager.
		initAudioManager(context);
		
		final String action = intent.getAction();
		if(!TextUtils.isEmpty(action))
		{
			if(action.equals(AudioManager.ACTION_HEADSET_PLUG) == true)
			{
				updateHeadSetDeviceInfo(context, intent);
			} else if(BluetoothDevice.ACTION_ACL_CONNECTED.equals(action) ||
					BluetoothDevice.ACTION_ACL_DISCONNECTED.equals(action)||
					BluetoothAdapter.ACTION_STATE_CHANGED.equals(action))
			{
				updateBTHeadSetDeviceInfo(intent);
			}
		}
	}
	
	public void updateHeadSetDeviceInfo(final Context context, final Intent intent) {
		// The platform sends 0 for unplugged and 1 for plugged; a missing extra gives -1, which
		// leaves NOT_DEFINED.
		final int headsetState = intent.getIntExtra("state", -1);
		
		AudioInOutState mCurrentState = AudioInOutState.NOT_DEFINED;
		
		switch (headsetState) {
		case 0:
			StringBuilder builder = new StringBuilder();
			builder.append("Headset is unplugged");
			mCurrentState = AudioInOutState.HEADSET_UNPLUGGED;
			logger.d(builder.toString());
			break;
		case 1:
			builder = new StringBuilder();
			builder.append("Headset is plugged");
			mCurrentState = AudioInOutState.HEADSET_PLUGGED;
			logger.d(builder.toString());
			break;
		default:
			logger.d("I have no idea what the headset state is");
		}
		
		// The listener is called even for NOT_DEFINED, and on the thread that delivered the
		// broadcast.
		if (listenerWeakReference.get() != null) {
			listenerWeakReference.get().onChanged(mCurrentState);
		}
	}
	
	public void updateBTHeadSetDeviceInfo(final Intent intent) {
		if (intent != null) {
			// Adapter state changes normally carry no device extra, so they are dropped here.
			BluetoothDevice mDevice = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
			if (mDevice != null) {
				if (mBluetoothHeadset != null) {
					verifyHeadSetState(true, mDevice);
				}
				else {
					// With no proxy yet, the query waits until connectedToProxy runs the check.
					mBTHeadSetManager.connectProxy();
				}
			}
		}
	}
	
	private void verifyHeadSetState(final boolean isAfterDelay, final BluetoothDevice device) {
		final List<Object> params = new ArrayList<Object>();
		params.add(Boolean.valueOf(isAfterDelay));
		params.add(device);

		// cancel(true) interrupts the earlier task's sleep, so a burst of events within 0.5s
		// reports only the last one.
		if (currentBTHeadsetTask != null) {
			currentBTHeadsetTask.cancel(true);
			currentBTHeadsetTask = null;
		}

		currentBTHeadsetTask = new VerifyStateAsyncTask();		
		currentBTHeadsetTask.execute(params);
	}
	
	private class VerifyStateAsyncTask extends AsyncTask<List<Object>, Void, Integer> {

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}

		@Override
		protected Integer doInBackground(List<Object>... params) {
			// A task cancelled before it started returns 0 without reporting anything.
			if (isCancelled() == true) {
				return 0;
			}
			
			logger.i("-verifyState bt headset task has started-");

			try {
				// The delay gives the platform time to settle the connection state after the
				// broadcast.
				Thread.sleep(500);
			} catch (InterruptedException e1) {
				e1.printStackTrace();
			}
			
			// re-check cancelling because task can be cancelled before sleep ends
			if (isCancelled() == true) {
				logger.i("-verifyState bt headset task has cancelled after 0.5s delay-");
				return 0;
			}
			
			List<Object> mTempList = null;
			// Only one list is ever passed, so this keeps that list.
			for (List<Object> param : params) {
				mTempList = param;
			}

			Boolean isNeedBlueboothDeviceObject = (Boolean) mTempList.get(0);
			int headsetState = 0;
			// true means a device came from an ACL event, so the proxy is asked about that device.
			if (isNeedBlueboothDeviceObject) {
				BluetoothDevice bluetoothDevice = (BluetoothDevice) mTempList.get(1);
				headsetState = mBluetoothHeadset.getConnectionState(bluetoothDevice);
				// A disconnect of one device still reports on while another headset stays
				// connected; for example, device A drops (0) but B is connected, giving 2 and
				// BLUETOOTH_HEADSET_ON.
				if (headsetState == BluetoothHeadset.STATE_DISCONNECTED
						&& !mBluetoothHeadset.getConnectedDevices().isEmpty()) {
					headsetState = BluetoothHeadset.STATE_CONNECTED;
				}
				logger.d("BluetoothHeadset State :" +headsetState);
			} else {
				// Without a device, an active SCO link counts as on (1) and anything else as off
				// (0).
				AudioManager mAudioManager = getAudioManager();
				final boolean ifBTHeadsetIsWorking = mAudioManager.isBluetoothScoOn();
				if (ifBTHeadsetIsWorking == false) {
					headsetState = 0;
				} else {
					headsetState = 1;
				}
			}

			AudioInOutState mCurrentState = AudioInOutState.NOT_DEFINED;
			// BluetoothProfile uses 0 for disconnected, 1 for connecting and 2 for connected, so
			// connecting already counts as on; 3 (disconnecting) stays NOT_DEFINED.
			switch (headsetState) {
			case 0:
				logger.d("-Bluetooth Headset is Off-");
				mCurrentState = AudioInOutState.BLUETOOTH_HEADSET_OFF;
				break;
			case 1:
			case 2:
				logger.d("-Bluetooth Headset is On-");
				mCurrentState = AudioInOutState.BLUETOOTH_HEADSET_ON;
				break;
			}
			
			// This call runs on the task's worker thread, not the main thread, and is skipped if a
			// newer event cancelled the task meanwhile.
			final onChangeAudioRouteListener listener = listenerWeakReference.get();
			if (listener != null && isCancelled() == false) {
				listener.onChanged(mCurrentState);
			}
			
			return headsetState;
		}

		@Override
		protected void onCancelled(Integer result) {
			super.onCancelled(result);
			logger.i("-connect task onCancelled called-");
		}
	}
	
	// audio manager
	private AudioManager initAudioManager(Context context) {
		// Only the first context passed in is used; later calls return the cached manager.
		if (mAudioManager == null) {
			mAudioManager = (AudioManager) context.getSystemService(Context.AUDIO_SERVICE);
		}
		return mAudioManager;
	}
	
	public AudioManager getAudioManager() {
		if (mAudioManager != null) {
			return mAudioManager;
		}
		return initAudioManager(mContext);
	}
	
	/**
	 * SCO is turned off first, so choosing speaker or earpiece also leaves Bluetooth routing.
	 */
	private void routeAudioToSpeaker(final boolean isSpeakerOn) {
		disableBluetoothRoute();
		
		AudioManager mGetAudioManager = getAudioManager();
		mGetAudioManager.setSpeakerphoneOn(isSpeakerOn);
	}
	
	public void routeAudioToSpeaker() {
		routeAudioToSpeaker(true);		
	}
	
	public void routeAudioToReceiver() {
		routeAudioToSpeaker(false);
	}
	
	public void routeAudioToBluetooth() {
		if (isBluetoothAvailable()) {
			mBTHeadSetManager.routeAudioToBluetooth();			
		}
	}
	
	public void disableBluetoothRoute() {
		mBTHeadSetManager.disableBluetoothSCO();
	}
	
	/**
	 * With SCO off and the speaker off, the platform sends audio to a plugged wired headset or
	 * else to the earpiece.
	 */
	public void routeAudioToHeadset() {
		disableBluetoothRoute();
		routeAudioToReceiver();
	}
	
	public boolean isBluetoothAvailable() {
		return mBTHeadSetManager.isBluetoothHeadsetAvailable();
	}
	
	public boolean isBluetoothConnected() {
		// Reports whether audio is routed over Bluetooth now, which differs from
		// isBluetoothAvailable, a headset merely being present.
		return mBTHeadSetManager.isUsingBluetoothAudioRoute();
	}
	
	public String getBluetoothDeviceName() {
		BluetoothDevice mBTDevice = mBTHeadSetManager.getBluetoothDevice();
		if (mBTDevice != null) {
			return mBTDevice.getName();
		}
		return null;
	}
	
	public boolean isHeadsetAvailable() {
		AudioManager mAudioManager = getAudioManager();
		return mAudioManager.isWiredHeadsetOn();
	}
	
	public boolean isHeadsetConnected() {
		AudioManager mAudioManager = getAudioManager();
		return mAudioManager.isWiredHeadsetOn();
	}
	public boolean isReceiverConnected() {
		AudioManager mAudioManager = getAudioManager();
		// Any state with the speakerphone off counts as the earpiece, including routes over a
		// wired or Bluetooth headset.
		return !mAudioManager.isSpeakerphoneOn();
	}
}
