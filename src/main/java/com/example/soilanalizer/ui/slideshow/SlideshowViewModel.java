/*
 * Holds one fixed string in LiveData, set in the constructor and exposed read-only through
 * getText.
 */
package com.example.soilanalizer.ui.slideshow;

import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;

public class SlideshowViewModel extends ViewModel {

    private MutableLiveData<String> mText;

    public SlideshowViewModel() {
        mText = new MutableLiveData<>();
        mText.setValue("This is slideshow agment");
    }

    public LiveData<String> getText() {
        return mText;
    }
}
