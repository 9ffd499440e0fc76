package com.prisario.base.activity;

import androidx.appcompat.app.AppCompatActivity;

/** Root of the app's activities (music and video); the screen logic is in BaseActivity. */
public abstract class BActivity extends AppCompatActivity {
}
