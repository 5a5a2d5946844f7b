/*
 * Declares an empty class with no fields, constructors or methods of its own.
 */
package co.pridania.thebudapp.ui.component;

public class HeaderWithSilenceLayout {
}
