package com.example.soilanalizer;

//SoilData Class: one calibration row, the reference reading of an LED
public class SoilData {
    int _id;
    String _Led;
    String _LedWave;

    // Empty constructor
    public SoilData(){}
    // constructor
    public SoilData(int id, String Led, String LedWave){
        this._id = id;
        this._Led = Led;
        this._LedWave = LedWave;
    }

    // constructor
    public SoilData(String Led, String LedWave){
        this._Led = Led;
        this._LedWave = LedWave;
    }
    // getting ID
    public int getID(){
        return this._id;
    }
    // setting id
    public void setID(int id){
        this._id = id;
    }
    // getting Led
    public String getLed(){
        return this._Led;
    }
    // setting Led
    public void setLed(String Led){
        this._Led = Led;
    }

    // getting LedWave
    public String getLedWave(){
        return this._LedWave;
    }
    // setting LedWave
    public void setLedWave(String LedWave){
        this._LedWave = LedWave;
    }
}
