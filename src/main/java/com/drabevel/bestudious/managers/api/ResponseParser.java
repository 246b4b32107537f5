/*
 * Turns raw server replies held in a RequestData into the app's model objects. Each public method
 * parses the text of data.responseData as a JSON object and returns null when that yields nothing.
 * Otherwise it hands the object to a private builder, and most builders read an integer success
 * flag: 1 leads to walking the responseData payload, while any other value fills errorMessage
 * through getErrorMessageFromJSONObject, which can also raise a notification through
 * ErrorResponseObserver. The single-item book, module, material and subject builders drop any
 * entry whose deleted or inactive string is "1", and they nest: a book holds modules, subjects and
 * an image, and a module holds materials, subjects and an image. The class keeps no fields of its
 * own; the logout parser reads the stored user from SharedPreferenceManager, and the entity parser
 * fills the EntityModel the caller passed in senderData.
 */
package com.drabevel.bestudious.managers.api;

import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.managers.SharedPreferenceManager;
import com.drabevel.bestudious.models.AddressModel;
import com.drabevel.bestudious.models.BookModel;
import com.drabevel.bestudious.models.BooksListModel;
import com.drabevel.bestudious.models.EntityModel;
import com.drabevel.bestudious.models.LevelModel;
import com.drabevel.bestudious.models.LevelsListModel;
import com.drabevel.bestudious.models.MaterialModel;
import com.drabevel.bestudious.models.MaterialsListModel;
import com.drabevel.bestudious.models.MediaModel;
import com.drabevel.bestudious.models.ModuleModel;
import com.drabevel.bestudious.models.MyStuffListModel;
import com.drabevel.bestudious.models.QuestionModel;
import com.drabevel.bestudious.models.SubjectModel;
import com.drabevel.bestudious.models.SubjectsListModel;
import com.drabevel.bestudious.models.UserModel;
import com.drabevel.bestudious.observers.ErrorResponseObserver;
import com.drabevel.bestudious.utility.AppUtility;
import com.ralsavik.cmlibrary.RequestData;
import com.ralsavik.utility.Utility;

import java.util.ArrayList;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Every public method needs a RequestData whose responseData is non-null, since each one starts by
 * calling toString on it. The private methods receive JSONObject or JSONArray pieces already taken
 * out of that reply, and they pass those pieces down to the builders for the smaller models.
 */
