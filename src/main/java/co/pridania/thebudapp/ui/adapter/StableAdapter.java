/*
 * Declares an empty public class with no members.
 */
package co.pridania.thebudapp.ui.adapter;

public class StableAdapter {}
