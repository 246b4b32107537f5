/*
 * Holds a user's profile, credentials, social-login ids and linked address, level, subjects,
 * college and picture as public fields, and lets the object travel in an Android Parcel. The
 * private Parcel constructor reads back exactly what writeToParcel writes, field by field and in
 * the same order. That order is not the declaration order: isSignUp follows isSocialLogin, and
 * feedbackText comes after collegeModel. A new field must be written and read at the same position
 * in both methods, or every value after it is shifted.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class UserModel extends BaseModel implements Parcelable{
    public String firstName;
    public String lastName;
    public String userName;
    public String userEmail;
    public String phone;
    public String profilePic;
    public String userPassword;
    public String gender;
    public int age;
    public String birthday;
    public long userId;
    public int isSocialLogin;
    public String feedbackText;
    public MediaModel pictureMediaModel;
    public int isSignUp;

    public String fbID;
    public String gPlusID;

    public AddressModel addressModel;
    public LevelModel userLevelModel;
    public ArrayList<SubjectModel> subjectModelArrayList;
    public CollegeModel collegeModel;

    public UserModel() {
    }

    /**
     * Called only through CREATOR. Each read must match the type and position of the matching
     * write in writeToParcel; reading an int where a string was written corrupts every later
     * field.
     */
    private UserModel(Parcel parcel) {
        this.firstName=parcel.readString();
        this.lastName=parcel.readString();
        this.userName=parcel.readString();
        this.userEmail=parcel.readString();
        this.phone=parcel.readString();
        this.profilePic=parcel.readString();
        this.userPassword=parcel.readString();
        this.gender=parcel.readString();
        this.age=parcel.readInt();
        this.birthday=parcel.readString();
        this.userId=parcel.readLong();
        this.isSocialLogin=parcel.readInt();
        this.isSignUp=parcel.readInt();
        this.fbID=parcel.readString();
        this.gPlusID=parcel.readString();
        // Nested models are read with their own class loader, so each must itself be Parcelable
        // with a CREATOR.
        this.userLevelModel=parcel.readParcelable(LevelModel.class.getClassLoader());
        this.addressModel=parcel.readParcelable(AddressModel.class.getClassLoader());
        // Pairs with writeTypedList below; a list written as null comes back as null, not as an
        // empty list.
        this.subjectModelArrayList=parcel.createTypedArrayList(SubjectModel.CREATOR);
        this.collegeModel=parcel.readParcelable(CollegeModel.class.getClassLoader());
        this.feedbackText=parcel.readString();
        this.pictureMediaModel=parcel.readParcelable(MediaModel.class.getClassLoader());
    }

    public static final Creator<UserModel> CREATOR = new Creator<UserModel>() {
        @Override
        public UserModel createFromParcel(Parcel in) {
            return new UserModel(in);
        }
        @Override
        public UserModel[] newArray(int size) {
            return new UserModel[size];
        }
    };

    @Override
    public int describeContents() {
        // Zero, because none of the fields holds a file descriptor.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        parcel.writeString(firstName);
        parcel.writeString(lastName);
        parcel.writeString(userName);
        parcel.writeString(userEmail);
        parcel.writeString(phone);
        parcel.writeString(profilePic);
        parcel.writeString(userPassword);
        parcel.writeString(gender);
        parcel.writeInt(age);
        parcel.writeString(birthday);
        parcel.writeLong(userId);
        parcel.writeInt(isSocialLogin);
        parcel.writeInt(isSignUp);
        parcel.writeString(fbID);
        parcel.writeString(gPlusID);
        parcel.writeParcelable(userLevelModel,i);
        parcel.writeParcelable(addressModel,i);
        parcel.writeTypedList(subjectModelArrayList);
        parcel.writeParcelable(collegeModel,i);
        parcel.writeString(feedbackText);
        parcel.writeParcelable(pictureMediaModel,i);
    }
}
