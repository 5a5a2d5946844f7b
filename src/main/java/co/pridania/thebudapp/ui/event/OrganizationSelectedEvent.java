/*
 * Immutable holder for one Organization, returned by getOrganization. It does not extend
 * DataEvent, so there is no public data field to read.
 */
package co.pridania.thebudapp.ui.event;

import com.belravan.client.sdk.dataobjects.organization.Organization;

public class OrganizationSelectedEvent {
	private final Organization organization;
	
	public OrganizationSelectedEvent(Organization organization){
		this.organization = organization;
	}

	public Organization getOrganization(){
		return organization;
	}
}
