/*
 * Carries a module's price, author, descriptive text, image and its nested material and subject
 * lists, and parcels them. The write and read sequences must list the same fields in the same
 * order. Materials nest their own questions, so parcelling a module writes the whole material and
 * question tree beneath it.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.ArrayList;

public class ModuleModel implements Parcelable{
    public  boolean isPurchased;
    public  double price;
    public long moduleId;
    public String  moduleName;
    public  String authorName;
    public  String currency;
    public String keywords;

    public String infoTitle;
    public String info;
    public String availability;
    public String status;
    public MediaModel moduleImageMediaModel;
    public ArrayList<MaterialModel> materialList;
    public ArrayList<SubjectModel> subjectList;

    public ModuleModel() {
    }

    private ModuleModel(Parcel in){
        // isPurchased travels as 1 or 0; only 1 reads back as true.
        isPurchased = in.readInt()==1;
        price = in.readDouble();
        moduleId = in.readLong();
        moduleName = in.readString();
        authorName = in.readString();
        currency = in.readString();
        keywords = in.readString();
        infoTitle = in.readString();
        info = in.readString();
        availability = in.readString();
        status = in.readString();
        // A null image model is written as a null marker and read back as null.
        moduleImageMediaModel = in.readParcelable(MediaModel.class.getClassLoader());
        // Lists are rebuilt through each element's CREATOR to match writeTypedList; a null list
        // reads back as null and an empty one as an empty list.
        this.materialList = in.createTypedArrayList(MaterialModel.CREATOR);
        this.subjectList = in.createTypedArrayList(SubjectModel.CREATOR);
    }


    public static final Parcelable.Creator<ModuleModel> CREATOR = new Parcelable.Creator<ModuleModel>() {
        @Override
        public ModuleModel createFromParcel(Parcel source) {
            return new ModuleModel(source);
        }

        @Override
        public ModuleModel[] newArray(int size) {
            return new ModuleModel[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(isPurchased?1:0);
        dest.writeDouble(price);
        dest.writeLong(moduleId);
        dest.writeString(moduleName);
        dest.writeString(authorName);
        dest.writeString(currency);
        dest.writeString(keywords);
        dest.writeString(infoTitle);
        dest.writeString(info);
        dest.writeString(availability);
        dest.writeString(status);
        dest.writeParcelable(moduleImageMediaModel,flags);
        dest.writeTypedList(this.materialList);
        dest.writeTypedList(this.subjectList);
    }


}
