/*
 * Adds nothing to BaseFragment, so it behaves exactly like its base class.
 */
package com.evralix.kk.chan;

import com.evralix.kk.base.BaseFragment;

public class VideoReadFragment extends BaseFragment {
}
