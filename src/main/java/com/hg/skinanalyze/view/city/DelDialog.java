/*
 * Shows a full-width popup with a delete button and a cancel button over a translucent dark
 * backdrop, animated with the bottom animation style. Pressing delete reports type 1 to the
 * registered listener. Any button press closes the popup, and so does lifting a finger above the
 * button panel.
 */
package com.hg.skinanalyze.view.city;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.PopupWindow;

import com.hg.skinanalyze.R;

public class DelDialog extends PopupWindow implements View.OnClickListener{

	private Context context;
	private View view;
	private Button btnDel;
	private Button btnCancle;
	private delListener listener;
	private Activity activity;
	
	public DelDialog(Context context){
		this.context=context;
		// initView must run first, since it creates the view that setContentView and the touch
		// listener below use.
		initView();
		this.setContentView(view);
		this.setWidth(ViewGroup.LayoutParams.MATCH_PARENT);
		this.setHeight(ViewGroup.LayoutParams.WRAP_CONTENT);
		this.setFocusable(true);
		this.setAnimationStyle(R.style.AnimBottom);
		ColorDrawable dw=new ColorDrawable(0xb0000000);
		this.setBackgroundDrawable(dw);
		view.setOnTouchListener(new View.OnTouchListener() {
			
			@Override
			public boolean onTouch(View v, MotionEvent event) {
				// Every touch is consumed; a lift whose y lies above the top of the panel layout
				// counts as a tap outside it and dismisses the popup.
				int height=view.findViewById(R.id.llDelLay).getTop();
				int y=(int) event.getY();
				if (event.getAction()==MotionEvent.ACTION_UP) {
					if (y<height) {
						dismiss();
					}
				}
				return true;
			}
		});
	}
	
	public void initView(){
		LayoutInflater inflater=(LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		view=inflater.inflate(R.layout.dialog_del_view, null);
		btnDel=(Button) view.findViewById(R.id.btnDel);
		btnCancle=(Button) view.findViewById(R.id.btnCancle);
		btnDel.setOnClickListener(this);
		btnCancle.setOnClickListener(this);
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btnDel:
			// The listener is optional; without one, delete still just closes the popup.
			if (listener!=null) {
				listener.retrunStr(1);
			}
			break;

		default:
			break;
		}
		dismiss();		
	}
	
	public void setDelListener(delListener listener){
		this.listener=listener;
	}
	
	public interface delListener{
		public void retrunStr(int type);
	}

}
