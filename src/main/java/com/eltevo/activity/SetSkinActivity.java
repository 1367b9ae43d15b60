package com.eltevo.activity;

/** PLACEHOLDER until issue 5 writes it. */
public class SetSkinActivity extends BaseActivity {
}
