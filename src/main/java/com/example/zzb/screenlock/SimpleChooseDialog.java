package com.example.zzb.screenlock;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * A dialog listing items with their icons; a tap hands the item's index to the listener
 */
public class SimpleChooseDialog extends Dialog {

	public interface OnChooseListener {
		void onChosen(int which, View view);
	}

	ListView listView;

	public SimpleChooseDialog(Context context) {
		super(context);
		listView = new ListView(context);
		listView.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
		setContentView(listView);
	}

	public void setItemsWithIcons(final Drawable[] icons, final String[] items, int checkedItem,
			final OnChooseListener listener) {
		listView.setAdapter(new BaseAdapter() {
			@Override
			public int getCount() {
				return items.length;
			}

			@Override
			public Object getItem(int position) {
				return items[position];
			}

			@Override
			public long getItemId(int position) {
				return position;
			}

			@Override
			public View getView(int position, View convertView, ViewGroup parent) {
				if (convertView == null) {
					convertView = LayoutInflater.from(getContext()).inflate(
							android.R.layout.activity_list_item, parent, false);
				}
				((ImageView) convertView.findViewById(android.R.id.icon)).setImageDrawable(icons[position]);
				((TextView) convertView.findViewById(android.R.id.text1)).setText(items[position]);
				return convertView;
			}
		});
		if (checkedItem >= 0) {
			listView.setItemChecked(checkedItem, true);
		}
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				listener.onChosen(position, view);
			}
		});
	}
}
