// Replaces the rate prompt library (no registry serves it), written from its callers: it counts the
// app's starts and, once the app was installed long enough ago and started often enough, asks the
// user once to rate it.
package com.kobakei.ratethisapp;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.support.v7.app.AlertDialog;

public class RateThisApp {
    private static final String PREFS = "rate_prompt", STARTS = "starts", ANSWERED = "answered";
    private static final long DAY_MS = 24L * 60 * 60 * 1000;
    private static Config setup;

    /** The prompt's set-up: due after {@code days} since install and {@code starts} starts. */
    public static class Config {
        final int days, starts;
        int title, message;
        String url;

        public Config(int days, int starts) {
            this.days = days;
            this.starts = starts;
        }

        public void setTitle(int title) {
            this.title = title;
        }

        public void setMessage(int message) {
            this.message = message;
        }

        public void setUrl(String url) {
            this.url = url;
        }
    }

    public static void init(Config config) {
        setup = config;
    }

    /** Counts one start of the app. */
    public static void onStart(Context context) {
        SharedPreferences prefs = prefs(context);
        prefs.edit().putInt(STARTS, prefs.getInt(STARTS, 0) + 1).apply();
    }

    /** Shows the prompt in the given theme when it is due and was never answered. */
    public static void showRateDialogIfNeeded(final Context context, int themeId) {
        final SharedPreferences prefs = prefs(context);
        // Requires the start count and the install age together, where the library already prompts
        // once the start count alone is reached.
        if (setup == null || prefs.getBoolean(ANSWERED, false) || prefs.getInt(STARTS, 0) < setup.starts) return;
        try {
            long installed = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).firstInstallTime;
            if (System.currentTimeMillis() - installed < setup.days * DAY_MS) return;
        } catch (PackageManager.NameNotFoundException e) {
            return;
        }
        final String url = setup.url;
        // Offers only rate and decline, with fixed English labels; the library also has a later
        // button.
        new AlertDialog.Builder(context, themeId)
                .setTitle(setup.title)
                .setMessage(setup.message)
                .setPositiveButton("Rate now", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(ANSWERED, true).apply();
                        context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(url)));
                    }
                })
                .setNegativeButton("No, thanks", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int which) {
                        prefs.edit().putBoolean(ANSWERED, true).apply();
                    }
                })
                .show();
    }

    private static SharedPreferences prefs(Context context) {
        return context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }
}
