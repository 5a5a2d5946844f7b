package co.pridania.thebudapp.customized.chat;

/**
 * Holds the log tag string shared by the chat package.
 */
public class Constants {

    public static final String TAG = "chatbubbles";

}
