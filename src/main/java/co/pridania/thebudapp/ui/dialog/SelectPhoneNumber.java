/*
 * Declares an empty class with no fields or methods.
 */
package co.pridania.thebudapp.ui.dialog;

public class SelectPhoneNumber {
}
