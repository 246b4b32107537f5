/*
 * Feeds hand-written JSON replies to ResponseParser and checks the models it builds. The cases are
 * book and subject filtering, the login user and token, login errors with the 401 broadcast, quiz
 * options, and empty lists when responseData is missing. Each reply is a RequestData with only
 * responseData set.
 */
package com.drabevel.bestudious.managers.api;

import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.models.BooksListModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.QuestionModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.observers.ErrorResponseObserver;
import com.ralsavik.cmlibrary.RequestData;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Arrays;
import java.util.Observable;
import java.util.Observer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
public class ResponseParserTest {

    private static RequestData reply(String json) {
        RequestData requestData = new RequestData();
        requestData.responseData = json;
        return requestData;
    }

    @Test
    public void bookListDropsDeletedAndInactiveBooks() {
        // Book 1 has isDeleted "1" and book 2 has isInactive "1", so only book 3 stays. Its
        // isPurchasedByMe true shows up on its module as isPurchased.
        BooksListModel model = ResponseParser.getParsedDataForGetAllBooks(reply("{\"success\":1,\"responseData\":["
                + "{\"bookId\":\"1\",\"bookName\":\"Gone\",\"isDeleted\":\"1\"},"
                + "{\"bookId\":\"2\",\"bookName\":\"Hidden\",\"isInactive\":\"1\"},"
                + "{\"bookId\":\"3\",\"bookName\":\"Algebra\",\"isDeleted\":\"0\",\"isPurchasedByMe\":true,\"moduleList\":["
                + "{\"moduleId\":\"7\",\"moduleName\":\"Intro\",\"materialList\":[{\"materialId\":\"9\",\"materialType\":\"QUIZ\",\"title\":\"Quiz 1\"}]}]}]}"));

        assertEquals(1, model.success);
        assertEquals(1, model.bookList.size());
        // The string id "3" is parsed to the int 3.
        assertEquals(3, model.bookList.get(0).bookId);
        assertTrue(model.bookList.get(0).moduleList.get(0).isPurchased);
        MaterialModel material = model.bookList.get(0).moduleList.get(0).materialList.get(0);
        // "QUIZ" maps to the enum value, and the title becomes materialName.
        assertEquals(AppConstants.MaterialType.QUIZ, material.materialType);
        assertEquals("Quiz 1", material.materialName);
    }

    @Test
    public void loginSuccessGivesUserAndToken() {
        RequestData data = reply("{\"success\":1,\"message\":\"Welcome\",\"responseData\":{\"token\":\"abc\",\"userDetail\":"
                + "{\"userId\":\"5\",\"emailId\":\"a@b.com\",\"firstName\":\"Ann\",\"levelData\":{\"levelId\":\"2\",\"levelName\":\"Grade 2\"},"
                + "\"subjectList\":[{\"subjectId\":\"3\",\"subjectName\":\"Algebra\"},{\"subjectId\":\"4\",\"subjectName\":\"Old\",\"isDeleted\":\"1\"}]}}}");

        UserModel user = ResponseParser.parseLoginResponse(data);

        assertEquals(1, user.success);
        assertEquals(5, user.userId);
        assertEquals("a@b.com", user.userEmail);
        assertEquals(2, user.userLevelModel.levelID);
        // Subject 4 has isDeleted "1" and is dropped, leaving one subject.
        assertEquals(1, user.subjectModelArrayList.size());
        // The token is read from the same reply by a separate call.
        assertEquals("abc", ResponseParser.parseSessionResponse(data));
    }

    @Test
    public void loginFailureGivesServerErrorAndSessionErrorsAreBroadcast() {
        UserModel user = ResponseParser.parseLoginResponse(reply(
                "{\"success\":0,\"error\":[{\"errorCode\":400,\"errorMessage\":\"Wrong password\"}]}"));
        assertEquals(0, user.success);
        // The first entry of the error array supplies errorMessage.
        assertEquals("Wrong password", user.errorMessage);

        // A one-element array lets the anonymous observer store a value that the test reads after
        // it returns.
        final Object[] raised = new Object[1];
        Observer observer = new Observer() {
            @Override
            public void update(Observable observable, Object data) {
                raised[0] = data;
            }
        };
        ErrorResponseObserver.getSharedInstance().addObserver(observer);
        // The observer is removed right after this call, so the 401 broadcast must happen during
        // parsing itself.
        ResponseParser.parseLoginResponse(reply("{\"success\":0,\"error\":[{\"errorCode\":401,\"errorMessage\":\"Expired\"}]}"));
        ErrorResponseObserver.getSharedInstance().deleteObserver(observer);
        // The literal is boxed to an Integer, so the broadcast data must be an Integer 401; a Long
        // or a String would not be equal.
        assertEquals(401, raised[0]);
    }

    @Test
    public void quizOptionsSkipEmptyOnesAndKeepOrder() {
        MaterialModel quiz = ResponseParser.getparsedDataForQuiz(reply("{\"success\":1,\"responseData\":{\"materialId\":\"9\",\"materialType\":\"QUIZ\",\"title\":\"Quiz 1\",\"questions\":["
                + "{\"id\":1,\"title\":\"2+2?\",\"correctOption\":\"option3\",\"option1\":\"3\",\"option2\":\"\",\"option3\":\"4\",\"isOption1Image\":0,\"isOption3Image\":1},"
                + "{\"id\":2,\"title\":\"No options\"}]}}"));

        assertEquals(1, quiz.success);
        QuestionModel question = quiz.questionModelArrayList.get(0);
        // option2 is "" and is skipped, so options 1 and 3 give ["3","4"].
        assertEquals(Arrays.asList("3", "4"), question.options);
        // The image flags stay aligned with the kept options: isOption1Image 0 and isOption3Image
        // 1 give [0,1].
        assertEquals(Arrays.asList(0, 1), question.optionsImage);
        assertEquals("option3", question.correctOption);
        // A question with no option keys gets a null options list, not an empty one.
        assertNull(quiz.questionModelArrayList.get(1).options);
    }

    @Test
    public void repliesWithoutResponseDataGiveEmptyLevelAndAttemptLists() {
        // An error reply without responseData still gives a model with an empty level list.
        assertEquals(0, ResponseParser.getParsedDataForLevels(reply("{\"success\":0,\"error\":[{\"errorCode\":500,\"errorMessage\":\"Down\"}]}"))
                .levelModelArrayList.size());
        // A success reply holding only a message gives an empty attempt list, not null.
        assertEquals(0, ResponseParser.getParsedDataAttemptedQuiz(reply("{\"success\":1,\"message\":\"None\"}"))
                .materialModelArrayList.size());
    }
}
