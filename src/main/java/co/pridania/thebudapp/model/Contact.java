/*
 * Holds a contact's name, id and list of phone numbers.
 */
package co.pridania.thebudapp.model;

import java.util.ArrayList;

public class Contact {

    private String name;
    private String contactId;
    private ArrayList<String> numbers = new ArrayList<>();

    public Contact(String name, String id, ArrayList<String> numbers) {

        this.name = name;
        this.contactId = id;
        // The caller's list is stored as is and getNumbers returns that same list, so changes made
        // on either side are shared.
        this.numbers = numbers;
    }

    public String getName() {
        return name;
    }

    public String getContactId() {
        return contactId;
    }

    public ArrayList<String> getNumbers() {
        return numbers;
    }
}
