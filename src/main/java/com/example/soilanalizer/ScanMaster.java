/*
 * A plain holder for one scan's header, all kept as strings: the sensor, its software, where and
 * when the scan was taken and the Bluetooth address. The longer constructor delegates to the
 * shorter one and then adds the row id.
 */
package com.example.soilanalizer;

//ScanMaster Class: the device, place and date of a scan
public class ScanMaster {
    /**
     * Stays 0 unless the ten-argument constructor sets it; there is no getter, but package-private
     * fields can be read directly.
     */
    int _id;
    String _Sid;
    String _Device;
    String _SoftwareVersion;
    String _SoftUpdateDate;
    /**
     * Text such as "77.25", the longitude saved from the phone's location.
     */
    String _Longitude;
    String _Latitude;
    String _ScanDate;
    String _Server;
    /**
     * The sensor's Bluetooth address as given, colons included.
     */
    String _BlutoothID;

    // Empty constructor
    public ScanMaster(){}
    // constructor
    public ScanMaster(int id, String Sid, String Device, String SoftwareVersion, String SoftUpdateDate,
                      String Longitude, String Latitude, String ScanDate, String Server, String BlutoothID){
        // Delegating keeps the nine field copies in one place; id is set afterwards because
        // this(...) must be the first statement.
        this(Sid, Device, SoftwareVersion, SoftUpdateDate, Longitude, Latitude, ScanDate, Server, BlutoothID);
        this._id = id;
    }

    // constructor
    public ScanMaster(String Sid, String Device, String SoftwareVersion, String SoftUpdateDate,
                      String Longitude, String Latitude, String ScanDate, String Server, String BlutoothID){
        this._Sid = Sid;
        this._Device = Device;
        this._SoftwareVersion = SoftwareVersion;
        this._SoftUpdateDate = SoftUpdateDate;
        this._Longitude = Longitude;
        this._Latitude = Latitude;
        this._ScanDate = ScanDate;
        this._Server = Server;
        this._BlutoothID = BlutoothID;
    }
    // getting Sid
    public String getSID(){
        return this._Sid;
    }
    // setting Sid
    public void setSID(String sid){
        this._Sid = sid;
    }
    // getting Device
    public String getDevice(){
        return this._Device;
    }
    // getting SoftwareVersion
    public String getSoftwareVersion(){
        return this._SoftwareVersion;
    }
    // getting SoftUpdateDate
    public String getSoftUpdateDate(){
        return this._SoftUpdateDate;
    }
    // getting Longitude
    public String getLongitude(){
        return this._Longitude;
    }
    // getting Latitude
    public String getLatitude(){
        return this._Latitude;
    }
    // getting ScanDate
    public String getScanDate(){
        return this._ScanDate;
    }
    // getting Server
    public String getServer(){
        return this._Server;
    }
    // getting BlutoothID
    public String getBlutoothID(){
        return this._BlutoothID;
    }
}
