package com.evralix.kk.scenery;

import com.evralix.kk.base.BaseActivity;

/**
 * The scene screen that the splash opens in review mode.
 */
public class SceneryActivity extends BaseActivity {
}
