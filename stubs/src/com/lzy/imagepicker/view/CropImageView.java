// Stand-in for ImagePicker's CropImageView, of which the app names only the crop frame styles.
package com.lzy.imagepicker.view;

public class CropImageView {
    public enum Style {
        RECTANGLE, CIRCLE
    }
}
