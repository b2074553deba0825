/*
 * Holds one user row as strings plus an integer id. Only the email has a getter, and that is what
 * the handler's user lookups are read through.
 */
package com.example.soilanalizer;

//UserData Class
public class UserData {
    int _id;
    String _Username;
    String _Password;
    String _Name;
    String _Email;
    String _Token;
    String _Status;
    String _BlutoothID;
    String _Validity;
    String _LastLogin;

    // constructor
    public UserData(int id, String Username, String Password, String Name, String Email, String Token,
                    String Status, String BlutoothID, String Validity, String LastLogin){
        // Values are stored exactly as given, with no checks or trimming.
        this._id = id;
        this._Username = Username;
        this._Password = Password;
        this._Name = Name;
        this._Email = Email;
        this._Token = Token;
        this._Status = Status;
        this._BlutoothID = BlutoothID;
        this._Validity = Validity;
        this._LastLogin = LastLogin;
    }

    // getting Email
    public String getEmail(){
        return this._Email;
    }
}
