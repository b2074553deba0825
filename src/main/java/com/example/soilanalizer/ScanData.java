package com.example.soilanalizer;

//ScanData Class: one reading of a scan with the calibration value of its LED
public class ScanData {
    int _id;
    String _Sid;
    String _Led;
    String _LedWave;
    String _CalLedWave;

    // Empty constructor
    public ScanData(){}

    // constructor
    public ScanData(String Sid, String Led, String LedWave, String CalLedWave){
        this._Sid = Sid;
        this._Led = Led;
        this._LedWave = LedWave;
        this._CalLedWave = CalLedWave;
    }
    // setting id
    public void setID(int id){
        this._id = id;
    }
    // getting Sid
    public String getSID(){
        return this._Sid;
    }
    // setting Sid
    public void setSID(String sid){
        this._Sid = sid;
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

    // getting CalLedWave
    public String getCalLedWave(){
        return this._CalLedWave;
    }
    // setting CalLedWave
    public void setCalLedWave(String CalLedWave){
        this._CalLedWave = CalLedWave;
    }
}
