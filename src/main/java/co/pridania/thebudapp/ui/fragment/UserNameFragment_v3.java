package co.pridania.thebudapp.ui.fragment;

/**
 * The user name step of RegisterActivity_v3; the same form and request as UserNameFragment.
 */
public class UserNameFragment_v3 extends UserNameFragment {
}
