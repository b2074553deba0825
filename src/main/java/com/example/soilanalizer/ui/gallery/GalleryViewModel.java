/*
 * A ViewModel with no fields or methods; it holds no state.
 */
package com.example.soilanalizer.ui.gallery;

import androidx.lifecycle.ViewModel;

public class GalleryViewModel extends ViewModel {
}
