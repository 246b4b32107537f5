/*
 * Gives every backend JSON key, every local table and column name and the backend address one
 * place to live, so a renamed key is changed once. Each enum pairs a constant with the exact
 * string to use, and callers read it through getValue(), because name() gives the constant's own
 * spelling (USER_ID) and not the wire or column form ("userId" or "user_id"). The table enums put
 * the table name first and its columns after it. The same string can appear in several enums, such
 * as "isDeleted" and "subjectList", because each enum covers one reply or one table.
 */
package com.drabevel.bestudious.constants;

/**
 * Keys the backend sends, column and table names of the local database, and the backend address.
 * JSON keys are camelCase, columns are snake_case.
 */
public class AppConstants {

    /** Where the backend is; web-service paths are relative to it. */
    public static final String BASE_URL = "http://localhost:8089/";

    /**
     * Keys that any reply may carry, whatever the call, such as the success flag and the error
     * fields.
     */
    public enum CommonAPIKeys {
        SUCCESS("success"), MESSAGE("message"), RESPONSE_DATA("responseData"), ERROR("error"),
        ERROR_CODE("errorCode"), ERROR_MESSAGE("errorMessage"), IS_PURCHASED_BY_ME("isPurchasedByMe");

        private final String value;
        CommonAPIKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * Keys of the user object in sign-in and sign-up replies; these are also the parameter names
     * RequestGenerator sends for login.
     */
    public enum GetLoginAPIKeys {
        USER_ID("userId"), EMAIL_ID("emailId"), FB_ID("fbId"), G_PLUS_ID("gPlusId"), PASSWORD("password"),
        FIRST_NAME("firstName"), LAST_NAME("lastName"), AGE("age"), GENDER("gender"), PHONE("phone");

        private final String value;
        GetLoginAPIKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * The reply key is "pinCode", while AddressModel's field is spelled pincode.
     */
    public enum GetAddressAPIKeys {
        ADDRESS1("address1"), ADDRESS2("address2"), CITY("city"), STATE("state"), COUNTRY("country"),
        PIN_CODE("pinCode");

        private final String value;
        GetAddressAPIKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * MEDIA names the nested media object; the other keys are read inside it.
     */
    public enum GetMediaAPIKeys {
        MEDIA("media"), MEDIA_DATA("mediaData"), MEDIA_ID("mediaId"), MEDIA_NAME("mediaName"), MEDIA_URL("mediaUrl");

