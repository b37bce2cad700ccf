/*
 * A LinearLayout whose TextView children act as a single-choice group through their selected
 * state. On attachment to a window, it gives every child one shared click listener and selects the
 * child whose id matches the id passed to setChecked. A click then selects the tapped child and
 * deselects all the others.
 */
package com.calbevex.simpletools.common.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

public class TextRadioGroup extends LinearLayout{

	private ArrayList<TextView> radioButtons;
	private OnCheckedChangedListener listener;
	private boolean checked = false;
	private int checkedId;
	
	public TextRadioGroup(Context context , AttributeSet attrs) {
		super(context, attrs);
	}
	
	/**
	 * 设置默认选中
	 * @param checkedId
	 */
	public void setChecked(int checkedId){
		// Only read in onAttachedToWindow, so it must be set before attachment to affect the
		// initial selection.
		this.checkedId = checkedId;
	}
	
	private static void selectView(TextView textView){
		textView.setSelected(true);
		System.out.println("radio.setSelected(true);");
	}

	@Override
	protected void onAttachedToWindow() {
		super.onAttachedToWindow();
		if(!checked){
			CheckClickListener clickListener = new CheckClickListener();
			radioButtons = new ArrayList<TextView>();
			int count = getChildCount();
			for(int i=0; i<count; i++){
				// Every child must be a TextView, or this cast throws ClassCastException.
				TextView textView = (TextView) getChildAt(i);
				textView.setOnClickListener(clickListener);
				radioButtons.add(textView);
				if(checkedId == textView.getId()){
					selectView(textView);
				}else{
					textView.setSelected(false);
				}
			}
		}
	}

	public OnCheckedChangedListener getOnCheckedChangedListener() {
		return listener;
	}

	public void setOnCheckedChangedListener(OnCheckedChangedListener listener) {
		this.listener = listener;
	}

	public static interface OnCheckedChangedListener{
		
	}
	
	private final class CheckClickListener implements View.OnClickListener{
		
		private CheckClickListener(){}
		
		@Override
		public final void onClick(View v) {
			for(TextView radio : radioButtons){
				if(radio == v){
					selectView(radio);
				}else{
					radio.setSelected(false);
				}
			}
		}
	}
	

}
