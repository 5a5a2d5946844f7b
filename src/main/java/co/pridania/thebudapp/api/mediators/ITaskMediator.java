/*
 * Plain mediator contract with NAME from its simple class name and keys for creating a task and
 * posting chatter.
 */
package co.pridania.thebudapp.api.mediators;

import org.puremvc.java.multicore.interfaces.IMediator;

public interface ITaskMediator extends IMediator {
    String NAME = ITaskMediator.class.getSimpleName();

    String CREATE_TASK = "CREATE_TASK";
    String POST_CHATTER = "POST_CHATTER";
}
