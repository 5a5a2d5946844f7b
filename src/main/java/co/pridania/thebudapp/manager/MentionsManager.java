package co.pridania.thebudapp.manager;

import java.util.HashMap;

/**
 * Класс для работы с упоминаниями
 */

public class MentionsManager {

    private HashMap<String, String> mentionsPatterns;

    /**
     * Package-private, so only classes in this package can implement it.
     */
    interface MentionsListener {

    }
}
