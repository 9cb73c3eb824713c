package com.jalnelor.wasfa.a;

import android.os.Bundle;

import androidx.appcompat.app.AppCompatActivity;

import com.jalnelor.wasfa.R;

/**
 * About screen: the app's name and what it does; the button closes it.
 */
public class AboutAppActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about);
        findViewById(R.id.aboutCloseBtn).setOnClickListener(v -> finish());
    }
}
