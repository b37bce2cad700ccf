/*
 * Shows a static layout whose back navigation button simply finishes the activity.
 */
package com.calbevex.assistivetouch;

import android.os.Bundle;
import android.view.View;

import com.calbevex.simpletools.common.BaseActivity;

public class QuestionAndAnswerActivity extends BaseActivity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_q_and_a);

		findViewById(R.id.btn_navigation_back).setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

}
