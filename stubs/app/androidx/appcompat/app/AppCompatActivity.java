// Stand-in for androidx.appcompat's AppCompatActivity, which is served only as an AAR that needs
// Android's Gradle build: the framework's Activity, which holds every member the app calls.
package androidx.appcompat.app;

import android.app.Activity;

/**
 * Unlike the library's class, accepts a theme not based on Theme.AppCompat.
 */
public class AppCompatActivity extends Activity {
}
