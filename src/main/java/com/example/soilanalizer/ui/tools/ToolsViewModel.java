/*
 * Supplies the label text for the scan table screen as read-only LiveData, set once when the view
 * model is created.
 */
package com.example.soilanalizer.ui.tools;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class ToolsViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public ToolsViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("Last Scan Data");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
