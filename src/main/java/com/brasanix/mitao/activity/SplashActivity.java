/*
 * Reads the isFirstRun flag from the app's shared preferences, taking true when it was never
 * stored, opens the guide or MainActivity to match, and finishes itself so Back never returns
 * here.
 */
package com.brasanix.mitao.activity;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import com.brasanix.mitao.activity.once.FirstHelpActivity;
import com.brasanix.mitao.utils.helper.SharedPrefs;

/**
 * The launcher: the first-run guide until it has been seen (isFirstRun false), then MainActivity.
 */
public class SplashActivity extends Activity {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        boolean firstRun = getSharedPreferences(SharedPrefs.FILE, Context.MODE_PRIVATE).getBoolean("isFirstRun", true);
        startActivity(new Intent(this, firstRun ? FirstHelpActivity.class : MainActivity.class));
        finish();
    }
}
