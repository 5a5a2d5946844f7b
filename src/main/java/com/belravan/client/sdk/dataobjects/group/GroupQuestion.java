/*
 * Models a question asked inside a group. It extends the chat question with the time it was asked,
 * its body text, an answer-only-once flag, an answer-required flag and the number of answers it
 * already has. The from method turns server maps into questions. forcedQuestionsFromGroup keeps
 * only a group's required questions, and sortedQuestions orders a list by ask time and then by
 * text. canBeAnswered and mustBeAnswered combine the two flags with the answer count. The parcel
 * constructor must read the fields in exactly the order writeToParcel writes them.
 */
package com.belravan.client.sdk.dataobjects.group;

import android.os.Parcel;
import android.os.Parcelable;
import android.support.annotation.NonNull;

import com.belravan.client.sdk.dataobjects.ApiConfiguration;
import com.belravan.client.sdk.dataobjects.chat.ChatMessageAnswer;
import com.belravan.client.sdk.dataobjects.chat.ChatMessageQuestion;
import com.google.common.base.Function;
import com.google.common.base.MoreObjects;
import com.google.common.base.Strings;

import info.quavinia.base.net.httpclient.StructContentUtil;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

import javax.annotation.Nullable;

import org.joda.time.DateTime;
import org.joda.time.DateTimeComparator;

public class GroupQuestion extends ChatMessageQuestion
{
    /**
     * Guava function that maps a question to its identifier, for use in transforms over
     * collections of questions.
     */
    public static final Function<GroupQuestion, String> GET_QUESTION_ID = new Function<GroupQuestion, String>()
    {
        @Override
        public String apply(GroupQuestion input)
        {
            return input.getIdentifier();
        }
    };

    /**
     * Guava function form of from, so a list of server maps can be transformed into questions; an
     * element becomes null when its map is null or empty.
     */
    public static final Function<Map<String, Object>, GroupQuestion> FROM = new Function<Map<String, Object>, GroupQuestion>()
    {
        @Override
        public GroupQuestion apply(Map<String, Object> input)
        {
            return GroupQuestion.from(input);
        }
    };

    private DateTime askedAt;
    private boolean answerOnce;
    /**
     * Number of answers already given; canBeAnswered, mustBeAnswered, equals and hashCode only
     * check whether it is zero.
     */
    private int answersNumber;
    private boolean forcedToAnswer;
    private String text;

    public GroupQuestion(String identifier, String stringIdentifier)
    {
        super(identifier, stringIdentifier);
    }

    public GroupQuestion(GroupQuestion source)
    {
        super(source);
        this.askedAt = source.getAskedAt();
        this.answerOnce = source.isAnswerOnce();
        this.answersNumber = source.getAnswersNumber();
        this.forcedToAnswer = source.isForcedToAnswer();
        this.text = source.getText();
    }

    public DateTime getAskedAt()
    {
        return askedAt;
    }

    public void setAskedAt(DateTime askedAt)
    {
        this.askedAt = askedAt;
    }

    public boolean isAnswerOnce()
    {
        return answerOnce;
    }

    public void setAnswerOnce(boolean answerOnce)
    {
        this.answerOnce = answerOnce;
    }

    public int getAnswersNumber()
    {
        return answersNumber;
    }

    public void setAnswersNumber(int answersNumber)
    {
        this.answersNumber = answersNumber;
    }

    public boolean isForcedToAnswer()
    {
        return forcedToAnswer;
    }

    public void setForcedToAnswer(boolean forcedToAnswer)
    {
        this.forcedToAnswer = forcedToAnswer;
    }

    public String getText()
    {
        return text;
    }

    public void setText(String text)
    {
        this.text = text;
    }

    @Nullable
    public static GroupQuestion from(Map<String, Object> details)
    {
        GroupQuestion groupQuestion;

        if (details != null && !details.isEmpty()) {
            groupQuestion = new GroupQuestion(
                StructContentUtil.getString(details, "_id"),
                StructContentUtil.getString(details, "action_text")
            );

            groupQuestion.setQuestionType(StructContentUtil.getString(details, "type"));
            groupQuestion.setAnswerType(ChatMessageQuestion.AnswerType.getEnum(StructContentUtil.getString(details, "answer_type")));
            groupQuestion.setAnswerOnce(StructContentUtil.getBool(details, "answer_once"));
            groupQuestion.setForcedToAnswer(StructContentUtil.getBool(details, "suggest_to_answer"));
            // Only the number of entries in "answers" is kept, not their contents.
            groupQuestion.setAnswersNumber(StructContentUtil.getListSize(StructContentUtil.getListOfMaps(details, "answers")));
            groupQuestion.setAskedAt(ApiConfiguration.parseServerSpecifiedDateTimeIso(StructContentUtil.getString(details, "asked_at")));
            groupQuestion.setText(StructContentUtil.getString(details, "body"));

            // Possible answers are numbered by their place in the server list, so three entries
            // get positions 0, 1 and 2.
            List<Map<String, Object>> answersDetails = StructContentUtil.getListOfMaps(details, "possible_answers");

            if (answersDetails != null && !answersDetails.isEmpty()) {
                int possibleAnswerPosition = 0;
                ChatMessageAnswer chatMessageAnswer;
                List<ChatMessageAnswer> possibleAnswers = new ArrayList<>();

                for (Map<String, Object> answerDetails : answersDetails) {
                    chatMessageAnswer = new ChatMessageAnswer(answerDetails);
                    chatMessageAnswer.setPosition(possibleAnswerPosition);

                    // An answer with a null or empty label shows its value instead, so an entry
                    // with value "yes" and no label gets the label "yes".
                    if (Strings.isNullOrEmpty(chatMessageAnswer.getLabel())) {
                        chatMessageAnswer.setLabel(chatMessageAnswer.getValue());
                    }

                    possibleAnswers.add(chatMessageAnswer);
                    possibleAnswerPosition++;
                }

                // When "possible_answers" is missing or empty, the possible answers are not set on
                // the question.
                groupQuestion.setPossibleAnswers(possibleAnswers);
            }
        } else {
            groupQuestion = null;
        }

        return groupQuestion;
    }

