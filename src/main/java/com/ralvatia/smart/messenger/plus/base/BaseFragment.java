/*
 * Support-library fragment base that adds no behavior of its own to Fragment.
 */
package com.ralvatia.smart.messenger.plus.base;

import android.support.v4.app.Fragment;

public class BaseFragment extends Fragment {
}
