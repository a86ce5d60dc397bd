// Small replacement for Android-PickerView's resources: its bottom slide-in window animation is
// the framework's own (the input method window's slide).
package com.bigkoo.pickerview;

public final class R {
    private R() {
    }

    public static final class style {
        public static final int picker_view_slide_anim = android.R.style.Animation_InputMethod;

        private style() {
        }
    }
}
