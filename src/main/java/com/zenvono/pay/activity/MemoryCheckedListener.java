/*
 * Keeps the auto-login setting in step with the remember toggle. The auto-login toggle mirrors the
 * new checked state, its icon switches between the on and off drawables, and the choice is saved
 * as "isMemory" in preferences so it lasts across launches.
 */
package com.zenvono.pay.activity;

import android.widget.CompoundButton;

import com.zenvono.pay.utils.PrefsUtil;
import com.zenvono.pay.utils.ResourceUtil;

class MemoryCheckedListener implements CompoundButton.OnCheckedChangeListener {

	final AFWelfare welfare;

    MemoryCheckedListener(AFWelfare w) {
        this.welfare = w;
    }

	@Override
	public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        welfare.autoLoginToggle.setChecked(isChecked);
        // Background and image are both set to the same drawable, looked up by resource name at
        // runtime.
        welfare.autoLoginIcon.setBackgroundResource(isChecked ? ResourceUtil
                .getDrawableId(welfare.getActivity(), "ico_keyon") : ResourceUtil.getDrawableId(
                welfare.getActivity(), "ico_keyoff"));
        welfare.autoLoginIcon.setImageResource(isChecked ? ResourceUtil.getDrawableId(
                welfare.getActivity(), "ico_keyon") : ResourceUtil.getDrawableId(welfare.getActivity(),
                "ico_keyoff"));
        PrefsUtil.putBoolean(welfare.getActivity(), "isMemory", isChecked);
    }
}
