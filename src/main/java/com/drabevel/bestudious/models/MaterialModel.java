/*
 * Describes one study material, with its media, type, questions and the user's correct and wrong
 * response counts, and parcels all of these fields. The type enum crosses the parcel as a string
 * via AppUtility, and questions are parcelled through QuestionModel's CREATOR. getPieChartData
 * turns the two response counts into a two-slice pie chart with the correct percentage shown in
 * the centre.
 */
package com.drabevel.bestudious.models;

import android.os.Parcel;
import android.os.Parcelable;

import com.drabevel.bestudious.constants.AppConstants;
import com.drabevel.bestudious.utility.AppUtility;

import java.util.ArrayList;
import java.util.List;

import lecho.lib.hellocharts.model.PieChartData;
import lecho.lib.hellocharts.model.SliceValue;
import lecho.lib.hellocharts.util.ChartUtils;

public class MaterialModel extends BaseModel implements Parcelable {
    public long materialId;
    public int allottedTime;
    public String materialName;
    public String description;
    public String pdfUrl;
    public String keywords;
    public String jsonString;
    /**
     * Defaults to UNKNOWN for objects built with the no-arg constructor; the Parcel constructor
     * replaces it with whatever getMaterialTypeFromString returns.
     */
    public AppConstants.MaterialType materialType = AppConstants.MaterialType.UNKNOWN;
    public ArrayList<QuestionModel> questionModelArrayList;
    public MediaModel materialMediaModel;

    public int correctResponses;
    public int wrongResponses;

    public MaterialModel() {

    }

    public MaterialModel(Parcel in) {
        this.materialId = in.readLong();
        this.allottedTime = in.readInt();
        this.materialName = in.readString();
        this.description = in.readString();
        this.pdfUrl = in.readString();
        this.keywords = in.readString();
        // The media model is read before the type string because writeToParcel writes it first;
        // the two sequences must stay aligned.
        this.materialMediaModel = in.readParcelable(MediaModel.class.getClassLoader());
        this.materialType = AppUtility.getMaterialTypeFromString(in.readString());
        // Each question is rebuilt by QuestionModel.CREATOR; a null list reads back as null.
        this.questionModelArrayList = in.createTypedArrayList(QuestionModel.CREATOR);
        this.jsonString = in.readString();
        correctResponses = in.readInt();
        wrongResponses = in.readInt();
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeLong(this.materialId);
        dest.writeInt(this.allottedTime);
        dest.writeString(this.materialName);
        dest.writeString(this.description);
        dest.writeString(this.pdfUrl);
        dest.writeString(this.keywords);
        dest.writeParcelable(this.materialMediaModel, flags);
        dest.writeString(AppUtility.getStringValueFromMaterialType(this.materialType));
        dest.writeTypedList(this.questionModelArrayList);
        dest.writeString(this.jsonString);
        dest.writeInt(correctResponses);
        dest.writeInt(wrongResponses);
    }

    @Override
    public int describeContents() {
        return 0;
    }

    public static final Creator<MaterialModel> CREATOR = new Creator<MaterialModel>() {
        @Override
        public MaterialModel createFromParcel(Parcel in) {
            return new MaterialModel(in);
        }

        @Override
        public MaterialModel[] newArray(int size) {
            return new MaterialModel[size];
        }
    };

    public PieChartData getPieChartData(){
        List<SliceValue> values = new ArrayList<SliceValue>();
        // The first slice is the correct count in green, the second the wrong count in red.
        SliceValue correctSliceValue = new SliceValue(correctResponses,
                ChartUtils.COLOR_GREEN);
        SliceValue wrongSliceValue = new SliceValue(wrongResponses,
                ChartUtils.COLOR_RED);
        values.add(correctSliceValue);
        values.add(wrongSliceValue);

        PieChartData pieChartData = new PieChartData(values);
        pieChartData.setHasLabelsOutside(false);
        pieChartData.setHasCenterCircle(true);
        // Rounds up: 2 correct and 1 wrong gives 66.67, shown as 67%. With both counts zero the
        // division yields NaN, and casting NaN to int gives 0, so the text reads 0%.
        int percentage =(int) Math.ceil((100.0 * correctResponses / (correctResponses+ wrongResponses)));
        pieChartData.setCenterText1(percentage + "%");
        pieChartData.setCenterText1FontSize(10);

        return pieChartData;

    }


}
