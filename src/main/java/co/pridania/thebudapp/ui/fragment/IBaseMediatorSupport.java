package co.pridania.thebudapp.ui.fragment;

import android.app.DialogFragment;

import com.belravan.client.sdk.mediators.INotificationPresenter;

/**
 * The host activity is cast to this by UiGroupsListMediator.
 */
public interface IBaseMediatorSupport extends INotificationPresenter{
	public abstract void close();
	public void showDialog(DialogFragment dialogFragment, String tag);
}
