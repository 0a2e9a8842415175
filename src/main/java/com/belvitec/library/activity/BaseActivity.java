package com.belvitec.library.activity;

import android.support.v7.app.AppCompatActivity;

/**
 * Common base of the app's screens.
 */
public abstract class BaseActivity extends AppCompatActivity {
}
