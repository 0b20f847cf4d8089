/*
 * Bottom-sheet dialog with two clickable rows that reports the choice as a number to a
 * DiaDismissListener2 and then closes. onCreate wires both rows to onClick, which maps the first
 * row to 1 and the second to 2.
 */
package com.jalvirel.auto360.view;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.GridView;
import android.widget.LinearLayout;

import com.jalvirel.auto360.R;

public class SelectPayWay extends Dialog implements View.OnClickListener {

	private Context context;
	private LinearLayout dpws_ll01, dpws_ll02;
	private GridView dcns_gv;

	private DiaDismissListener2 diaDismissListener;

	public SelectPayWay(Context context) {
		super(context, R.style.Theme_Dialog_From_Bottom);
		this.context = context;
	}

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.dialog_pay_way_select);

		dpws_ll01 = (LinearLayout) findViewById(R.id.dpws_ll01);
		dpws_ll02 = (LinearLayout) findViewById(R.id.dpws_ll02);

		dpws_ll01.setOnClickListener(this);
		dpws_ll02.setOnClickListener(this);
	}

	public DiaDismissListener2 getDiaDismissListener() {
		return diaDismissListener;
	}

	public void setdiaDismissListener(DiaDismissListener2 diaDismissListener) {
		this.diaDismissListener = diaDismissListener;
	}

	@Override
	public void onClick(View arg0) {
		switch (arg0.getId()) {
		case R.id.dpws_ll01:
			// Closing depends on the listener: if none was set, the click is ignored and the
			// dialog stays open.
			if (diaDismissListener != null) {
				diaDismissListener.DismissListener2(1);
				dismiss();
			}
			break;
		case R.id.dpws_ll02:
			if (diaDismissListener != null) {
				diaDismissListener.DismissListener2(2);
				dismiss();
			}
			break;
		default:
			break;
		}

	}

	/**
	 * Receives 1 or 2, the only values onClick passes.
	 */
	public interface DiaDismissListener2 {
		public void DismissListener2(int arg);
	}
}
