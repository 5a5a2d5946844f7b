/*
 * Progress-mediator contract named after its simple class name, with one key, valued
 * SetDefaultOrganization, for updating the default organization.
 */
package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface IUserOrganizationDetailsMediator extends IProgressMediator {
    String NAME = IUserOrganizationDetailsMediator.class.getSimpleName();

    String UPDATE_DEFAULT_ORGANIZATION = "SetDefaultOrganization";
}
