/*
 * Plain mediator contract with only a NAME from its simple class name.
 */
package co.pridania.thebudapp.api.mediators;

import org.puremvc.java.multicore.interfaces.IMediator;

public interface IIntroMediator extends IMediator {
    String NAME = IIntroMediator.class.getSimpleName();
}
