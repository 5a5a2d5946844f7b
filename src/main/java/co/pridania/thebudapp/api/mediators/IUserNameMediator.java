/*
 * Image-fragment progress contract with NAME from its simple class name.
 */
package co.pridania.thebudapp.api.mediators;

public interface IUserNameMediator extends IImageFragmentProgressMediator {
    String NAME = IUserNameMediator.class.getSimpleName();
}
