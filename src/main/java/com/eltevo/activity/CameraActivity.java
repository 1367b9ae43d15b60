package com.eltevo.activity;

/** PLACEHOLDER until issue 7 writes it. */
public class CameraActivity extends BaseActivity {
}
