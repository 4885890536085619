// Stand-in for the android.support.v4.preference.PreferenceFragment backport: hands on to the served machinarius PreferenceFragment.
package android.support.v4.preference;

public abstract class PreferenceFragment extends com.github.machinarius.preferencefragment.PreferenceFragment {
}
