/*
 * Immutable holder for one Organization, returned by getOrganization. Like
 * OrganizationSelectedEvent, it does not extend DataEvent and exposes no data field.
 */
package co.pridania.thebudapp.ui.event;

import com.belravan.client.sdk.dataobjects.organization.Organization;

public class OrganizationSelectedMemberEvent {
	private final Organization organization;

	public OrganizationSelectedMemberEvent(Organization organization){
		this.organization = organization;
	}

	public Organization getOrganization(){
		return organization;
	}
}
