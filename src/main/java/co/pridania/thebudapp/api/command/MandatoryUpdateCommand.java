/*
 * Prepares the UI for a mandatory update and then shows it. It first calls onNetworkAvailable on
 * the intro mediator. It then calls actionDoneOk on each registered mediator named in
 * PROGRESS_MEDIATORS. Finally it passes the MandatoryUpdateData body to the top-level mediator's
 * showMandatoryUpdate.
 */
package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.api.interfaces.ITopLevelMediatorExtended;
import co.pridania.thebudapp.api.mediators.IActivationCodeMediator;
import co.pridania.thebudapp.api.mediators.IIntroMediator;
import co.pridania.thebudapp.api.mediators.IPhoneNumberMediator;
import co.pridania.thebudapp.api.mediators.ISettingsMediator;
import co.pridania.thebudapp.api.mediators.IUserNameMediator;
import co.pridania.thebudapp.api.mediators.core.CoreIntroMediator;
import co.pridania.thebudapp.api.mediators.ui.UiSharedMediaViewerMediator;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.dataobjects.MandatoryUpdateData;
import com.belravan.client.sdk.mediators.IProgressMediator;

import java.util.HashSet;
import java.util.Set;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;
import org.puremvc.java.multicore.patterns.facade.Facade;

public class MandatoryUpdateCommand extends SimpleCommand
{

	/**
	 * Equals the class's simple name, "MandatoryUpdateCommand".
	 */
	public static final String NAME = MandatoryUpdateCommand.class.getSimpleName();

	/**
	 * Registration names of mediators that may hold a progress dialog; as a HashSet, its iteration
	 * order is unspecified and a name added twice is visited once.
	 */
	private static final Set<String> PROGRESS_MEDIATORS;
	//you have to add your every mediator with progress dialog to this command
	static
	{
		PROGRESS_MEDIATORS = new HashSet<>();
		PROGRESS_MEDIATORS.add("TopLevelMediator");
		PROGRESS_MEDIATORS.add(IIntroMediator.NAME);
		PROGRESS_MEDIATORS.add(IPhoneNumberMediator.NAME);
		PROGRESS_MEDIATORS.add(IActivationCodeMediator.NAME);
		PROGRESS_MEDIATORS.add(IUserNameMediator.NAME);
		PROGRESS_MEDIATORS.add("GroupsListMediator");
		PROGRESS_MEDIATORS.add("ManageGroupMediator");
		PROGRESS_MEDIATORS.add(ISettingsMediator.NAME);
		//share
		PROGRESS_MEDIATORS.add("MediaShareMediator");
		PROGRESS_MEDIATORS.add(UiSharedMediaViewerMediator.NAME);
	}

	@Override
	public void execute(final INotification notification)
	{
		final Facade facade = getFacade();
		// Cast to the concrete CoreIntroMediator rather than an interface, and used without a
		// registration check.
		final CoreIntroMediator introMediator = (CoreIntroMediator) facade.retrieveMediator(IIntroMediator.NAME);
		introMediator.onNetworkAvailable();
		for (String mediatorName : PROGRESS_MEDIATORS)
		{
			// Unregistered names are skipped, so listing a mediator that does not exist yet does
			// no harm.
			if (facade.hasMediator(mediatorName))
			{
				// Each mediator gets its own try, so a failed cast or a throwing actionDoneOk is
				// logged and the loop moves on to the next name.
				try
				{
					final IProgressMediator mediator = (IProgressMediator) facade.retrieveMediator(mediatorName);
					mediator.actionDoneOk();
				}
				catch (Exception e)
				{
					Utils.TRACE_LOGGER.e("on mandatory update we got problems with " + mediatorName, e);
				}
			}
		}
		final MandatoryUpdateData mandatoryUpdateData = (MandatoryUpdateData) notification.getBody();
		// Unlike in the loop, this mediator is used without a hasMediator check.
		final ITopLevelMediatorExtended topMediator = (ITopLevelMediatorExtended) facade.retrieveMediator("TopLevelMediator");
		topMediator.showMandatoryUpdate(mandatoryUpdateData);
	}
}
