/*
 * A question attached to a chat message. It holds an identifier, action text, question type, an
 * answer type enum and an optional list of ChatMessageAnswer. It can be built from a Parcel, as a
 * deep copy, from a realm record, or from an identifier and action text. toRealmObject and
 * writeToParcel write it out again. answerType starts as NOT_DEFINED. The Parcel and realm paths
 * store no answers as a null list rather than an empty one.
 */
package com.belravan.client.sdk.dataobjects.chat;

import android.os.Parcel;
import android.os.Parcelable;

import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageAnswerRealmObject;
import com.belravan.client.sdk.internal.realm.chat.GroupChatMessageQuestionRealmObject;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;
import com.google.common.collect.ImmutableMap;

import io.realm.Realm;
import io.realm.RealmList;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ChatMessageQuestion implements Parcelable {

    private String identifier;
    private String actionText;
    private String questionType;
    private AnswerType answerType = AnswerType.NOT_DEFINED;
    private List<ChatMessageAnswer> possibleAnswers;
    /**
     * Fixed mapping from true and false to the strings "true" and "false". Nothing in this class
     * reads it.
     */
    public static final ImmutableMap<Boolean, String> PREDEFINED_BOOLEAN_VALUES = new ImmutableMap.Builder<Boolean, String>()
            .put(true, "true")
            .put(false, "false")
            .build();

    /**
     * Reads in the order writeToParcel writes. The answers go into a temporary list first, and
     * when it comes back empty possibleAnswers stays null. An empty list that is written and read
     * back therefore becomes null.
     */
    protected ChatMessageQuestion(Parcel in) {
        identifier = in.readString();
        actionText = in.readString();
        questionType = in.readString();
        // A null answerType written by writeToParcel comes back as null here, not as NOT_DEFINED.
        answerType = (AnswerType) in.readValue(AnswerType.class.getClassLoader());
        List<ChatMessageAnswer> users = new ArrayList<>();
        in.readTypedList(users, ChatMessageAnswer.CREATOR);
        if (!users.isEmpty()) {
            possibleAnswers = new ArrayList<>(users);
        }
    }

    /**
     * A deep copy: each answer is rebuilt through the ChatMessageAnswer copy constructor, so
     * editing the copy's answers does not touch the source. A null list stays null. An empty list
     * is copied as empty, unlike the Parcel and realm paths.
     */
    public ChatMessageQuestion(ChatMessageQuestion fromQuestion) {
        identifier = fromQuestion.getIdentifier();
        actionText = fromQuestion.getActionText();
        questionType = fromQuestion.getQuestionType();
        answerType = fromQuestion.getAnswerType();

        List<ChatMessageAnswer> fromPossibleAnswers = fromQuestion.getPossibleAnswers();
        if(fromPossibleAnswers != null) {
            possibleAnswers = new ArrayList<>();
            for(ChatMessageAnswer from: fromPossibleAnswers) {
                possibleAnswers.add(new ChatMessageAnswer(from));
            }
        }
    }

    /**
     * A null or empty raw answer type keeps the NOT_DEFINED default. After conversion the answers
     * are sorted by position, so stored positions 2, 0, 1 end up in the order 0, 1, 2.
     */
    ChatMessageQuestion(GroupChatMessageQuestionRealmObject questionRealmObject) {

        identifier = questionRealmObject.getIdentifier();
        actionText = questionRealmObject.getActionText();
        questionType = questionRealmObject.getQuestionType();

        String answerTypeRaw = questionRealmObject.getAnswerTypeRaw();
        if(!Strings.isNullOrEmpty(answerTypeRaw)) {
            answerType = AnswerType.getEnum(answerTypeRaw);
        }

        if(questionRealmObject.getPossibleAnswers() != null && questionRealmObject.getPossibleAnswers().size() > 0) {
            possibleAnswers = new ArrayList<>();
            for(GroupChatMessageAnswerRealmObject answerRealmObject: questionRealmObject.getPossibleAnswers()) {
                possibleAnswers.add(new ChatMessageAnswer(answerRealmObject));
            }

            Collections.sort(possibleAnswers);
        }
    }

    /**
     * Question type and possible answers stay null, and answerType stays NOT_DEFINED.
     */
    public ChatMessageQuestion(String identifier, String actionText) {
        this.identifier = identifier;
        this.actionText = actionText;
    }

    public String getIdentifier() {
        return identifier;
    }

    public void setIdentifier(String identifier) {
        this.identifier = identifier;
    }

    public String getActionText() {
        return actionText;
    }

    public void setActionText(String actionText) {
        this.actionText = actionText;
    }

    public String getQuestionType() {
        return questionType;
    }

    public void setQuestionType(String questionType) {
        this.questionType = questionType;
    }

    public AnswerType getAnswerType() {
        return answerType;
    }

    public void setAnswerType(AnswerType answerType) {
        this.answerType = answerType;
    }

    public List<ChatMessageAnswer> getPossibleAnswers() {
        return possibleAnswers;
    }

    public void setPossibleAnswers(List<ChatMessageAnswer> possibleAnswers) {
        this.possibleAnswers = possibleAnswers;
    }

    @Override
    public String toString() {
        return MoreObjects.toStringHelper(this)
                .add("identifier", identifier)
                .add("actionText", actionText)
                .add("answerType", answerType)
                .add("possibleAnswers", possibleAnswers)
                .toString();
    }

    GroupChatMessageQuestionRealmObject toRealmObject() {
        GroupChatMessageQuestionRealmObject questionRealmObject = new GroupChatMessageQuestionRealmObject();
        setupRealmObject(questionRealmObject, null);
        return questionRealmObject;
    }

    /**
     * The realm parameter is not used. answerType is stored through toString, which gives the
     * lower-case wire string, for example DATE_TIME becomes "datetime". The realm constructor
     * reads it back through getEnum, which ignores case. The answer list is replaced only when
     * there are answers, so a record built from an empty list keeps the record's own default list.
     */
    private void setupRealmObject(GroupChatMessageQuestionRealmObject questionRealmObject, Realm realm) {
        questionRealmObject.setIdentifier(identifier);
        questionRealmObject.setActionText(actionText);
        questionRealmObject.setQuestionType(questionType);
        if (answerType != null) {
            questionRealmObject.setAnswerTypeRaw(answerType.toString());
        }

        if (possibleAnswers != null && !possibleAnswers.isEmpty()) {
            questionRealmObject.setPossibleAnswers(new RealmList<GroupChatMessageAnswerRealmObject>());
            for (ChatMessageAnswer answer : possibleAnswers) {
                questionRealmObject.getPossibleAnswers().add(answer.toRealmObject());
            }
        }
    }

    @Override
    public boolean equals(Object o) {
        boolean result = false;
        if (this == o) {
            result = true;
        } else if (o instanceof ChatMessageQuestion) {
            ChatMessageQuestion that = (ChatMessageQuestion) o;
            if(identifier.equals(that.identifier))
            if((actionText == null ? that.actionText == null : actionText.equals(that.actionText))) {
                if((questionType == null ? that.questionType == null : questionType.equals(that.questionType))) {
                    result = answerType == that.answerType;
                }
            }
        }

        return result;
    }

    @Override
    public int hashCode() {
        // Uses the same four fields as equals, so equal questions get equal hashes. Both
        // identifier and answerType are dereferenced, so either one being null throws here.
        int result = identifier.hashCode();
        result = 31 * result + (actionText != null ? actionText.hashCode() : 0);
        result = 31 * result + (questionType != null ? questionType.hashCode() : 0);
        result = 31 * result + answerType.hashCode();
        return result;
    }

    public static final Parcelable.Creator<ChatMessageQuestion> CREATOR = new Parcelable.Creator<ChatMessageQuestion>() {
        @Override
        public ChatMessageQuestion createFromParcel(Parcel source) {
            return new ChatMessageQuestion(source);
        }

        @Override
        public ChatMessageQuestion[] newArray(int size) {
            return new ChatMessageQuestion[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(identifier);
        dest.writeString(actionText);
        dest.writeString(questionType);
        dest.writeValue(answerType);
        // The answers are written last. The Parcel constructor reads them back into a fresh list
        // after the answerType value.
        dest.writeTypedList(possibleAnswers);
    }

    /**
     * Each constant carries the lower-case string used when it is stored. toString returns that
     * string instead of the constant name.
     */
    public enum AnswerType {
        NOT_DEFINED("not_defined"),
        BOOLEAN("boolean"),
        TEXT("text"),
        NUMBER("number"),
        DATE("date"),
        DATE_TIME("datetime");

        String type;

        AnswerType(String type) {
            this.type = type;
        }

        public String getType() {
            return type;
        }

        @Override
        public String toString() {
            return type;
        }

        /**
         * Matches the given string against each constant's stored string, ignoring case, so
         * "DateTime" gives DATE_TIME. Null, empty or unknown input such as "time" gives
         * NOT_DEFINED and never null.
         */
        public static  AnswerType getEnum(String type) {
            if(!Strings.isNullOrEmpty(type)) {
                for(AnswerType candidate: values()) {
                    if(candidate.toString().equalsIgnoreCase(type)) {
                        return candidate;
                    }
                }

                return NOT_DEFINED;
            } else {
                return NOT_DEFINED;
            }
        }
    }
}
