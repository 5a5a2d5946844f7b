/*
 * Marker over IProgressMediator; the image-fragment progress contract extends it.
 */
package co.pridania.thebudapp.api.mediators;

import com.belravan.client.sdk.mediators.IProgressMediator;

public interface IFragmentProgressMediator extends IProgressMediator {
}
