/*
 * Carries a book's catalogue data, flags and nested module and subject lists, and can travel
 * between Android components as a Parcelable. writeToParcel and the private Parcel constructor
 * must handle the fields in exactly the same order and with the same types, because a Parcel
 * stores only values by position, not names. Adding a field means adding it at the same position
 * on both sides.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;
import java.util.Date;

public class BookModel implements Parcelable {


    public  boolean isTrending;
    public  boolean isFeatured;
    public  boolean isPurchased;
    public  double price;
    public  long bookId;
    public String bookName;
    public String aboutBook;
    public  String currency;
    public String keywords;
    public Date addedOnDate;
    public String status;
    public MediaModel bookImageMediaModel;
    public ArrayList<ModuleModel> moduleList;
    public ArrayList<SubjectModel> subjectList;

    public BookModel() {
    }

    private BookModel(Parcel in){
        // Booleans travel as ints, 1 for true and 0 for false; any value other than 1 reads back
        // as false.
        isTrending = in.readInt()==1;
        isFeatured = in.readInt()==1;
        isPurchased = in.readInt()==1;
        price = in.readDouble();
        bookId = in.readLong();
        bookName = in.readString();
        aboutBook = in.readString();
        currency = in.readString();
        keywords = in.readString();
        // The Date travels as a Serializable; a null date reads back as null.
        addedOnDate = (Date) in.readSerializable();
        status = in.readString();
        // MediaModel's class loader lets the nested Parcelable be resolved; a null image model
        // reads back as null.
        bookImageMediaModel = in.readParcelable(MediaModel.class.getClassLoader());
        // Each list is rebuilt through its element type's CREATOR, matching writeTypedList; a null
        // list reads back as null and an empty one as an empty list.
        this.moduleList = in.createTypedArrayList(ModuleModel.CREATOR);
        this.subjectList = in.createTypedArrayList(SubjectModel.CREATOR);

    }


    public static final Parcelable.Creator<BookModel> CREATOR = new Parcelable.Creator<BookModel>() {
        @Override
        public BookModel createFromParcel(Parcel source) {
            return new BookModel(source);
        }

        @Override
        public BookModel[] newArray(int size) {
            return new BookModel[size];
        }
    };

    @Override
    public int describeContents() {
        // No file descriptors are written, so no special content flags are reported.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isTrending?1:0);
        dest.writeInt(isFeatured?1:0);
        dest.writeInt(isPurchased?1:0);
        dest.writeDouble(price);
        dest.writeLong(bookId);
        dest.writeString(bookName);
        dest.writeString(aboutBook);
        dest.writeString(currency);
        dest.writeString(keywords);
        dest.writeSerializable(addedOnDate);
        dest.writeString(status);
        dest.writeParcelable(bookImageMediaModel,flags);
        dest.writeTypedList(this.moduleList);
        dest.writeTypedList(this.subjectList);
    }


}
