package com.evralix.kk.chan;

import com.evralix.kk.base.BaseActivity;

/**
 * The daily sign-in page.
 */
public class HomeSignActivity extends BaseActivity {
}
