// Stand-in for io.vov.vitamio.LibsChecker (Vitamio): there are no native codecs to set up.
package io.vov.vitamio;

import android.app.Activity;

public class LibsChecker {

    public static boolean checkVitamioLibs(Activity ctx) {
        return true;
    }
}
