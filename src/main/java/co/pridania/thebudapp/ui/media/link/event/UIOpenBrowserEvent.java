/*
 * Immutable EventBus message that carries the URL of a tapped link card.
 */
package co.pridania.thebudapp.ui.media.link.event;

public class UIOpenBrowserEvent {
	private final String url;

	public UIOpenBrowserEvent(String url) {
		this.url = url;
	}

	public String getUrl() {
		return url;
	}
}
