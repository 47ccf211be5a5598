/*
 * Builds, without showing, a popup window from the message_pop layout holding five text views, and
 * returns it to the caller, who is responsible for showing it. Each view's click passes that
 * view's current text to the matching method of MessagegInterface. The width follows the screen
 * width, the height wraps the content, and the popup takes focus and reacts to touches outside it.
 */
package com.alvatia.sufferer.ui.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.alvatia.sufferer.R;

public class MyPopWindow {
	public static PopupWindow MessagePopWindow(Activity context,
			final MessagegInterface messagegInterface) {
		LayoutInflater mLayoutInflater = (LayoutInflater) context
				.getSystemService(Context.LAYOUT_INFLATER_SERVICE);

		View popupView = mLayoutInflater.inflate(R.layout.message_pop, null);
		PopupWindow popupWindow = new PopupWindow(popupView,
				LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT, false);
		int height = context.getWindowManager().getDefaultDisplay().getHeight();
		int width = context.getWindowManager().getDefaultDisplay().getWidth();

		// Width is 80 pixels plus a fifth of the screen width, for example 80 + 1080 / 5 = 296
		// pixels on a 1080-pixel-wide display.
		popupWindow.setWidth(80 + width / 5);
		popupWindow.setHeight(LayoutParams.WRAP_CONTENT);
		popupWindow.setFocusable(true);
		popupWindow.setOutsideTouchable(true);
		popupWindow.update();
		// A background drawable, here fully transparent, is set so the window adds no visible fill
		// of its own behind the layout.
		ColorDrawable colorDrawable = new ColorDrawable(0x00000000);
		popupWindow.setBackgroundDrawable(colorDrawable);

		popupWindow.setAnimationStyle(R.style.AnimationPreview);
		// These locals are read inside the anonymous listeners below, so they must stay
		// effectively final.
		TextView tv_quanbu, tv_jljl, tv_zlzt, tv_xtyj, tv_xyyj;

		tv_quanbu = (TextView) popupView.findViewById(R.id.tv_quanbu);
		tv_jljl = (TextView) popupView.findViewById(R.id.tv_jljl);
		tv_zlzt = (TextView) popupView.findViewById(R.id.tv_zlzt);
		tv_xtyj = (TextView) popupView.findViewById(R.id.tv_xtyj);
		tv_xyyj = (TextView) popupView.findViewById(R.id.tv_xyyj);

		tv_quanbu.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// With a null interface the click does nothing; clicks never dismiss the popup, so
				// the caller must close it.
				if (messagegInterface != null) {
					messagegInterface.tv_quanbuListener(tv_quanbu.getText().toString());
				}
			}
		});
		tv_jljl.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messagegInterface != null) {
					messagegInterface.tv_jljlListener(tv_jljl.getText().toString());
				}
			}
		});
		tv_zlzt.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messagegInterface != null) {
					messagegInterface.tv_zlztListener(tv_zlzt.getText().toString());
				}
			}
		});
		tv_xtyj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messagegInterface != null) {
					messagegInterface.tv_xtyjListener(tv_xtyj.getText().toString());
				}
			}
		});
		tv_xyyj.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				if (messagegInterface != null) {
					messagegInterface.tv_xyyjListener(tv_xyyj.getText().toString());
				}
			}
		});
		return popupWindow;
	}

	/**
	 * Each method receives the text shown on its view at the moment of the click, not a fixed
	 * code.
	 */
	public interface MessagegInterface {
		void tv_quanbuListener(String text);
		void tv_jljlListener(String text);
		void tv_zlztListener(String text);
		void tv_xtyjListener(String text);
		void tv_xyyjListener(String text);
	}
}
