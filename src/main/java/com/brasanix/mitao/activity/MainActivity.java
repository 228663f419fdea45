package com.brasanix.mitao.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.view.View;

import com.brasanix.mitao.R;

/**
 * The app's home: hosts the top-level pages under a tab bar. The extra "jumptowhere" picks the
 * tab ("0" home, "1" shop, "2" column); setBooleanRead shows the unread-message mark.
 */
public class MainActivity extends AppCompatActivity {
    private View unreadMark;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        unreadMark = findViewById(R.id.main_unread_mark);
    }

    public void setBooleanRead(boolean unread) {
        unreadMark.setVisibility(unread ? View.VISIBLE : View.GONE);
    }
}
