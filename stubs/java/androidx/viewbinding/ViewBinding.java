/*
 * Stand-in for androidx.viewbinding (the Android Gradle plugin's view-binding runtime, served only
 * from Google's repository): the interface generated bindings implement.
 */
package androidx.viewbinding;

import android.view.View;

import androidx.annotation.NonNull;

public interface ViewBinding {
    @NonNull
    View getRoot();
}