public class ResponseParser
{
    /**
     * Reads no success flag and applies no deleted or inactive filter. Every array entry becomes a
     * LevelModel, in array order; a reply with no responseData array gives an empty list.
     */
    public static LevelsListModel getParsedDataForLevels(RequestData data)
    {
        // The reply text goes to Utility for parsing. A null result stops here and the method
        // returns null, so a caller has to tell this apart from a LevelsListModel whose list is
        // empty.
        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for Login response.", true);
            return null;
        }
        LevelsListModel levelsListModel = new LevelsListModel();
        ArrayList<LevelModel> levelModelArrayList = new ArrayList<LevelModel>();
        JSONArray jsonArray =Utility.getJSONArrayFromJSONObjectAtKey(jSONObject, "responseData");
        // The loop walks the array by index and appends each level in turn. For a payload of three
        // level objects it runs for i = 0, 1 and 2, keeping them in that order; nothing here sorts
        // by the order field.
        for (int i = 0; jsonArray != null && i < jsonArray.length(); i++){
            JSONObject object = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArray, i);
            LevelModel levelModel = getParsedLevelModel(object);
            levelModelArrayList.add(levelModel);
        }
        levelsListModel.levelModelArrayList = levelModelArrayList;
        return levelsListModel;
    }

    /**
     * Builds one level from a levels-list entry. Only null is guarded: a present levelID or order
     * string goes straight to Integer.parseInt, so "3" becomes 3, a missing key leaves the field
     * at LevelModel's default, and a non-numeric string makes parseInt throw NumberFormatException
     * out of the whole list parse. Unlike getLevelModelFromJsonObject, it sets no inactive,
     * deleted or selected flag.
     */
    private static LevelModel getParsedLevelModel(JSONObject object){
        LevelModel levelModel = new LevelModel();

        levelModel.levelName = Utility.getStringFromJSONObjectAtKey(object,AppConstants.GetLevelsAPIKeys.LEVEL_NAME.getValue());
        String order = Utility.getStringFromJSONObjectAtKey(object,AppConstants.GetLevelsAPIKeys.ORDER.getValue());
        String levelID = Utility.getStringFromJSONObjectAtKey(object, AppConstants.GetLevelsAPIKeys.LEVEL_ID.getValue());

        if(levelID!=null)
            levelModel.levelID = Integer.parseInt(levelID);
        if(order!=null)
            levelModel.order = Integer.parseInt(order);

        return levelModel;
    }

    /**
     * Parses the book-list reply. The success check, the empty-array case and the deleted or
     * inactive filtering all happen in getParsedDataForBookList and the builders it calls.
     */
    public static BooksListModel getParsedDataForGetAllBooks(RequestData data) {

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for GetAllBooks response.", true);
            return null;
        }

        return getParsedDataForBookList(jSONObject);
    }

    /**
     * Pulls the session token out of the responseData object. The key loop ends with the same
     * value a direct lookup of "token" would give. Null comes back when the reply cannot be
     * parsed, when responseData is not an object, or when that object has no token key. No success
     * flag is read and nothing is logged.
     */
    public static String parseSessionResponse(RequestData data){

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        String sessionKey = null;
        if(jSONObject!=null){

            JSONObject jsonObject = Utility.getJSONObjectFromJSONObjectAtKey(jSONObject, AppConstants.CommonAPIKeys.RESPONSE_DATA.getValue());

            if(jsonObject!=null)
            {
               Iterator<String> itr= jsonObject.keys();

                while(itr.hasNext()){
                    String key = itr.next();

                    // equals is an exact, case-sensitive comparison, so a key spelled with
                    // different letter case is passed over and sessionKey stays null.
                    if(key.equals("token"))
                        sessionKey = Utility.getStringFromJSONObjectAtKey(jsonObject, "token");
                }
            }
        }
        return sessionKey;
    }

    /**
     * Success 1 with a non-empty responseData array yields the filtered books. Success 1 with an
     * empty or missing array leaves bookList at the model's default, which callers must treat as
     * no books. Any other success value takes the error path, which may also raise an
     * ErrorResponseObserver notification.
     */
    private static BooksListModel getParsedDataForBookList(JSONObject jSONObject) {
        BooksListModel model = new BooksListModel();
        model.success = Utility.getIntFromJSONObjectAtKey(jSONObject,
                AppConstants.CommonAPIKeys.SUCCESS.getValue());
        if (model.success == 1) {
            JSONArray booksJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(jSONObject,
                    AppConstants.CommonAPIKeys.RESPONSE_DATA.getValue());
            if (booksJSONArray != null && booksJSONArray.length() > 0) {
                model.bookList = getBookModelListFromJSONArray(booksJSONArray);
            }
        } else
            model.errorMessage = getErrorMessageFromJSONObject(jSONObject);

        return model;
    }

    /**
     * Walks the array by index and keeps every book the builder returns. Deleted or inactive
     * entries come back as null and are dropped, so the list can be shorter than the array. For
     * example, three entries where the second has the deleted flag "1" give a two-item list
     * holding the first and the third.
     */
    private static ArrayList<BookModel> getBookModelListFromJSONArray(
            JSONArray booksJSONArray) {
        ArrayList<BookModel> booksList = new ArrayList<BookModel>();
        int index = 0;
        while (index < booksJSONArray.length()) {
            JSONObject bookJSONObject = Utility.getJSONObjectFromJSONArrayAtIndex(booksJSONArray, index);
            BookModel bookModel = getBookModelFromJSONObject(bookJSONObject);
            if (bookModel != null) {
                booksList.add(bookModel);
            }
            index++;
        }

        return booksList;
    }

    /**
     * Returns null for a filtered entry and a filled BookModel otherwise. The deleted flag is
     * checked before the inactive flag, and both are compared to "1" exactly, so "0", a missing
     * key or any other text keeps the entry.
     */
    private static BookModel getBookModelFromJSONObject(JSONObject bookJSONObject) {
        BookModel bookModel = null;
        String isDeleted = Utility.getStringFromJSONObjectAtKey(bookJSONObject,
                AppConstants.GetAllBooksAPIKeys.IS_DELETED.getValue());
        if (isDeleted == null || !isDeleted.equals("1")) {
            String isInactive = Utility.getStringFromJSONObjectAtKey(bookJSONObject,
                    AppConstants.GetAllBooksAPIKeys.IS_INACTIVE.getValue());
            if (isInactive == null || !isInactive.equals("1")) {
                bookModel = new BookModel();
                String bookId = Utility.getStringFromJSONObjectAtKey(bookJSONObject,
                        AppConstants.GetAllBooksAPIKeys.BOOK_ID.getValue());
                // Each numeric field is trimmed first and skipped when it is blank or the literal
                // text "null". A reply of "null" as text therefore never reaches Long.parseLong,
                // and a skipped field keeps BookModel's default. For example, " 42 " becomes 42.
                if (bookId != null && !bookId.trim().isEmpty() && !bookId.trim().equals("null")) {
                    bookModel.bookId = Long.parseLong(bookId.trim());
                }

                String price = Utility.getStringFromJSONObjectAtKey(bookJSONObject,
                        AppConstants.GetAllBooksAPIKeys.PRICE.getValue());
                if (price != null && !price.trim().isEmpty() && !price.trim().equals("null")) {
                    // The price uses the same trim, blank and "null" checks. A value such as
                    // "12.50" is stored as the double 12.5.
                    bookModel.price = Double.parseDouble(price.trim());
                }

                String addedOnDate = Utility.getStringFromJSONObjectAtKey(bookJSONObject,
                        AppConstants.GetAllBooksAPIKeys.ADDED_ON.getValue());
                if (addedOnDate != null && !addedOnDate.trim().isEmpty() && !addedOnDate.trim().equals("null")) {
                    // The trimmed text is converted by AppUtility with the fixed pattern
                    // yyyy-MM-dd HH:mm:ss, a 24-hour clock with seconds. Changing the server's
                    // date layout means changing this pattern as well.
                    bookModel.addedOnDate = AppUtility.getDateFromDateString(addedOnDate.trim(), "yyyy-MM-dd HH:mm:ss");
                }
                bookModel.bookName = Utility.getStringFromJSONObjectAtKey(bookJSONObject,AppConstants.GetAllBooksAPIKeys.BOOK_NAME.getValue());
                bookModel.aboutBook = Utility.getStringFromJSONObjectAtKey(bookJSONObject, AppConstants.GetAllBooksAPIKeys.ABOUT_BOOK.getValue());
                bookModel.currency = Utility.getStringFromJSONObjectAtKey(bookJSONObject,AppConstants.GetAllBooksAPIKeys.CURRENCY.getValue());
                bookModel.keywords = Utility.getStringFromJSONObjectAtKey(bookJSONObject,AppConstants.GetAllBooksAPIKeys.KEYWORDS.getValue());
                // The purchase flag is read before the modules because it is passed down to them:
                // when the book is purchased, every module that is kept is marked purchased too.
                bookModel.isPurchased = Utility.getBoolFromJSONObjectAtKey(bookJSONObject,
                        AppConstants.CommonAPIKeys.IS_PURCHASED_BY_ME.getValue());
                JSONArray moduleJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(bookJSONObject,
                        AppConstants.GetAllBooksAPIKeys.MODULE_LIST.getValue());
                // An empty or missing module array leaves moduleList unset rather than holding an
                // empty list. The subject list below follows the same rule.
                if (moduleJSONArray != null && moduleJSONArray.length() > 0) {
                    bookModel.moduleList = getModuleModelListFromJSONArray(moduleJSONArray, bookModel.isPurchased);
                }

                JSONArray subjectJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(bookJSONObject,
                        AppConstants.GetAllBooksAPIKeys.SUBJECT_LIST.getValue());
                if (subjectJSONArray != null && subjectJSONArray.length() > 0) {
                    bookModel.subjectList = getSubjectModelListFromJSONArray(subjectJSONArray);
                }

                JSONObject bookImageJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(bookJSONObject,
                        AppConstants.GetAllBooksAPIKeys.BOOK_IMAGE.getValue());
                // An image object with no keys counts as absent, so bookImageMediaModel is set
                // only when there is something to read.
                if (bookImageJSONObject != null && bookImageJSONObject.length() > 0) {
                    bookModel.bookImageMediaModel = getMediaModelFromJSONObject(bookImageJSONObject);
                }

            }
        }
        return bookModel;
    }

    /**
     * Reads the id, name and URL of one media object. The id goes through the same trim, blank and
     * "null" checks as the other ids, while the name and URL are stored as Utility returns them.
     * It is used for book, module and material images and for the user's picture.
     */
    private static MediaModel getMediaModelFromJSONObject(JSONObject jSONObject) {
        MediaModel mediaModel = new MediaModel();
        String mediaId = Utility.getStringFromJSONObjectAtKey(jSONObject,
                AppConstants.GetMediaAPIKeys.MEDIA_ID.getValue());
        if (mediaId != null && !mediaId.trim().isEmpty() && !mediaId.trim().equals("null")) {
            mediaModel.mediaId = Long.parseLong(mediaId.trim());
        }
        mediaModel.mediaName = Utility.getStringFromJSONObjectAtKey(jSONObject,AppConstants.GetMediaAPIKeys.MEDIA_NAME.getValue());
        mediaModel.mediaUrl = Utility.getStringFromJSONObjectAtKey(jSONObject,AppConstants.GetMediaAPIKeys.MEDIA_URL.getValue());
        return mediaModel;
    }

    /**
     * A null array gives null rather than an empty list. This matters for the user parse, which
     * passes the subject array straight in without checking it. Filtered subjects are dropped
     * here, as in the other list builders.
     */
    private static ArrayList<SubjectModel> getSubjectModelListFromJSONArray(JSONArray moduleJSONArray) {
        ArrayList<SubjectModel> subjectList = null;
        if (moduleJSONArray == null) {
            return null;
        }
        subjectList = new ArrayList<SubjectModel>();
        int index = 0;
        while (index < moduleJSONArray.length()) {
            JSONObject subjectJSONObject = Utility.getJSONObjectFromJSONArrayAtIndex(moduleJSONArray, index);
            SubjectModel subjectModel = getSubjectModelFromJSONObject(subjectJSONObject);
            if (subjectModel != null) {
                subjectList.add(subjectModel);
            }
            index++;
        }
        return subjectList;
    }

    /**
     * Returns null for a deleted or inactive subject. The filter reads the deleted and inactive
     * strings through the GetAllBooksAPIKeys keys. The flags kept on the model are read again
     * through the GetSubjectListAPIKeys keys and converted by AppUtility.stringToBoolean.
     */
    private static SubjectModel getSubjectModelFromJSONObject(JSONObject subjectJSONObject) {
        SubjectModel subjectModel = null;
        String isDeleted = Utility.getStringFromJSONObjectAtKey(subjectJSONObject,
                AppConstants.GetAllBooksAPIKeys.IS_DELETED.getValue());
        if (isDeleted == null || !isDeleted.equals("1")) {
            String isInactive = Utility.getStringFromJSONObjectAtKey(subjectJSONObject,
                    AppConstants.GetAllBooksAPIKeys.IS_INACTIVE.getValue());
            if (isInactive == null || !isInactive.equals("1")) {
                subjectModel = new SubjectModel();
                subjectModel.subjectID = AppUtility.stringToInteger(Utility.getStringFromJSONObjectAtKey(subjectJSONObject,AppConstants.GetSubjectListAPIKeys.SUBJECT_ID.getValue()));
                subjectModel.subjectName = Utility.getStringFromJSONObjectAtKey(subjectJSONObject,AppConstants.GetSubjectListAPIKeys.SUBJECT_NAME.getValue());
                subjectModel.status = Utility.getStringFromJSONObjectAtKey(subjectJSONObject,AppConstants.GetSubjectListAPIKeys.STATUS.getValue());
                subjectModel.isInActive = AppUtility.stringToBoolean(Utility.getStringFromJSONObjectAtKey(subjectJSONObject,AppConstants.GetSubjectListAPIKeys.IS_INACTIVE.getValue()));
                subjectModel.isDeleted = AppUtility.stringToBoolean(Utility.getStringFromJSONObjectAtKey(subjectJSONObject,AppConstants.GetSubjectListAPIKeys.IS_DELETED.getValue()));

            }
        }
        return subjectModel;
    }

    /**
     * Builds the modules of one book. isPurchased can only raise a module's own flag. If the book
     * is purchased and the module's flag is false, the module ends up true. If the book is not
     * purchased and the module's flag is true, it stays true.
     */
    private static ArrayList<ModuleModel> getModuleModelListFromJSONArray(JSONArray moduleJSONArray, boolean isPurchased) {
        ArrayList<ModuleModel> moduleList = new ArrayList<ModuleModel>();
        int index = 0;
        while (index < moduleJSONArray.length()) {
            JSONObject moduleJSONObject = Utility.getJSONObjectFromJSONArrayAtIndex(moduleJSONArray, index);
            ModuleModel moduleModel = getModuleModelFromJSONObject(moduleJSONObject);
            if (moduleModel != null) {
                if (isPurchased) {
                    moduleModel.isPurchased = true;
                }
                moduleList.add(moduleModel);
            }
            index++;
        }
        return moduleList;
    }

    /**
     * Shared by the book list, the my-stuff list and the single-entity reply, which is why it
     * reads keys from both GetAllBooksAPIKeys and GetMyStuffAPIKeys. It returns null when the
     * module is filtered out, and it nests materials and subjects only when their arrays have
     * entries.
     */
    private static ModuleModel getModuleModelFromJSONObject(
            JSONObject moduleJSONObject) {
        ModuleModel moduleModel = null;
        String isDeleted = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,
                AppConstants.GetAllBooksAPIKeys.IS_DELETED.getValue());
        if (isDeleted == null || !isDeleted.equals("1")) {
            String isInactive = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,
                    AppConstants.GetAllBooksAPIKeys.IS_INACTIVE.getValue());
            if (isInactive == null || !isInactive.equals("1")) {
                moduleModel = new ModuleModel();
                String moduleId = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,
                        AppConstants.GetMyStuffAPIKeys.MODULE_ID.getValue());
                if (moduleId != null && !moduleId.trim().isEmpty() && !moduleId.trim().equals("null")) {
                    // The module id gets the same trim, blank and "null" guard as the book id; a
                    // skipped value keeps ModuleModel's default.
                    moduleModel.moduleId = Long.parseLong(moduleId.trim());
                }
                String price = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,
                        AppConstants.GetAllBooksAPIKeys.PRICE.getValue());
                if (price != null && !price.trim().isEmpty() && !price.trim().equals("null")) {
                    moduleModel.price = Double.parseDouble(price.trim());
                }

                moduleModel.moduleName = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,AppConstants.GetMyStuffAPIKeys.MODULE_NAME.getValue());
                moduleModel.authorName = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,AppConstants.GetMyStuffAPIKeys.AUTHOR_NAME.getValue());

                moduleModel.currency = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,AppConstants.GetAllBooksAPIKeys.CURRENCY.getValue());
                moduleModel.keywords = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,AppConstants.GetAllBooksAPIKeys.KEYWORDS.getValue());

                moduleModel.infoTitle = Utility.getStringFromJSONObjectAtKey(moduleJSONObject, AppConstants.GetMyStuffAPIKeys.INFO_TITLE.getValue());
                moduleModel.info = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,
                        AppConstants.GetMyStuffAPIKeys.INFO.getValue());
                moduleModel.availability = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,
                        AppConstants.GetMyStuffAPIKeys.AVAILABILITY.getValue());
                moduleModel.status = Utility.getStringFromJSONObjectAtKey(moduleJSONObject,
                        AppConstants.GetAllBooksAPIKeys.STATUS.getValue());
                // The module's own purchase flag is set here. When the module sits inside a
                // purchased book, getModuleModelListFromJSONArray may later override it to true.
                moduleModel.isPurchased = Utility.getBoolFromJSONObjectAtKey(moduleJSONObject,
                        AppConstants.CommonAPIKeys.IS_PURCHASED_BY_ME.getValue());
                // The module image sits under the MEDIA key and, like the book image, is skipped
                // when it is missing or has no keys.
                JSONObject moduleImageJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(moduleJSONObject,
                        AppConstants.GetMediaAPIKeys.MEDIA.getValue());
                if (moduleImageJSONObject != null && moduleImageJSONObject.length() > 0) {
                    moduleModel.moduleImageMediaModel = getMediaModelFromJSONObject(moduleImageJSONObject);
                }
                JSONArray materialJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(moduleJSONObject,
                        AppConstants.GetAllBooksAPIKeys.MATERIAL_LIST.getValue());
                if (materialJSONArray != null && materialJSONArray.length() > 0) {
                    moduleModel.materialList = getMaterialModelListFromJSONArray(materialJSONArray);
                }
                JSONArray subjectJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(moduleJSONObject,
                        AppConstants.GetAllBooksAPIKeys.SUBJECT_LIST.getValue());

                if (subjectJSONArray != null && subjectJSONArray.length() > 0) {
                    moduleModel.subjectList = getSubjectModelListFromJSONArray(subjectJSONArray);
                }
            }
        }
        return moduleModel;
    }

    /**
     * Keeps the materials in array order and drops the filtered ones. Its only caller checks that
     * the array has entries first, so the loop runs at least once.
     */
    private static ArrayList<MaterialModel> getMaterialModelListFromJSONArray(
            JSONArray materialJSONArray) {
        ArrayList<MaterialModel> materialList = new ArrayList<MaterialModel>();
        int index = 0;
        while (index < materialJSONArray.length()) {
            JSONObject materialJSONObject = Utility.getJSONObjectFromJSONArrayAtIndex(materialJSONArray, index);
            MaterialModel materialModel = getMaterialModelFromJSONObject(materialJSONObject);
            if (materialModel != null) {
                materialList.add(materialModel);
            }
            index++;
        }
        return materialList;
    }

    /**
     * Used for a module's materials and for the quiz reply. It applies the shared deleted and
     * inactive filter. The name field depends on the material type, so materialType has to be set
     * before the name is chosen.
     */
    private static MaterialModel getMaterialModelFromJSONObject(
            JSONObject materialJSONObject) {
        MaterialModel materialModel = null;
        String isDeleted = Utility.getStringFromJSONObjectAtKey(materialJSONObject,
                AppConstants.GetAllBooksAPIKeys.IS_DELETED.getValue());
        if (isDeleted == null || !isDeleted.equals("1")) {
            String isInactive = Utility.getStringFromJSONObjectAtKey(materialJSONObject,
                    AppConstants.GetAllBooksAPIKeys.IS_INACTIVE.getValue());
            if (isInactive == null || !isInactive.equals("1")) {
                materialModel = new MaterialModel();
                String materialId = Utility.getStringFromJSONObjectAtKey(materialJSONObject,
                        AppConstants.MaterialModelAPIKeys.MATERIAL_ID.getValue());
                if (materialId != null && !materialId.trim().isEmpty() && !materialId.trim().equals("null")) {
                    materialModel.materialId = Long.parseLong(materialId.trim());
                }
                String allottedTime = Utility.getStringFromJSONObjectAtKey(materialJSONObject,AppConstants.MaterialModelAPIKeys.ALLOTTED_TIME.getValue());

                if (allottedTime != null && !allottedTime.trim().isEmpty() && !allottedTime.trim().equals("null")) {
                    // The allotted time is parsed as an int after the same trim and "null" checks;
                    // a missing value keeps the model default.
                    materialModel.allottedTime = Integer.parseInt(allottedTime.trim());
                }

                String materialType = Utility.getStringFromJSONObjectAtKey(materialJSONObject,AppConstants.MaterialModelAPIKeys.MATERIAL_TYPE.getValue());
                // The type string is mapped by AppUtility. The QUIZ comparison that follows then
                // chooses between the reference-name key and the title key for materialName.
                materialModel.materialType = AppUtility.getMaterialTypeFromString(materialType);

                // Quizzes carry their name in the title field, other materials in the reference name
                if(materialModel.materialType != AppConstants.MaterialType.QUIZ)
                    materialModel.materialName = Utility.getStringFromJSONObjectAtKey(materialJSONObject,AppConstants.MaterialModelAPIKeys.REFERENCE_NAME.getValue());
                else
                    materialModel.materialName = Utility.getStringFromJSONObjectAtKey(materialJSONObject,AppConstants.MaterialModelAPIKeys.TITLE.getValue());

                materialModel.description = Utility.getStringFromJSONObjectAtKey(materialJSONObject,AppConstants.MaterialModelAPIKeys.DESCRIPTION.getValue());
                materialModel.keywords = Utility.getStringFromJSONObjectAtKey(materialJSONObject,AppConstants.GetAllBooksAPIKeys.KEYWORDS.getValue());

                // The material's media object is read under MaterialModelAPIKeys.MEDIA and is
                // skipped when it is missing or has no keys.
                JSONObject materialImageJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(materialJSONObject, AppConstants.MaterialModelAPIKeys.MEDIA.getValue());

                if (materialImageJSONObject != null && materialImageJSONObject.length() > 0) {
                    materialModel.materialMediaModel = getMediaModelFromJSONObject(materialImageJSONObject);
                }

            }
        }
        return materialModel;
    }

    /**
     * Parses a login reply. Create-account replies go through the same builder, so both must share
     * this shape.
     */
    public static UserModel parseLoginResponse(RequestData data) {

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for Login response", true);
            return null;
        }
        return getUserModelForLogin(jSONObject);
    }

    /**
     * On success, the payload's userDetail object supplies the user fields and the payload itself
     * supplies the two signup flags. message and success are set after the build because
     * getUserModelFromJSONObject creates a new model. On failure, a bare model carries only
     * success and errorMessage. The null check serves direct callers, since parseLoginResponse has
     * already checked.
     */
    private static UserModel getUserModelForLogin(JSONObject jSONObject) {

        if (jSONObject == null) {
            return null;
        }
        int success = Utility.getIntFromJSONObjectAtKey(jSONObject,
                AppConstants.CommonAPIKeys.SUCCESS.getValue());
        UserModel userModel = null;
        if (success == 1) {
            JSONObject jsonObject = Utility.getJSONObjectFromJSONObjectAtKey(
                    jSONObject, AppConstants.CommonAPIKeys.RESPONSE_DATA.getValue());
            JSONObject userDetailJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(jsonObject,"userDetail");
            userModel = getUserModelFromJSONObject(userDetailJSONObject, jsonObject);
            userModel.message = Utility.getStringFromJSONObjectAtKey(jSONObject,
                    AppConstants.CommonAPIKeys.MESSAGE.getValue());
            userModel.success = success;
        } else {
            userModel = new UserModel();
            userModel.success = success;
            userModel.errorMessage = getErrorMessageFromJSONObject(jSONObject);
        }
        return userModel;
    }

    /**
     * Reads from three places. jsonObject, the payload, gives the two signup flags.
     * userDetailJSONObject gives the identity, contact and address fields. Objects nested under
     * userDetailJSONObject give the picture, the level and the subject array. The address is read
     * from the user detail object itself, not from a nested object.
     */
    private static UserModel getUserModelFromJSONObject(
            JSONObject userDetailJSONObject, JSONObject jsonObject) {
        UserModel userModel = new UserModel();
        JSONObject mediaJsonObject = Utility.getJSONObjectFromJSONObjectAtKey(userDetailJSONObject, AppConstants.GetMediaAPIKeys.MEDIA_DATA.getValue());
        JSONObject levelsObject = Utility.getJSONObjectFromJSONObjectAtKey(userDetailJSONObject, AppConstants.GetLevelsAPIKeys.LEVEL_DATA.getValue());
        JSONArray subjectArray = Utility.getJSONArrayFromJSONObjectAtKey(userDetailJSONObject,AppConstants.GetSubjectListAPIKeys.GET_SUBJECT_LIST.getValue());

        // The key strings passed here, "isSocialLogin" and "isSignup", are what the payload must
        // contain. Both are read as ints.
        userModel.isSocialLogin = Utility.getIntFromJSONObjectAtKey(jsonObject, "isSocialLogin");
        userModel.isSignUp = Utility.getIntFromJSONObjectAtKey(jsonObject, "isSignup");
        userModel.userId = AppUtility.stringToInteger(Utility.getStringFromJSONObjectAtKey(
                userDetailJSONObject, AppConstants.GetLoginAPIKeys.USER_ID.getValue()));
        userModel.userEmail = Utility.getStringFromJSONObjectAtKey(userDetailJSONObject,
                AppConstants.GetLoginAPIKeys.EMAIL_ID.getValue());
        userModel.fbID = Utility.getStringFromJSONObjectAtKey(userDetailJSONObject,
                AppConstants.GetLoginAPIKeys.FB_ID.getValue());
        // The profile picture URL and pictureMediaModel both come from the same media object: the
        // URL string here, and the full media model at the end.
        userModel.profilePic = Utility.getStringFromJSONObjectAtKey(mediaJsonObject, AppConstants.GetMediaAPIKeys.MEDIA_URL.getValue());
        userModel.gPlusID = Utility.getStringFromJSONObjectAtKey(userDetailJSONObject,
                AppConstants.GetLoginAPIKeys.G_PLUS_ID.getValue());
        userModel.userPassword = Utility.getStringFromJSONObjectAtKey(userDetailJSONObject,
                AppConstants.GetLoginAPIKeys.PASSWORD.getValue());
        userModel.firstName = Utility.getStringFromJSONObjectAtKey(userDetailJSONObject,
                AppConstants.GetLoginAPIKeys.FIRST_NAME.getValue());
        userModel.lastName = Utility.getStringFromJSONObjectAtKey(userDetailJSONObject,
                AppConstants.GetLoginAPIKeys.LAST_NAME.getValue());
        userModel.age = AppUtility.stringToInteger(Utility.getStringFromJSONObjectAtKey(
                userDetailJSONObject, AppConstants.GetLoginAPIKeys.AGE.getValue()));
        userModel.gender = Utility.getStringFromJSONObjectAtKey(userDetailJSONObject,
                AppConstants.GetLoginAPIKeys.GENDER.getValue());
        userModel.phone = Utility.getStringFromJSONObjectAtKey(userDetailJSONObject,
                AppConstants.GetLoginAPIKeys.PHONE.getValue());
        userModel.addressModel = getAddressModel(userDetailJSONObject);
        // subjectArray may be null when the user detail has no subject list, in which case
        // subjectModelArrayList is null rather than empty.
        userModel.subjectModelArrayList = getSubjectModelListFromJSONArray(subjectArray);
        // levelsObject may be null, and then userLevelModel is null too.
        userModel.userLevelModel = getLevelModelFromJsonObject(levelsObject);
        userModel.pictureMediaModel = getMediaModelFromJSONObject(mediaJsonObject);
        return userModel;
    }

    /**
     * Unlike getParsedLevelModel, this converts values with the AppUtility helpers and copies the
     * inactive and deleted flags. A missing level object gives null.
     */
    private static LevelModel getLevelModelFromJsonObject(JSONObject levelsObject) {

        if(levelsObject==null)
            return null;

        LevelModel levelModel = new LevelModel();
        levelModel.levelID = AppUtility.stringToLong(Utility.getStringFromJSONObjectAtKey(levelsObject,AppConstants.GetLevelsAPIKeys.LEVEL_ID.getValue()));
        levelModel.levelName = Utility.getStringFromJSONObjectAtKey(levelsObject,
                AppConstants.GetLevelsAPIKeys.LEVEL_NAME.getValue());
        levelModel.order = AppUtility.stringToInteger(Utility.getStringFromJSONObjectAtKey(levelsObject,AppConstants.GetLevelsAPIKeys.ORDER.getValue()));
        levelModel.isInActive = AppUtility.stringToBoolean(Utility.getStringFromJSONObjectAtKey(
                levelsObject, AppConstants.GetLevelsAPIKeys.IS_INACTIVE.getValue()));
        levelModel.isDeleted = AppUtility.stringToBoolean(Utility.getStringFromJSONObjectAtKey(
                levelsObject, AppConstants.GetLevelsAPIKeys.IS_DELETED.getValue()));
        // The user's own level, which CachingManager marks as selected in the levels table.
        levelModel.isUserSelected = true;
        return levelModel;
    }

    /**
     * The address fields are flat on the user detail object. A null object gives null. Otherwise a
     * model is always returned, and each field holds whatever Utility returns for its key.
     */
    private static AddressModel getAddressModel(JSONObject jSONObject){
        if (jSONObject == null)
                return null;
        AddressModel addressModel = new AddressModel();
        addressModel.address1 = Utility.getStringFromJSONObjectAtKey(jSONObject,
                    AppConstants.GetAddressAPIKeys.ADDRESS1.getValue());
        addressModel.address2 = Utility.getStringFromJSONObjectAtKey(jSONObject,
                    AppConstants.GetAddressAPIKeys.ADDRESS2.getValue());
        addressModel.city = Utility.getStringFromJSONObjectAtKey(jSONObject,
                    AppConstants.GetAddressAPIKeys.CITY.getValue());
        addressModel.state = Utility.getStringFromJSONObjectAtKey(jSONObject,
                    AppConstants.GetAddressAPIKeys.STATE.getValue());
        addressModel.country = Utility.getStringFromJSONObjectAtKey(jSONObject,
                    AppConstants.GetAddressAPIKeys.COUNTRY.getValue());
        addressModel.pincode = Utility.getStringFromJSONObjectAtKey(jSONObject,
                    AppConstants.GetAddressAPIKeys.PIN_CODE.getValue());

        return addressModel;
    }

    /**
     * The feedback reply carries only a status: success sets message, failure sets errorMessage,
     * and no user fields are read.
     */
    public static UserModel getParsedSubmitFeedbackResponse(RequestData data) {

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for Submit Feedback response",
                    true);
            return null;
        }
        return getUserModelForSubmitFeedback(jSONObject);
    }

    private static UserModel getUserModelForSubmitFeedback(JSONObject jSONObject) {

        UserModel userModel = new UserModel();
        userModel.success = Utility.getIntFromJSONObjectAtKey(jSONObject,
                AppConstants.CommonAPIKeys.SUCCESS.getValue());
        if (userModel.success == 1) {
            userModel.message = Utility.getStringFromJSONObjectAtKey(jSONObject,
                    AppConstants.CommonAPIKeys.MESSAGE.getValue());
        } else
            userModel.errorMessage = getErrorMessageFromJSONObject(jSONObject);
        return userModel;
    }

    /**
     * Parses the my-stuff reply, in which each entry wraps a book or a module together with an
     * entity type string.
     */
    public static MyStuffListModel getParsedDataForGetMyStuff(RequestData data) {

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for GetAllBooks response.", true);
            return null;
        }

        return getParsedDataForMyStuff(jSONObject);
    }

    /**
     * When the array has entries, the model made here is replaced by the one from
     * getMyStuffModelListFromJSONArray. An empty or missing array keeps this model with success 1
     * and no lists.
     */
    private static MyStuffListModel getParsedDataForMyStuff(JSONObject jSONObject) {
        MyStuffListModel model = new MyStuffListModel();
        model.success = Utility.getIntFromJSONObjectAtKey(jSONObject,
                AppConstants.CommonAPIKeys.SUCCESS.getValue());
        if (model.success == 1) {
            JSONArray myStuffJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(jSONObject,
                    AppConstants.CommonAPIKeys.RESPONSE_DATA.getValue());

            if (myStuffJSONArray != null && myStuffJSONArray.length() > 0) {
                model = getMyStuffModelListFromJSONArray(myStuffJSONArray);
            }
        } else {
            model.errorMessage = getErrorMessageFromJSONObject(jSONObject);
        }
        return model;
    }

    /**
     * Sorts the wrapped entries by type. "MODULE" and "book" are compared ignoring case, so
     * "module" or "BOOK" also match, and other types or entries without a type are skipped. Each
     * list is created on first use, so a reply with only modules leaves bookList unset. For
     * example, entries of a module, a deleted book and a book give one module and one book.
     */
    private static MyStuffListModel getMyStuffModelListFromJSONArray(JSONArray myStuffJSONArray) {
        MyStuffListModel model = new MyStuffListModel();
        int index = 0;
        while (index < myStuffJSONArray.length()) {
            JSONObject myStuffJSONObject = Utility.getJSONObjectFromJSONArrayAtIndex(myStuffJSONArray, index);
            String entityType = Utility.getStringFromJSONObjectAtKey(myStuffJSONObject,
                    AppConstants.GetMyStuffAPIKeys.ENTITY_TYPE.getValue());
            if (entityType != null) {
                if (entityType.equalsIgnoreCase("MODULE")) {
                    if (model.moduleList == null) {
                        model.moduleList = new ArrayList<ModuleModel>();
                    }
                    JSONObject moduleJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(
                            myStuffJSONObject, AppConstants.GetMyStuffAPIKeys.ENTITY.getValue());
                    // The wrapped object under ENTITY goes through the same builder and filter as
                    // modules in the book list, so a deleted or inactive module is not added.
                    ModuleModel moduleModel = getModuleModelFromJSONObject(moduleJSONObject);
                    if (moduleModel != null) {
                        model.moduleList.add(moduleModel);
                    }
                } else  if (entityType.equalsIgnoreCase("book")) {
                    if (model.bookList == null) {
                        model.bookList = new ArrayList<BookModel>();
                    }
                    JSONObject bookJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(
                            myStuffJSONObject, AppConstants.GetMyStuffAPIKeys.ENTITY.getValue());
                    BookModel bookModel = getBookModelFromJSONObject(bookJSONObject);
                    if (bookModel != null) {
                        model.bookList.add(bookModel);
                    }
                }
            }
            index++;
        }
        // success is set to 1 here because this model replaces the one whose flag was read in
        // getParsedDataForMyStuff.
        model.success = 1;
        return model;
    }


    public static UserModel getParsedDataForEditProfile (RequestData data){

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for Edit Profile response.", true);
            return null;
        }
        UserModel userModel = new UserModel();
        int success = Utility.getIntFromJSONObjectAtKey(jSONObject,
                AppConstants.CommonAPIKeys.SUCCESS.getValue());
        if (success == 1) {
            JSONObject jsonObject = Utility.getJSONObjectFromJSONObjectAtKey(
                    jSONObject, AppConstants.CommonAPIKeys.RESPONSE_DATA.getValue());
            JSONObject userDetailJSONObject = Utility.getJSONObjectFromJSONObjectAtKey(jsonObject,"userDetail");
            userModel = getUserModelFromJSONObject(userDetailJSONObject, jsonObject);
            userModel.message = Utility.getStringFromJSONObjectAtKey(jSONObject,
                    AppConstants.CommonAPIKeys.MESSAGE.getValue());
            userModel.success = success;
        } else {
            userModel.success = success;
            userModel.errorMessage = getErrorMessageFromJSONObject(jSONObject);
        }
        return userModel;
    }

    /**
     * data.senderData must hold the request's EntityModel with entityType set; any other type
     * there makes the cast throw ClassCastException. The same object is filled and returned, so
     * the caller gets back what it sent with the parsed book or module attached.
     */
    public static EntityModel getParsedDataForGetEntityType(RequestData data) {

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for GetEntityType response.", true);
            return null;
        }

        return getParsedDataForEntityType(jSONObject, (EntityModel) data.senderData);
    }

    /**
     * Only the BOOK and MODULE entity types get a child model. For any other type, only success is
     * read. The child builder can still return null when the entity is deleted or inactive, which
     * leaves bookModel or moduleModel null even on success.
     */
    private static EntityModel getParsedDataForEntityType(
            JSONObject jSONObject, EntityModel model) {
        model.success = Utility.getIntFromJSONObjectAtKey(jSONObject,
                AppConstants.CommonAPIKeys.SUCCESS.getValue());
        if (model.success == 1) {
            JSONObject jsonObject = Utility.getJSONObjectFromJSONObjectAtKey(
                    jSONObject, AppConstants.CommonAPIKeys.RESPONSE_DATA.getValue());
            if (jsonObject != null && jsonObject.length() > 0) {
                if (model.entityType == AppConstants.EntityType.BOOK) {
                    model.bookModel = getBookModelFromJSONObject(jsonObject);
                }
                if (model.entityType == AppConstants.EntityType.MODULE) {
                    model.moduleModel = getModuleModelFromJSONObject(jsonObject);
                }
            }
        } else {
            model.errorMessage = getErrorMessageFromJSONObject(jSONObject);
        }
        return model;
    }

    public static SubjectsListModel getParsedDataForSubjects(RequestData data) {

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for GetSubjects response.", true);
            return null;
        }
        return parseSubjects(jSONObject);
    }

    /**
     * Success with entries gives the filtered subjects. Success with an empty or missing array
     * leaves subjectModelArrayList unset, and a failure fills errorMessage.
     */
    private static SubjectsListModel parseSubjects(JSONObject jsonObject) {

        SubjectsListModel subjectsListModel = new SubjectsListModel();
        subjectsListModel.success = Utility.getIntFromJSONObjectAtKey(jsonObject,
                AppConstants.CommonAPIKeys.SUCCESS.getValue());
        if (subjectsListModel.success == 1) {
            JSONArray subjectsJSONArray = Utility.getJSONArrayFromJSONObjectAtKey(
                    jsonObject, AppConstants.CommonAPIKeys.RESPONSE_DATA.getValue());
            if (subjectsJSONArray != null && subjectsJSONArray.length() > 0) {
                subjectsListModel.subjectModelArrayList = getSubjectModelListFromJSONArray(subjectsJSONArray);
            }
        } else
            subjectsListModel.errorMessage = getErrorMessageFromJSONObject(jsonObject);

        return subjectsListModel;
    }

    public static UserModel getparsedLogoutResponse(RequestData data) {

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for Logout response.", true);
            return null;
        }
        return parseLogoutResponse(jSONObject);
    }

    /**
     * Starts from the user stored in preferences rather than a new model, so the result keeps the
     * signed-in user's fields next to the logout status. SharedPreferenceManager's shared instance
     * must return a non-null model here, since success is written to it straight away.
     */
    private static UserModel parseLogoutResponse(JSONObject jsonObject) {
        UserModel userModel = SharedPreferenceManager.getSharedInstance()
                .getUserModelFromPreferences();
        userModel.success = Utility.getIntFromJSONObjectAtKey(jsonObject,
                AppConstants.CommonAPIKeys.SUCCESS.getValue());
        if (userModel.success == 1) {
            userModel.message = Utility.getStringFromJSONObjectAtKey(jsonObject,
                    AppConstants.CommonAPIKeys.MESSAGE.getValue());
        } else
            userModel.errorMessage = getErrorMessageFromJSONObject(jsonObject);
        return userModel;
    }

    /**
     * Create-account replies share the login reply's shape and builder, including the userDetail
     * payload and the two signup flags.
     */
    public static UserModel parseCreateAccount(RequestData data) {

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for create account response",
                    true);
            return null;
        }
        return getUserModelForLogin(jSONObject);
    }

    public static UserModel getParsedRequestNewPasswordResponse(RequestData data) {

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs(
                    "Error in generating JSONObject for Request New Password response.",
                    true);
            return null;
        }
        return parseRequestNewPasswordResponse(jSONObject);
    }

    /**
     * The password-request reply carries only a status, handled the same way as the feedback
     * reply.
     */
    private static UserModel parseRequestNewPasswordResponse(JSONObject jsonObject) {
        UserModel userModel = new UserModel();

        userModel.success = Utility.getIntFromJSONObjectAtKey(jsonObject,
                AppConstants.CommonAPIKeys.SUCCESS.getValue());
        if (userModel.success == 1) {
            userModel.message = Utility.getStringFromJSONObjectAtKey(jsonObject,
                    AppConstants.CommonAPIKeys.MESSAGE.getValue());
        } else
            userModel.errorMessage = getErrorMessageFromJSONObject(jsonObject);

        return userModel;
    }

    /**
     * Stores the raw reply text in jsonString next to the parsed material, so the whole quiz reply
     * is kept as received as well as in parsed form.
     */
    public static MaterialModel getparsedDataForQuiz(RequestData data){

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for Request New Password response.", true);
            return null;
        }else{
            MaterialModel materialModel =  parseResponseForQuiz(jSONObject);
            materialModel.jsonString = data.responseData.toString();
            return materialModel;
        }
    }

    /**
     * Success 1 has three outcomes. A missing payload object gives a new model with success 0 and
     * no errorMessage, and so does a material that was filtered out. A material that is kept gets
     * its questions and success 1. Any other success value is copied onto the model along with an
     * errorMessage, so callers cannot rely on errorMessage being set whenever success is not 1.
     */
    private static MaterialModel parseResponseForQuiz(JSONObject jsonObject){
        MaterialModel materialModel;

        int success = Utility.getIntFromJSONObjectAtKey(jsonObject,AppConstants.CommonAPIKeys.SUCCESS.getValue());

        if(success == 1){
            JSONObject materialJsonObject = Utility.getJSONObjectFromJSONObjectAtKey(jsonObject, AppConstants.CommonAPIKeys.RESPONSE_DATA.getValue());

            if(materialJsonObject == null) {
                materialModel = new MaterialModel();
                materialModel.success = 0;
            } else {

                materialModel = getMaterialModelFromJSONObject(materialJsonObject);

                if(materialModel!=null){

                    ArrayList<QuestionModel> questionModelArrayList = new ArrayList<QuestionModel>();

                    // Questions are read only when the key exists and the array has entries.
                    // Otherwise questionModelArrayList keeps the model's default instead of
                    // receiving an empty list.
                    if(materialJsonObject.has(AppConstants.QuestionApiKeys.QUETION_ARRAY.getValue())) {
                        JSONArray questionsArray = Utility.getJSONArrayFromJSONObjectAtKey(materialJsonObject, AppConstants.QuestionApiKeys.QUETION_ARRAY.getValue());
                        if(questionsArray!=null && questionsArray.length()>0){
                            for(int i=0;i<questionsArray.length();i++){
                                JSONObject questionObject = Utility.getJSONObjectFromJSONArrayAtIndex(questionsArray, i);
                                QuestionModel questionModel = getQuestionModel(questionObject);
                                // getQuestionModel always returns a model, so every array entry
                                // ends up in the list, in array order.
                                if(questionModel!=null)
                                    questionModelArrayList.add(questionModel);
                            }

                            materialModel.questionModelArrayList = questionModelArrayList;
                        }
                    }
                    materialModel.success = success;
                } else {
                    materialModel = new MaterialModel();
                    materialModel.success = 0;
                }
            }
        }else{
            materialModel = new MaterialModel();
            materialModel.success = success;
            materialModel.errorMessage = getErrorMessageFromJSONObject(jsonObject);
        }

        return materialModel;
    }

    /**
     * Every field is guarded with has(), so a missing key leaves the QuestionModel default
     * untouched. The two option loops below build parallel lists of option text and image flags.
     */
    private static QuestionModel getQuestionModel(JSONObject object){

        QuestionModel questionModel = new QuestionModel();

        if(object.has(AppConstants.QuestionApiKeys.ID.getValue()))
            questionModel.questionId = Utility.getIntFromJSONObjectAtKey(object, AppConstants.QuestionApiKeys.ID.getValue());

        if(object.has(AppConstants.QuestionApiKeys.TITLE.getValue()))
            questionModel.questionTitle = Utility.getStringFromJSONObjectAtKey(object,AppConstants.QuestionApiKeys.TITLE.getValue());

        if(object.has(AppConstants.QuestionApiKeys.DESCRIPTION.getValue()))
            questionModel.questionDescription = Utility.getStringFromJSONObjectAtKey(object, AppConstants.QuestionApiKeys.DESCRIPTION.getValue());

        if(object.has(AppConstants.QuestionApiKeys.TYPE.getValue()))
            questionModel.questionType = Utility.getStringFromJSONObjectAtKey(object,AppConstants.QuestionApiKeys.TYPE.getValue());

        if(object.has(AppConstants.QuestionApiKeys.HINT.getValue()))
            questionModel.questionHint = Utility.getStringFromJSONObjectAtKey(object,AppConstants.QuestionApiKeys.HINT.getValue());

        if(object.has(AppConstants.QuestionApiKeys.ANSWER_TEXT.getValue()))
            questionModel.questionAnswerText = Utility.getStringFromJSONObjectAtKey(object,AppConstants.QuestionApiKeys.ANSWER_TEXT.getValue());

        if(object.has(AppConstants.QuestionApiKeys.MODIFIED_ON.getValue()))
            questionModel.modifiedOn = Utility.getStringFromJSONObjectAtKey(object, AppConstants.QuestionApiKeys.MODIFIED_ON.getValue());

        if(object.has(AppConstants.QuestionApiKeys.CORRECT_OPTION.getValue()))
            questionModel.correctOption = Utility.getStringFromJSONObjectAtKey(object, AppConstants.QuestionApiKeys.CORRECT_OPTION.getValue());

        if(object.has(AppConstants.QuestionApiKeys.IS_QUESTION_IMAGE.getValue()))
            questionModel.isQuestionImage = Utility.getIntFromJSONObjectAtKey(object, AppConstants.QuestionApiKeys.IS_QUESTION_IMAGE.getValue());


        // Options are sent as numbered keys (option1..option10); empty ones are skipped
        ArrayList<String> options = new ArrayList<String>();
        String optionValue;
        int counter = 0;

        // counter always equals options.size(), so add(counter, ...) appends. For example, option1
        // "A", option2 "" and option3 "C" with no others give options ["A", "C"].
        for(int i =1;i<=10;i++){
            if(object.has(AppConstants.QuestionApiKeys.OPTION.getValue()+i)) {
                optionValue = Utility.getStringFromJSONObjectAtKey(object, AppConstants.QuestionApiKeys.OPTION.getValue() + i);
                if(optionValue!=null && !optionValue.isEmpty()){
                    options.add(counter,Utility.getStringFromJSONObjectAtKey(object,AppConstants.QuestionApiKeys.OPTION.getValue()+i));
                    counter = counter+1;
                }
            }
        }

        ArrayList<Integer> optionImage = new ArrayList<Integer>();
        counter = 0;

        // A flag is collected for every i whose IS_OPTION + i + IMAGE key is present and whose
        // option text was kept above, so the flags line up with the options. counter again keeps
        // each add at the end.
        for(int i =1;i<=10;i++){
            // Continuing that example, with image flags present for options 1 and 3 holding 0 and
            // 1, optionImage becomes [0, 1], in the same order as ["A", "C"].
            optionValue = Utility.getStringFromJSONObjectAtKey(object, AppConstants.QuestionApiKeys.OPTION.getValue() + i);
            if(optionValue!=null && !optionValue.isEmpty() && object.has(AppConstants.QuestionApiKeys.IS_OPTION.getValue()+i+AppConstants.QuestionApiKeys.IMAGE.getValue())) {
                optionImage.add(counter,Utility.getIntFromJSONObjectAtKey(object, AppConstants.QuestionApiKeys.IS_OPTION.getValue() + i + AppConstants.QuestionApiKeys.IMAGE.getValue()));
                counter = counter+1;
            }
        }


        // Both lists are attached only when at least one option text was kept. A question with no
        // non-empty option leaves both fields at their defaults, because the image loop also needs
        // a non-empty option.
        if(options.size() > 0)
            questionModel.options = options;

        if(options.size() > 0)
            questionModel.optionsImage = optionImage;


        return questionModel;
    }

    /**
     * Parses the save-transaction reply into a new EntityModel that carries only the status
     * fields.
     */
    public static EntityModel getParsedDataSaveTransaction(RequestData data){

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for Request New Password response.", true);
            return null;
        }else{
            return parseRequestSaveTransactionResponse(jSONObject);
        }
    }

    /**
     * Success copies the message and failure fills errorMessage; no payload is read from this
     * reply.
     */
    private static EntityModel parseRequestSaveTransactionResponse(JSONObject jsonObject){
        EntityModel entityModel = new EntityModel();
        entityModel.success = Utility.getIntFromJSONObjectAtKey(jsonObject,AppConstants.CommonAPIKeys.SUCCESS.getValue());

        if (entityModel.success == 1) {
            entityModel.message = Utility.getStringFromJSONObjectAtKey(jsonObject,AppConstants.CommonAPIKeys.MESSAGE.getValue());
        } else
            entityModel.errorMessage = getErrorMessageFromJSONObject(jsonObject);
        return entityModel;
    }

    /**
     * Parses the attempted-quiz reply into a list of materials holding per-quiz response counts.
     */
    public static MaterialsListModel getParsedDataAttemptedQuiz(RequestData data){

        JSONObject jSONObject = Utility.getJSONObjectFromString(data.responseData.toString());
        if (jSONObject == null) {
            Utility.LHTLogs("Error in generating JSONObject for Request New Password response.", true);
            return null;
        }else{
            return parseRequestAttemptedQuizResponse(jSONObject);

        }
    }

    /**
     * On success the list is always built, and it is empty when responseData is missing; the
     * message is kept as well. On failure, errorMessage is filled instead and the list is left
     * unset.
     */
    private static MaterialsListModel parseRequestAttemptedQuizResponse(JSONObject jsonObject){

        MaterialsListModel materialsListModel = new MaterialsListModel();
        materialsListModel.success = Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstants.CommonAPIKeys.SUCCESS.getValue());

        if (materialsListModel.success == 1) {
            JSONArray jsonArray = Utility.getJSONArrayFromJSONObjectAtKey(jsonObject, AppConstants.CommonAPIKeys.RESPONSE_DATA.getValue());
            materialsListModel.materialModelArrayList = getMaterialModelListForAttemptedQuizes(jsonArray);
            materialsListModel.message = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstants.CommonAPIKeys.MESSAGE.getValue());
        } else
            materialsListModel.errorMessage = getErrorMessageFromJSONObject(jsonObject);

        return materialsListModel;
    }

    /**
     * No deleted or inactive filtering here, and every entry yields a model. The name comes from
     * TITLE for all of them, and the response counts are copied as given. A missing array gives an
     * empty list.
     */
    private static ArrayList<MaterialModel> getMaterialModelListForAttemptedQuizes(JSONArray jsonArray){

        ArrayList<MaterialModel> materialModels = new ArrayList<MaterialModel>();

        for (int index = 0; jsonArray != null && index < jsonArray.length(); index++) {

            MaterialModel materialModel = new MaterialModel();
            JSONObject jsonObject = Utility.getJSONObjectFromJSONArrayAtIndex(jsonArray, index);

            String materialId = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstants.MaterialModelAPIKeys.MATERIAL_ID.getValue());

            if(materialId!=null && !materialId.trim().isEmpty() && !materialId.trim().equals("null")){
                // The id gets the same trim, blank and "null" checks as elsewhere; a skipped id
                // keeps MaterialModel's default.
                materialModel.materialId=Long.parseLong(materialId.trim());
            }
            materialModel.materialName = Utility.getStringFromJSONObjectAtKey(jsonObject, AppConstants.MaterialModelAPIKeys.TITLE.getValue());
            // Both counts are read as ints by Utility and stored as they are; nothing here adds
            // them or works out a score.
            materialModel.correctResponses = Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstants.MaterialModelAPIKeys.CORRECT_RESPONSES.getValue());
            materialModel.wrongResponses = Utility.getIntFromJSONObjectAtKey(jsonObject, AppConstants.MaterialModelAPIKeys.WRONG_RESPONSES.getValue());

            materialModels.add(materialModel);
        }

        return materialModels;
    }

    /**
     * Only the first entry of the error array is used, and any further entries are ignored. Every
     * failure branch in this class calls this method, so parsing any failed reply whose code is
     * 401 or 402 notifies ErrorResponseObserver before the message is returned. For example, a
     * first error entry with code 402 raises notification 402 and returns that entry's message,
     * while code 500 returns the message with no notification.
     */
    private static String getErrorMessageFromJSONObject(JSONObject jSONObject) {
        JSONObject errorJsonObject = Utility
                .getJSONObjectFromJSONArrayAtIndex(
                        Utility.getJSONArrayFromJSONObjectAtKey(jSONObject,
                                AppConstants.CommonAPIKeys.ERROR.getValue()), 0);

        int errorCode = Utility.getIntFromJSONObjectAtKey(errorJsonObject,
                AppConstants.CommonAPIKeys.ERROR_CODE.getValue());
        // Authorization failures are broadcast so the app can react globally
        if (errorCode == 401 || errorCode == 402) {
            ErrorResponseObserver.getSharedInstance().raiseNotification(errorCode);
        }

        return Utility.getStringFromJSONObjectAtKey(errorJsonObject,
                AppConstants.CommonAPIKeys.ERROR_MESSAGE.getValue());
    }

}
