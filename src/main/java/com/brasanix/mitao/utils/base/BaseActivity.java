/*
 * Base for screens without the app's title bar; it registers each instance with ActivityStack for
 * its whole life.
 */
package com.brasanix.mitao.utils.base;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.fensato.www.base.ActivityStack;

/**
 * A plain screen without the app's title bar (the screen draws its own top bar): an
 * AppCompatActivity on the app's theme without an action bar, kept in the app's activity stack
 * like the screens built on JGActivityBase.
 */
public class BaseActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ActivityStack.getInstance().addActivity(this);
    }

    @Override
    protected void onDestroy() {
        // Removed before super.onDestroy, so the stack never lists a destroyed screen.
        ActivityStack.getInstance().removeActivity(this);
        super.onDestroy();
    }
}
