/*
 * Holds one GroupSettingsTemplateValue for subscribers. The field is package-private and not
 * final, so classes in this package can replace it after construction.
 */
package co.pridania.thebudapp.ui.event;

import com.belravan.client.sdk.dataobjects.group.GroupSettingsTemplateValue;

public class UIMuteEvent {

	GroupSettingsTemplateValue value;

	public UIMuteEvent(GroupSettingsTemplateValue value){
		this.value = value;
	}

	public GroupSettingsTemplateValue getValue() {
		return value;
	}
}
