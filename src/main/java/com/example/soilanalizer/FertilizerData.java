/*
 * Carries one row of the recommendation table: a scan ID, crop name, fertilizer and quantity as
 * text, plus the integer row id. DatabaseHandler reads the text fields through the getters when
 * inserting and fills objects through the setters when querying.
 */
package com.example.soilanalizer;

//Fertiliser Class
public class FertilizerData {
    /**
     * Stays 0 until setID or the five-argument constructor sets it, because Java zero-fills int
     * fields.
     */
    int _id;
    String _ScanID;
    String _CropName;
    String _Fertilizer;
    String _Quantity;

    // Empty constructor
    public FertilizerData(){}
    // constructor
    public FertilizerData(int id, String ScanID,String CropName,String Fertilizer, String Quantity){
        this._id = id;
        this._ScanID = ScanID;
        this._CropName = CropName;
        this._Fertilizer = Fertilizer;
        this._Quantity = Quantity;
    }

    // constructor
    public FertilizerData(String ScanID,String CropName,String Fertilizer, String Quantity){
        // Leaves the id at 0. That suits a row not yet stored, since addFertilizerData never
        // writes the id and SQLite assigns it.
        this._ScanID = ScanID;
        this._CropName = CropName;
        this._Fertilizer = Fertilizer;
        this._Quantity = Quantity;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
    // setting id
    public void setID(int id){
        this._id = id;
    }
    // getting ScanID
    public String getScanID(){
        return this._ScanID;
    }
    // setting ScanID
    public void setScanID(String ScanID){
        this._ScanID = ScanID;
    }

    // getting CropName
    public String getCropName(){
        return this._CropName;
    }
    // setting CropName
    public void setCropName(String CropName){
        this._CropName = CropName;
    }


    // getting Fertilizer
    public String getFertilizer(){
        return this._Fertilizer;
    }
    // setting Fertilizer
    public void setFertilizer(String Fertilizer){
        this._Fertilizer = Fertilizer;
    }

    // getting Quantity
    public String getQuantity(){
        return this._Quantity;
    }
    // setting Quantity
    public void setQuantity(String Quantity){
        this._Quantity = Quantity;
    }



}
