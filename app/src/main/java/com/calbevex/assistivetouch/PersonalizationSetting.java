/*
 * Binds three controls to values read from AssistiveTouchLogic: a radio group for the animation
 * duration and seek bars for alpha and size. Each user change is saved at once and announced with
 * a broadcast. A duration change sends ACTION_ANIMATION_SETTING_CHANGED, while an alpha or size
 * change sends ACTION_SETTING_CHANGED.
 */
package com.calbevex.assistivetouch;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.widget.RadioGroup;
import android.widget.SeekBar;

import com.calbevex.assistivetouch.logic.AssistiveTouchLogic;
import com.calbevex.simpletools.common.BaseActivity;

/**
 * 个性化设置界面：动画速度、透明度和悬浮按钮大小
 */
public class PersonalizationSetting extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_setting_personalization);
		initUI();
	}

	private void initUI() {
		int animDuration = AssistiveTouchLogic.getInstance().getAnimDuration(getApplicationContext());
		RadioGroup rgAnimSpeed = (RadioGroup) findViewById(R.id.rg_anim_speed);
		// Durations map as 160 to quick, 230 to normal and 300 to slow, and any other stored value
		// leaves no button checked.
		switch (animDuration) {
		case 160:
			rgAnimSpeed.check(R.id.rb_quick);
			break;
		case 230:
			rgAnimSpeed.check(R.id.rb_normal);
			break;
		case 300:
			rgAnimSpeed.check(R.id.rb_slow);
			break;
		default:
			break;
		}
		// The listener is attached after the initial check, so the restored selection neither
		// writes nor broadcasts.
		rgAnimSpeed.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Writes straight into the "config" preferences under the key "anim_duation"
				// instead of going through AssistiveTouchLogic, and commit() saves synchronously.
				SharedPreferences.Editor editor = getSharedPreferences("config", MODE_PRIVATE).edit();
				switch (checkedId) {
				case R.id.rb_normal:
					editor.putInt("anim_duation", 230).commit();
					break;
				case R.id.rb_slow:
					editor.putInt("anim_duation", 300).commit();
					break;
				case R.id.rb_quick:
					editor.putInt("anim_duation", 160).commit();
					break;
				default:
					break;
				}
				// The broadcast goes out even when the default branch saved nothing.
				Intent intent = new Intent(EasyTouchService.ACTION_ANIMATION_SETTING_CHANGED);
				sendBroadcast(intent);
			}
		});

		SeekBar sbAlpha = (SeekBar) findViewById(R.id.sb_alpha);
		// Alpha runs from 0 to 200, and setProgress clamps any stored value outside that range.
		sbAlpha.setMax(200);
		int alpha = AssistiveTouchLogic.getInstance().getAlpha(getApplicationContext());
		sbAlpha.setProgress(alpha);
		sbAlpha.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				// The fromUser check skips programmatic changes, and every step of a drag saves
				// and broadcasts.
				if (fromUser) {
					AssistiveTouchLogic.getInstance().setAlpha(getApplicationContext(), progress);
					Intent intent = new Intent(EasyTouchService.ACTION_SETTING_CHANGED);
					sendBroadcast(intent);
				}
			}
		});

		SeekBar sbSize = (SeekBar) findViewById(R.id.sb_size);
		// The maximum size is half the float button dimension in pixels, so a 120 px button allows
		// values from 0 to 60.
		int max = getResources().getDimensionPixelSize(R.dimen.size_float_button) / 2;
		sbSize.setMax(max);
		int size = AssistiveTouchLogic.getInstance().getSize(getApplicationContext());
		sbSize.setProgress(size);
		sbSize.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
			public void onStopTrackingTouch(SeekBar seekBar) {

			}

			public void onStartTrackingTouch(SeekBar seekBar) {

			}

			public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
				if (fromUser) {
					AssistiveTouchLogic.getInstance().setSize(getApplicationContext(), progress);
					Intent intent = new Intent(EasyTouchService.ACTION_SETTING_CHANGED);
					sendBroadcast(intent);
				}
			}
		});
	}
}
