/*
 * Image-fragment progress contract with NAME from its simple class name.
 */
package co.pridania.thebudapp.api.mediators;

public interface ISettingsMediator extends IImageFragmentProgressMediator {
    String NAME = ISettingsMediator.class.getSimpleName();
}
