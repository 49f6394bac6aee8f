package com.soltavia.airquality.Data;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.List;

/**
 * Includes the measured air quality values for the current data set
 */
public class Position implements Parcelable {

    //The id of the corresponding location
    private int mLocationId;
    //Value of CO2
    private String mCo2 = new String();
    //Value of NO2
    private String mNo2 = new String();
    //Value of SO2
    private String mSo2 = new String();
    //Value of O3
    private String mO3 = new String();
    //Value of W
    private String mW = new String();
    //Value of Rr
    private String mRr = new String();
    //Value of Pressure
    private String mPressure = new String();
    //Value of Humidity
    private String mHumidity = new String();
    //Value of temperature
    private String mTemperature = new String();
    //Value of time
    private String mTime = new String();
    //PM10 particle concentration
    private String mPM10Values = new String();
    //PM25 particle concentration
    private String mPM25Values = new String();
    //The timestamp at this location
    private String mTimestamp;
    //The distance between this and the last position
    private int mDistance;

    //constructor for custom class 'Position'
    public Position(){
    }

    //construct for recreating 'Position' from transfer
    private Position(Parcel in){
        // Read order must match writeToParcel exactly: int, twelve strings, int. Fields not
        // written there come back at their initial values.
        mLocationId = in.readInt();
        mTime = in.readString();
        mPM10Values = in.readString();
        mPM25Values = in.readString();
        mHumidity = in.readString();
        mTemperature = in.readString();
        mCo2 = in.readString();
        mNo2 = in.readString();
        mSo2 = in.readString();
        mO3 = in.readString();
        mPressure = in.readString();
        mRr = in.readString();
        mW = in.readString();
        mDistance = in.readInt();
    }

    public int getLocationId(){
        return mLocationId;
    }

    public void setLocationId(int pLocationId){
        mLocationId = pLocationId;
    }

    /**
     * Convert the value p into a string and save it into mCo2
     */
    public void addCo2(double p){
        // String.valueOf gives forms like "12.5" or "0.0", so a value never set upstream shows as
        // "0.0" rather than empty.
        mCo2 = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mNo2
     */
    public void addNo2(double p){
        mNo2 = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mO3
     */
    public void addO3(double p){
        mO3 = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mSo2
     */
    public void addSo2(double p){
        mSo2 = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mRr
     */
    public void addRr(double p){
        mRr = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mW
     */
    public void addW(double p){
        mW = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mPressure
     */
    public void addPressure(double p){
        mPressure = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mHumidity
     */
    public void addHumidity(double p){
        mHumidity = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mTemperature
     */
    public void addTemperature(double p){
        mTemperature = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mPM10Values
     */
    public void addPM10Value(double p){
        mPM10Values = String.valueOf(p);
    }

    /**
     * Convert the value p into a string and save it into mPM25Values
     */
    public void addPM25Value(double p){
        mPM25Values = String.valueOf(p);
    }

    /**
     * Save the value p into mTime
     */
    public void addDetectionTime(String p){
        // Stored as given, with no parsing or formatting; this is mTime, not mTimestamp.
        mTime = p;
    }

    /**
     * @return the distance
     */
    public int getDistance(){
        return mDistance;
    }

    /**
     * @return the mTemperature
     */
    public String getTemperature(){
        return mTemperature;
    }

    /**
     * @return the value of mPM10Values
     */
    public String getPM10(){
        return mPM10Values;
    }

    /**
     * @return the value of mPM25Values
     */
    public String getPM25(){
        return mPM25Values;
    }

    /**
     * @return the value of mHumidity
     */
    public String getHumidity(){
        return mHumidity;
    }

    /**
     * @return the value of mCo2
     */
    public String getCo2(){
        return mCo2;
    }

    /**
     * @return the value of mNo2
     */
    public String getNo2(){
        return mNo2;
    }

    /**
     * @return the value of mSo2
     */
    public String getSo2(){
        return mSo2;
    }

    /**
     * @return the value of mO3
     */
    public String getO3(){
        return mO3;
    }

    /**
     * @return the value of mW
     */
    public String getW(){
        return mW;
    }

    /**
     * @return the value of mRr
     */
    public String getRr(){
        return mRr;
    }

    /**
     * @return the value of mPressure
     */
    public String getPressure(){
        return mPressure;
    }

    /**
     * @return the value of mTime
     */
    public String getDetectionTime(){
        return mTime;
    }

    /**
     * Saves the distance in mDistance
     */
    public void setDistance(int pDistance){
        mDistance=pDistance;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {
        // Every reading and the detection time cross a parcel; mTimestamp is never set.
        parcel.writeInt(mLocationId);
        parcel.writeString(mTime);
        parcel.writeString(mPM10Values);
        parcel.writeString(mPM25Values);
        parcel.writeString(mHumidity);
        parcel.writeString(mTemperature);
        parcel.writeString(mCo2);
        parcel.writeString(mNo2);
        parcel.writeString(mSo2);
        parcel.writeString(mO3);
        parcel.writeString(mPressure);
        parcel.writeString(mRr);
        parcel.writeString(mW);
        parcel.writeInt(mDistance);
    }

    /**
     * Required by Parcelable; the field must stay public static and named CREATOR for the
     * framework to find it.
     */
    public static final Parcelable.Creator<Position> CREATOR = new Parcelable.Creator<Position>(){
        @Override
        public Position createFromParcel(Parcel parcel) {
            return new Position(parcel);
        }

        @Override
        public Position[] newArray(int i) {
            return new Position[i];
        }
    };



    /**
     * return the mean of the values inside "list"
     * @param list List that includes single values
     * @return mean of the single values in "list"
     */
    private double means (List<Double> list){
        // Sums first, then divides by the count; for [2.0, 4.0, 9.0] this gives 15.0 / 3 = 5.0.
        double m = 0;
        for (int i = 0; i < list.size(); i++){
            m = m+list.get(i);
        }
        // An empty list returns 0.0 instead of dividing by zero, which would give NaN.
        if (list.size()==0){
            return m;
        }else {
            return m/list.size();
        }
    }
}
