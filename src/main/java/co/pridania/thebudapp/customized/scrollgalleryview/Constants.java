/*
 * Shared string keys for the gallery's argument and saved-state bundles; FileFragment reads and
 * writes IS_LOCKED, and the pager adapter writes ZOOM.
 */
package co.pridania.thebudapp.customized.scrollgalleryview;

public final class Constants {

  public final static String IMAGE = "image";
  public final static String URL = "url";
  public final static String ZOOM = "zoom";
  public final static String IS_VIDEO = "isVideo";
  public final static String IS_LOCKED = "isLocked";

  /**
   * Quietly prevent external instantiation or inheritance
   */
  private Constants() {}

}
