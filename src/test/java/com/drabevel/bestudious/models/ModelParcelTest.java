/*
 * Passes a UserModel and a QuestionModel through copy and checks that the user's birthday and id,
 * and the question's option-image list and sort order, come back equal.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Arrays;

import static org.junit.Assert.assertEquals;

/**
 * Models handed between screens come back from a Parcel with every field they carry.
 */
@RunWith(RobolectricTestRunner.class)
public class ModelParcelTest {

    /**
     * Writes the model, rewinds the parcel to position 0 so the creator reads from the first
     * written byte, and recycles the parcel once the copy is built; without the rewind
     * createFromParcel would start reading after the written data.
     */
    private static <T> T copy(Parcelable model, Parcelable.Creator<T> creator) {
        Parcel parcel = Parcel.obtain();
        model.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        T copy = creator.createFromParcel(parcel);
        parcel.recycle();
        return copy;
    }

    @Test
    public void userBirthdayAndQuestionOptionImagesSurviveAParcel() {
        UserModel user = new UserModel();
        user.firstName = "Ann";
        user.birthday = "2001-02-03";
        user.userId = 7;
        UserModel userCopy = copy(user, UserModel.CREATOR);
        assertEquals("2001-02-03", userCopy.birthday);
        assertEquals(7, userCopy.userId);

        QuestionModel question = new QuestionModel();
        question.options = new ArrayList<>(Arrays.asList("3", "4"));
        question.optionsImage = new ArrayList<>(Arrays.asList(0, 1));
        question.sortOrder = "2";
        QuestionModel questionCopy = copy(question, QuestionModel.CREATOR);
        assertEquals(Arrays.asList(0, 1), questionCopy.optionsImage);
        assertEquals("2", questionCopy.sortOrder);
    }
}
