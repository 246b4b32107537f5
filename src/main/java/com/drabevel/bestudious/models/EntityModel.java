/*
 * Wraps an entity id and type together with an optional book, module or material model, and
 * parcels them. The type enum crosses the parcel as a string through AppUtility's converters. The
 * three nested models are written and read in the same order (book, module, material), since the
 * parcel stores only positions.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.utility.AppUtility;

public class EntityModel extends BaseModel implements Parcelable {
    public long entityId;
    public AppConstants.EntityType entityType;

    public ModuleModel moduleModel;
    public BookModel bookModel;
    public MaterialModel materialModel;

    public EntityModel() {
    }

    public EntityModel(Parcel source) {
        this.entityId = source.readLong();
        // Reads the string written by getStringValueFromEntityType and maps it back to the enum
        // with the matching AppUtility helper.
        this.entityType = AppUtility.getEntityTypeFromString(source.readString());
        this.bookModel = source.readParcelable(BookModel.class.getClassLoader());
        this.moduleModel = source.readParcelable(ModuleModel.class.getClassLoader());
        this.materialModel = source.readParcelable(MaterialModel.class.getClassLoader());
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.entityId);
        dest.writeString(AppUtility.getStringValueFromEntityType(this.entityType));
        // A null nested model is written as a null marker and read back as null, so any of the
        // three may be left unset.
        dest.writeParcelable(this.bookModel, flags);
        dest.writeParcelable(this.moduleModel, flags);
        dest.writeParcelable(this.materialModel, flags);
    }

    public static final Parcelable.Creator<EntityModel> CREATOR = new Parcelable.Creator<EntityModel>() {
        @Override
        public EntityModel createFromParcel(Parcel source) {
            return new EntityModel(source);
        }

        @Override
        public EntityModel[] newArray(int size) {
            return new EntityModel[size];
        }
    };
}
