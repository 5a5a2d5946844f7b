package co.pridania.thebudapp.api.command;

import co.pridania.thebudapp.model.AnswerModel;
import co.pridania.thebudapp.util.Utils;

import com.belravan.client.sdk.ISdkProxy;

import org.puremvc.java.multicore.interfaces.INotification;
import org.puremvc.java.multicore.patterns.command.SimpleCommand;

/**
 * Sends the answer to a question message of a group chat.
 */
public class ChatSendAnswerCommand extends SimpleCommand
{
	@Override
	public void execute(final INotification notification)
	{
		Utils.MVC_TRACE_LOGGER.d("ChatSendAnswerCommand");
		final ISdkProxy sdkProxy = (ISdkProxy) getFacade().retrieveProxy("SdkProxy");
		final AnswerModel answer = (AnswerModel) notification.getBody();
		// Same order as the API call: message, question, question type, then the answer.
		sdkProxy.answerQuestionMessageInGroup(answer.getGroupId(), answer.getMessageId(), answer.getQuestionId(),
				answer.getQuestionType(), answer.getAnswer());
	}
}
