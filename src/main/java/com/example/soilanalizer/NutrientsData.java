/*
 * Carries one row of the scanNutrients table: the scan ID, nutrient name, value and range as text,
 * plus the integer row id. DatabaseHandler fills it through the setters when reading and reads it
 * back through the getters when inserting.
 */
package com.example.soilanalizer;

//NutrientsData Class
public class NutrientsData {
    int _id;
    String _Sid;
    String _Nutrients;
    String _Value;
    String _Range;

    // Empty constructor
    public NutrientsData(){}
    // constructor
    public NutrientsData(int id, String Sid,String Value, String Range, String Nutrients){
        // The parameters come in the order id, Sid, Value, Range, Nutrients, unlike the
        // four-argument constructor, so callers must pass the nutrient name last here.
        this._id = id;
        this._Sid = Sid;
        this._Nutrients = Nutrients;
        this._Value = Value;
        this._Range = Range;
    }

    // constructor
    public NutrientsData(String Sid,String Nutrients, String Value, String Range){
        // The order is Sid, Nutrients, Value, Range, and the id stays 0 because addNutData lets
        // SQLite assign it.
        this._Sid = Sid;
        this._Value = Value;
        this._Range = Range;
        this._Nutrients = Nutrients;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
    // setting id
    public void setID(int id){
        this._id = id;
    }
    // getting Sid
    public String getSID(){
        return this._Sid;
    }
    // setting Sampleid
    public void setSID(String sid){
        this._Sid = sid;
    }

    // getting Value
    public String getValue(){
        return this._Value;
    }
    // setting Value
    public void setValue(String value){
        this._Value = value;
    }

    // getting Range
    public String getRange(){
        return this._Range;
    }
    // setting Range
    public void setRange(String Range){
        this._Range = Range;
    }


    // getting Nutrients
    public String getNutrients(){
        return this._Nutrients;
    }
    // setting Nutrients
    public void setNutrients(String Nutrients){
        this._Nutrients = Nutrients;
    }
}
