/*
 * Opens a URL with an ACTION_VIEW intent started from the given launcher activity; any exception,
 * such as no app to handle it, is only logged.
 */
package com.veltalor.supercar.racing;

import android.content.Intent;
import android.net.Uri;
import android.util.Log;

public class UrlLauncher {
    public void openUrl(AndroidLauncher android, String url) {
        try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            android.startActivity(intent);
        } catch (Exception e) {
            Log.e("Error", "" + e);
        }
    }
}
