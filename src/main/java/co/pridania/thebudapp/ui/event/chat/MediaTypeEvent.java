/*
 * Enumerates seven action kinds; UIOpenMediaEvent carries one of them as its payload.
 */
package co.pridania.thebudapp.ui.event.chat;

public enum  MediaTypeEvent {
    OPEN_CAMERA,
    OPEN_GALLERY,
    OPEN_DOCUMENT,
    OPEN_IN_SALESFORCE,
    OPEN_PENDING_QUESTIONS,
    CREATE_TASK,
    POST_CHATTER
}
