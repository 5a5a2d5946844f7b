/*
 * Holds Mode, which selects single or multiple as the swipe mode.
 */
package co.pridania.thebudapp.customized.swipe.util;

public class Attributes {

	public enum Mode{
		Single,
		Multiple
	}
}
