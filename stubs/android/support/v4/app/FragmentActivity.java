// Stand-in for the Android support library's FragmentActivity: Glide 3's API names this type in
// its overloads, so it must exist to compile and load; nothing in the app is one.
package android.support.v4.app;

public class FragmentActivity extends android.app.Activity {
}
