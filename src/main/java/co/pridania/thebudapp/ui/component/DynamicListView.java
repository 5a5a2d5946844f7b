/*
 * Declares a class with no fields, methods or explicit base type.
 */
package co.pridania.thebudapp.ui.component;

public class DynamicListView
{
}
