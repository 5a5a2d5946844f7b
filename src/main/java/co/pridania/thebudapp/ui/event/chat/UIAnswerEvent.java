/*
 * Immutable record of an answer given as text: a question id, a question type and the answer
 * value. The constructor sets all three strings once, and the getters return them unchanged.
 */
package co.pridania.thebudapp.ui.event.chat;

public class UIAnswerEvent {
	private final String questionId;
	private final String questionType;
	private final String value;
	
	public UIAnswerEvent(String questionId,
						 String questionType,
						 String value){
		this.questionId = questionId;
		this.questionType = questionType;
		this.value = value;
	}

	public String getValue(){
		return value;
	}

    public String getQuestionId() {
        return questionId;
    }

    public String getQuestionType() {
        return questionType;
    }
}
