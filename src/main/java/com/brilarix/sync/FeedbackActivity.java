/*
 * Shows a preference screen from the feedback XML resource and turns four of its entries into
 * launchers for outside apps. Each entry is found by its key, and its click listener builds an
 * intent: an email draft with a fixed subject, a browser view of one of two pages, or a plain-text
 * share offered through a chooser. Every listener returns true, so the click counts as handled and
 * no further preference handling follows.
 */
package com.brilarix.sync;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.preference.Preference;
import android.preference.PreferenceActivity;

public class FeedbackActivity extends PreferenceActivity {
    /**
     * Each key must match an entry in the feedback XML, because findPreference returns null for an
     * unknown key and onCreate calls a method on every result without a check.
     */
    private static String EMAIL_PREFERENCE = "email_developer";
    private static String DONATE_PREFERENCE = "donate";
    private static String WEBSITE_PREFERENCE = "website";
    private static String SHARE_PREFERENCE = "share";
    private static String MAILTO_DEVELOPER = "mailto:feedback@notepad-maker.example";
    private static String SUBJECT_MAILDEV = "[Android Note Drive V1.3 Feedback / Suggestions]";
    private static String DONATIONS_URL = "https://social.example/notepad-maker-page";
    private static String WEBSITE_URL ="http://notepad-maker-blog.example";

    private Preference mEmailDevPreference;
    private Preference mDonationsPreference;
    private Preference mWebsitePreference;
    private Preference mSharePreference;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The resource has to be loaded before the lookups below, which search the screen it
        // builds.
        addPreferencesFromResource(R.xml.feedback);

        mEmailDevPreference = getPreferenceScreen().findPreference(EMAIL_PREFERENCE);
        mDonationsPreference = getPreferenceScreen().findPreference(DONATE_PREFERENCE);
        mWebsitePreference = getPreferenceScreen().findPreference(WEBSITE_PREFERENCE);
        mSharePreference = getPreferenceScreen().findPreference(SHARE_PREFERENCE);

        mEmailDevPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // ACTION_SENDTO with a mailto URI limits the choice to email apps, and the subject
                // goes in EXTRA_SUBJECT.
                Intent intent = new Intent(Intent.ACTION_SENDTO, Uri.parse(MAILTO_DEVELOPER));
                intent.putExtra(Intent.EXTRA_SUBJECT, SUBJECT_MAILDEV);
                startActivity(intent);
                return true;
            }
        });
        mDonationsPreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(DONATIONS_URL)));
                return true;
            }
        });
        mWebsitePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(WEBSITE_URL)));
                return true;
            }
        });
        mSharePreference.setOnPreferenceClickListener(new Preference.OnPreferenceClickListener() {
            @Override
            public boolean onPreferenceClick(Preference preference) {
                // The message ends with the website address, so the shared text carries a link.
                String shareBody = "Hey,"+"\n"+"I just downloaded Notepad Sync on my android device!!!"+"\n Features:"+"\n * Add,Edit,Delete Notes\n * Sync Notes with google Drive\n * Backup all previous notes on google drive with dates"+"\nLink: "+"\n"+WEBSITE_URL;
                // ACTION_SEND with type text/plain reaches any app that accepts text, and
                // createChooser asks the user every time instead of using a default app.
                Intent sharingIntent = new Intent(android.content.Intent.ACTION_SEND);
                sharingIntent.setType("text/plain");
                sharingIntent.putExtra(android.content.Intent.EXTRA_SUBJECT, "Tool: Notepad Sync");
                sharingIntent.putExtra(android.content.Intent.EXTRA_TEXT, shareBody);
                startActivity(Intent.createChooser(sharingIntent, "Share via..."));
                return true;
            }
        });
    }
}
