package com.b.a.a.a.dialog;

import android.app.AlertDialog;
import android.content.Context;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.b.a.a.a.dialog.adapter.DialogItemAdapter;

import java.util.ArrayList;

public class PhotoPagerDialog {

	private ListView listView;
	private AlertDialog dialog;



	public void show(Context context, ArrayList<String> data){

		dialog = new AlertDialog.Builder(context).create();

		dialog.setCanceledOnTouchOutside(true);
		dialog.setCancelable(true);

		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(getResourceId(context, "dialog_photo_pager", "layout"), null);

		dialog.show();
		dialog.setContentView(view);
		dialog.getWindow().setGravity(Gravity.CENTER);
		dialog.getWindow().setBackgroundDrawableResource(getResourceId(context, "bg_dialog", "drawable"));


		listView = (ListView) view.findViewById(getResourceId(context, "dialog_lv", "id"));
		DialogItemAdapter adapter = new DialogItemAdapter(context, data);
		listView.setAdapter(adapter);


	}



	public void setItemClickListener(AdapterView.OnItemClickListener listener){
		listView.setOnItemClickListener(listener);
	}



	public void dismiss(){
		dialog.dismiss();
	}



	public static int getResourceId(Context ctx, String uniqueId,
									String resourceType) {

		int id = 0;

		try {

			id = ctx.getApplicationContext().getResources()
					.getIdentifier(uniqueId, resourceType, ctx.getPackageName());
		} catch (Exception e) {
			e.printStackTrace();
		}
		return id;
	}


}
