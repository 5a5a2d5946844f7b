/*
 * Immutable holder for one text string, which getText returns unchanged.
 */
package co.pridania.thebudapp.ui.event;

public class UICopyTextEvent {
	private final String text;
	
	public UICopyTextEvent(String text){
		this.text = text;
	}

	public String getText(){
		return text;
	}
}