        private final String value;
        GetMediaAPIKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum GetLevelsAPIKeys {
        LEVEL_DATA("levelData"), LEVEL_ID("levelId"), LEVEL_NAME("levelName"), ORDER("order"),
        IS_DELETED("isDeleted"), IS_INACTIVE("isInactive");

        private final String value;
        GetLevelsAPIKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum GetSubjectListAPIKeys {
        /**
         * GET_SUBJECT_LIST holds "subjectList", the same string as
         * GetAllBooksAPIKeys.SUBJECT_LIST.
         */
        GET_SUBJECT_LIST("subjectList"), SUBJECT_ID("subjectId"), SUBJECT_NAME("subjectName"), STATUS("status"),
        IS_DELETED("isDeleted"), IS_INACTIVE("isInactive");

        private final String value;
        GetSubjectListAPIKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * Book keys; MODULE_LIST, MATERIAL_LIST and SUBJECT_LIST name the nested arrays of a book.
     */
    public enum GetAllBooksAPIKeys {
        BOOK_ID("bookId"), BOOK_NAME("bookName"), ABOUT_BOOK("aboutBook"), BOOK_IMAGE("bookImage"),
        ADDED_ON("addedOn"), PRICE("price"), CURRENCY("currency"), KEYWORDS("keywords"), STATUS("status"),
        IS_DELETED("isDeleted"), IS_INACTIVE("isInactive"), MODULE_LIST("moduleList"),
        MATERIAL_LIST("materialList"), SUBJECT_LIST("subjectList");

        private final String value;
        GetAllBooksAPIKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * Keys of the my-stuff reply, whose entries carry an entity type alongside book or module
     * fields.
     */
    public enum GetMyStuffAPIKeys {
        ENTITY("entity"), ENTITY_TYPE("entityType"), MODULE_ID("moduleId"), MODULE_NAME("moduleName"),
        AUTHOR_NAME("authorName"), INFO("info"), INFO_TITLE("infoTitle"), AVAILABILITY("availability");

        private final String value;
        GetMyStuffAPIKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * Material keys; MEDIA reuses the media object read through GetMediaAPIKeys.
     */
    public enum MaterialModelAPIKeys {
        MATERIAL_ID("materialId"), MATERIAL_TYPE("materialType"), TITLE("title"), REFERENCE_NAME("referenceName"),
        DESCRIPTION("description"), ALLOTTED_TIME("allottedTime"), MEDIA("media"),
        CORRECT_RESPONSES("correctResponses"), WRONG_RESPONSES("wrongResponses");

        private final String value;
        MaterialModelAPIKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /** Options come as OPTION + n ("option1"), their image flags as IS_OPTION + n + IMAGE ("isOption1Image"). */
    public enum QuestionApiKeys {
        QUETION_ARRAY("questions"), ID("id"), TITLE("title"), DESCRIPTION("description"), TYPE("type"),
        HINT("hint"), ANSWER_TEXT("answerText"), MODIFIED_ON("modifiedOn"), CORRECT_OPTION("correctOption"),
        /**
         * IMAGE is "Image" with a capital letter, so the concatenation stays camelCase: for option
         * 3 it gives "isOption" + 3 + "Image" = "isOption3Image", and OPTION + 3 gives "option3".
         */
        IS_QUESTION_IMAGE("isQuestionImage"), OPTION("option"), IS_OPTION("isOption"), IMAGE("Image");

        private final String value;
        QuestionApiKeys(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /** The entity type strings the backend sends (my stuff, save transaction). */
    public enum EntityType {
        /**
         * The names and values match, so name() and getValue() return the same strings here, yet
         * callers such as RequestGenerator send getValue().
         */
        BOOK("BOOK"), MODULE("MODULE");

        private final String value;
        EntityType(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /** The material type strings the backend sends. */
    public enum MaterialType {
        /**
         * Each value is spelled exactly as its constant name.
         */
        FULL_TEXT("FULL_TEXT"), REVIEW_NOTES("REVIEW_NOTES"), VIDEO("VIDEO"), QUIZ("QUIZ"),
        FLASH_CARDS("FLASH_CARDS"), UNKNOWN("UNKNOWN");

        private final String value;
        MaterialType(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /** URL and TITLE are the intent extra keys of PrivacyTermsConditionActivity. */
    public enum PrivacyTermsPolicy {
        URL("url"), TITLE("title"),
        /**
         * The URLs are built from BASE_URL when the enum is initialised, so changing BASE_URL also
         * moves the privacy and terms pages.
         */
        PRIVACY_URL(BASE_URL + "privacy"), PRIVACY_TITLE("Privacy Policy"),
        TERMS_URL(BASE_URL + "terms"), TERMS_TITLE("Terms and Conditions");

        private final String value;
        PrivacyTermsPolicy(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    /**
     * USER_TABLE_NAME is the table; the remaining constants are its columns.
     */
    public enum UserTableFields {
        USER_TABLE_NAME("users"), USER_ID("user_id"), FIRST_NAME("first_name"), LAST_NAME("last_name"), EMAIL_ID("email_id");

        private final String value;
        UserTableFields(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum LevelTableFields {
        /**
         * The column is level_order rather than the JSON key "order", which SQL reserves as a
         * keyword.
         */
        LEVEL_TABLE_NAME("levels"), LEVEL_ID("level_id"), LEVEL_NAME("level_name"), ORDER("level_order"),
        IS_DELETED("is_deleted"), IS_INACTIVE("is_inactive"), IS_USER_SELECTED("is_user_selected");

        private final String value;
        LevelTableFields(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum SubjectTableFields {
        /**
         * IS_SELECTED is a local column with no counterpart in GetSubjectListAPIKeys; it marks the
         * subjects the user picked.
         */
        SUBJECT_TABLE_NAME("subjects"), SUBJECT_ID("subject_id"), SUBJECT_NAME("subject_name"), STATUS("status"),
        IS_DELETED("is_deleted"), IS_INACTIVE("is_inactive"), IS_SELECTED("is_selected");

        private final String value;
        SubjectTableFields(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum BookTableFields {
        /**
         * Only the id and name columns are defined for books.
         */
        BOOK_TABLE_NAME("books"), BOOK_ID("book_id"), BOOK_NAME("book_name");

        private final String value;
        BookTableFields(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum ModuleTableFields {
        MODULE_TABLE_NAME("modules"), MODULE_ID("module_id");

        private final String value;
        ModuleTableFields(String value) { this.value = value; }
        public String getValue() { return value; }
    }

    public enum MaterialTableFields {
        MATERIAL_TABLE_NAME("materials"), MATERIAL_ID("material_id");

        private final String value;
        MaterialTableFields(String value) { this.value = value; }
        public String getValue() { return value; }
    }
}
