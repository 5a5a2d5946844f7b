/*
 * Carries a list of user strings. getUsers returns the same list reference that was passed to the
 * constructor.
 */
package co.pridania.thebudapp.ui.event.call;

import java.util.List;

public class UICallUserEvent {
	private final List<String> users;

	public UICallUserEvent(List<String> users) {
		this.users = users;
	}

	public List<String> getUsers() {
		return users;
	}
}
