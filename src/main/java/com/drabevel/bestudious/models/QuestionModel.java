/*
 * Describes a question with its title, description, type, hint, answer text, timestamps kept as
 * strings, correct option and option lists. It is Parcelable, so questions can travel inside
 * MaterialModel's question list.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class QuestionModel extends BaseModel implements Parcelable {
    /**
     * -1 marks a question without an id; the Parcel constructor overwrites it with the stored
     * value.
     */
    public long questionId = -1;

    public String questionTitle;
    public String questionDescription;
    public String questionType;
    public String questionHint;
    public String questionAnswerText;
    public String modifiedOn;
    public String createdOn;
    public String correctOption;
    public ArrayList<String> options;
    public ArrayList<Integer> optionsImage;
    /**
     * Kept as an int rather than a boolean, with -1 as the value before any is set.
     */
    public int isQuestionImage = -1;
    public String sortOrder;

    public QuestionModel() {

    }

    /**
     * Fields are read in the same order writeToParcel writes them. Options are read as a string
     * list, their image flags as an Integer list.
     */
    protected QuestionModel(Parcel in) {
        super();
        questionId = in.readLong();
        questionTitle = in.readString();
        questionDescription = in.readString();
        questionType = in.readString();
        questionHint = in.readString();
        questionAnswerText = in.readString();
        modifiedOn = in.readString();
        createdOn = in.readString();
        correctOption = in.readString();
        options = in.createStringArrayList();
        // writeList stores each Integer with a type tag; readArrayList restores them as Integers
        // using the given class loader, and a null list reads back as null.
        optionsImage = in.readArrayList(Integer.class.getClassLoader());
        isQuestionImage = in.readInt();
        sortOrder = in.readString();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        super.writeToParcel(dest, flags);
        dest.writeLong(questionId);
        dest.writeString(questionTitle);
        dest.writeString(questionDescription);
        dest.writeString(questionType);
        dest.writeString(questionHint);
        dest.writeString(questionAnswerText);
        dest.writeString(modifiedOn);
        dest.writeString(createdOn);
        dest.writeString(correctOption);
        dest.writeStringList(options);
        dest.writeList(optionsImage);
        dest.writeInt(isQuestionImage);
        dest.writeString(sortOrder);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<QuestionModel> CREATOR = new Creator<QuestionModel>() {
        @Override
        public QuestionModel createFromParcel(Parcel in) {
            return new QuestionModel(in);
        }

        @Override
        public QuestionModel[] newArray(int size) {
            return new QuestionModel[size];
        }
    };
}
