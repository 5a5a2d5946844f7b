/*
 * A Thread base that holds a byte array, set through setInput, for subclasses to read.
 */
package co.pridania.thebudapp.ui.utils;

public class BitmapHandlerThread extends Thread {
  protected byte[] data;

  public void setInput(byte[] data) {
    this.data = data;
  }

}