    @NonNull
    public static List<GroupQuestion> forcedQuestionsFromGroup(Group group)
    {
        List<GroupQuestion> forcedQuestions;

        if (group != null && group.getChatMessageQuestions() != null) {
            forcedQuestions = new ArrayList<>();

            for (Map.Entry<String, GroupQuestion> entry : group.getChatMessageQuestions().entrySet()) {
                GroupQuestion question = entry.getValue();

                if (question.mustBeAnswered()) {
                    forcedQuestions.add(question);
                }
            }
        } else {
            forcedQuestions = new ArrayList<>();
        }

        return forcedQuestions;
    }

    /**
     * Sorts a copy, so the caller's list is not reordered.
     */
    public static List<GroupQuestion> sortedQuestions(@NonNull final List<GroupQuestion> forcedQuestions)
    {
        List<GroupQuestion> sortedForcedQuestions = new ArrayList<>(forcedQuestions);

        Collections.sort(sortedForcedQuestions, new Comparator<GroupQuestion>()
        {
            @Override
            public int compare(GroupQuestion q1, GroupQuestion q2)
            {
                // Joda's DateTimeComparator treats a null time as the current instant, so a
                // question without an ask time sorts as if it were asked now.
                int result = DateTimeComparator.getInstance().compare(q1.getAskedAt(), q2.getAskedAt());

                if (result == 0) {
                    // Ties on time are broken by body text, with null text counted as the empty
                    // string.
                    result = Strings.nullToEmpty(q1.text).compareTo(Strings.nullToEmpty(q2.text));
                }

                return result;
            }
        });

        return sortedForcedQuestions;
    }

    public boolean canBeAnswered()
    {
        // True unless the question is answer-once and already answered; answerOnce true with two
        // answers gives false, while answerOnce false always gives true.
        return (!answerOnce || (answersNumber == 0));
    }

    public boolean mustBeAnswered()
    {
        // True only for a required question with no answers yet; once one answer exists it drops
        // out of forcedQuestionsFromGroup.
        return (forcedToAnswer && (answersNumber == 0));
    }

    public static final Parcelable.Creator<GroupQuestion> CREATOR = new Parcelable.Creator<GroupQuestion>()
    {
        public GroupQuestion createFromParcel(Parcel source)
        {
            return new GroupQuestion(source);
        }

        public GroupQuestion[] newArray(int size)
        {
            return new GroupQuestion[size];
        }
    };

    /**
     * Reads the parent's fields first, then this class's fields in the order writeToParcel writes
     * them; changing one order without the other corrupts the read.
     */
    protected GroupQuestion(Parcel in)
    {
        super(in);
        this.askedAt = (DateTime) in.readSerializable();
        this.answerOnce = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.answersNumber = in.readInt();
        this.forcedToAnswer = (Boolean) in.readValue(Boolean.class.getClassLoader());
        this.text = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags)
    {
        super.writeToParcel(dest, flags);
        dest.writeSerializable(this.askedAt);
        dest.writeValue(this.answerOnce);
        dest.writeInt(this.answersNumber);
        dest.writeValue(this.forcedToAnswer);
        dest.writeString(this.text);
    }

    @Override
    public boolean equals(Object o)
    {
        if (this == o) {
            return true;
        }

        // The parent's equality must also hold, so the chat question fields take part in the
        // comparison.
        if (!(o instanceof GroupQuestion) || !super.equals(o)) {
            return false;
        }

        GroupQuestion question = (GroupQuestion) o;

        // The answer count is compared only as zero or not zero, so questions with one answer and
        // with five answers are equal here; the ask time is not compared.
        return answerOnce == question.answerOnce
            && ((answersNumber == 0 && question.answersNumber == 0) || (answersNumber > 0 && question.answersNumber > 0))
            && forcedToAnswer == question.forcedToAnswer
            && (text != null ? text.equals(question.text) : question.text == null);
    }

    @Override
    public int hashCode()
    {
        int result = super.hashCode();
        result = 31 * result + (answerOnce ? 1 : 0);
        // Hashes only whether the answer count is zero, matching equals so that equal questions
        // give equal hashes.
        result = 31 * result + (answersNumber == 0 ? 0 : 1);
        result = 31 * result + (forcedToAnswer ? 1 : 0);
        result = 31 * result + (text != null ? text.hashCode() : 0);
        return result;
    }

    @Override
    public String toString()
    {
        return MoreObjects.toStringHelper(this)
            .add("super", super.toString())
            .add("answerOnce", answerOnce)
            .add("answersNumber", answersNumber)
            .add("forcedToAnswer", forcedToAnswer)
            .toString();
    }
}
