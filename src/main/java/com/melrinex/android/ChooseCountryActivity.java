/*
 * Shows a fixed list of countries, each row a flag and a display name, and saves the tapped
 * country's code as the current country before closing. The row at each list position, the code
 * saved for it and the map lookups all key off COUNTRY_ARRAY, so the array's order is the list's
 * order. FLAG_MAP and NAME_MAP are filled once in a static block, shared by every instance, and
 * read by the adapter to draw rows.
 */
package com.melrinex.android;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import com.melrinex.android.util.PrefStore;

import java.util.HashMap;

public class ChooseCountryActivity extends Activity implements
		AdapterView.OnItemClickListener {
	private ListView mListView;
	/**
	 * A list position is an index into this array, so position 3 shows and saves "CN".
	 */
	public static final String[] COUNTRY_ARRAY = { "AR", "AU", "BR", "CN", "CO",
			"CZ", "FR", "DE", "ID", "IT", "JP", "KR", "MX", "NL", "NZ", "PT",
			"RU", "ES", "CH", "GB", "US", };
	/**
	 * Its size doubles as the row count, so it needs exactly one entry per array element.
	 */
	public static final HashMap<String, Integer> FLAG_MAP = new HashMap<String, Integer>();
	public static final HashMap<String, String> NAME_MAP = new HashMap<String, String>();
	static {
		// Entries are added by index out of array order (18 before 3), which is harmless because
		// HashMap lookups ignore insertion order; what matters is that every index from 0 to 20
		// appears once.
		FLAG_MAP.put(COUNTRY_ARRAY[0], R.drawable.flag_ar);
		FLAG_MAP.put(COUNTRY_ARRAY[1], R.drawable.flag_au);
		FLAG_MAP.put(COUNTRY_ARRAY[2], R.drawable.flag_br);
		FLAG_MAP.put(COUNTRY_ARRAY[18], R.drawable.flag_ch);
		FLAG_MAP.put(COUNTRY_ARRAY[4], R.drawable.flag_co);
		FLAG_MAP.put(COUNTRY_ARRAY[5], R.drawable.flag_cz);
		FLAG_MAP.put(COUNTRY_ARRAY[6], R.drawable.flag_fr);
		FLAG_MAP.put(COUNTRY_ARRAY[7], R.drawable.flag_de);
		FLAG_MAP.put(COUNTRY_ARRAY[8], R.drawable.flag_id);
		FLAG_MAP.put(COUNTRY_ARRAY[9], R.drawable.flag_it);
		FLAG_MAP.put(COUNTRY_ARRAY[10], R.drawable.flag_jp);
		FLAG_MAP.put(COUNTRY_ARRAY[11], R.drawable.flag_kr);
		FLAG_MAP.put(COUNTRY_ARRAY[12], R.drawable.flag_mx);
		FLAG_MAP.put(COUNTRY_ARRAY[13], R.drawable.flag_nl);
		FLAG_MAP.put(COUNTRY_ARRAY[14], R.drawable.flag_nz);
		FLAG_MAP.put(COUNTRY_ARRAY[15], R.drawable.flag_pt);
		FLAG_MAP.put(COUNTRY_ARRAY[16], R.drawable.flag_ru);
		FLAG_MAP.put(COUNTRY_ARRAY[17], R.drawable.flag_es);
		FLAG_MAP.put(COUNTRY_ARRAY[3], R.drawable.flag_cn);
		FLAG_MAP.put(COUNTRY_ARRAY[19], R.drawable.flag_gb);
		FLAG_MAP.put(COUNTRY_ARRAY[20], R.drawable.flag_us);

		NAME_MAP.put(COUNTRY_ARRAY[0], "Argentina");
		NAME_MAP.put(COUNTRY_ARRAY[1], "Australia");
		NAME_MAP.put(COUNTRY_ARRAY[2], "Brazil");
		NAME_MAP.put(COUNTRY_ARRAY[3], "China");
		NAME_MAP.put(COUNTRY_ARRAY[4], "Colombia");
		NAME_MAP.put(COUNTRY_ARRAY[5], "Czech Republic");
		NAME_MAP.put(COUNTRY_ARRAY[6], "France");
		NAME_MAP.put(COUNTRY_ARRAY[7], "Germany");
		NAME_MAP.put(COUNTRY_ARRAY[8], "Indonesia");
		NAME_MAP.put(COUNTRY_ARRAY[9], "Italy");
		NAME_MAP.put(COUNTRY_ARRAY[10], "Japan");
		NAME_MAP.put(COUNTRY_ARRAY[11], "Korea");
		NAME_MAP.put(COUNTRY_ARRAY[12], "Mexico");
		NAME_MAP.put(COUNTRY_ARRAY[13], "Netherlands");
		NAME_MAP.put(COUNTRY_ARRAY[14], "New Zealand");
		NAME_MAP.put(COUNTRY_ARRAY[15], "Portugal");
		NAME_MAP.put(COUNTRY_ARRAY[16], "Russian Federation");
		NAME_MAP.put(COUNTRY_ARRAY[17], "Spain");
		NAME_MAP.put(COUNTRY_ARRAY[18], "Switzerland");
		NAME_MAP.put(COUNTRY_ARRAY[19], "United Kingdom");
		NAME_MAP.put(COUNTRY_ARRAY[20], "United States");
	}

	/**
	 * The choice is not returned to the caller; it is only observable through PrefStore.
	 */
	public static void actionStart(Context c) {
		Intent i = new Intent();
		i.setClass(c, ChooseCountryActivity.class);
		c.startActivity(i);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.choose_country_layout);
		mListView = (ListView) findViewById(R.id.list);
		mListView.setAdapter(new CountryAdapter());
		mListView.setOnItemClickListener(this);
		// A transparent cache colour hint keeps the list from painting a solid background over the
		// layout while scrolling.
		mListView.setCacheColorHint(Color.TRANSPARENT);
	}

	@Override
	protected void onResume() {
		super.onResume();
		findViewById(R.id.bb_back).setBackgroundResource(R.drawable.bb1);
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position,
			long id) {
		// The position maps straight to the array index, matching the row the adapter drew there.
		PrefStore.setCurrentCountry(this,
				COUNTRY_ARRAY[position]);
		finish();
	}

	class CountryAdapter extends BaseAdapter {
		@Override
		public int getCount() {
			// This gives 21 only while the map has a distinct key for every code; a shorter map
			// would hide the last rows, a longer one would index past the array in getView.
			return FLAG_MAP.size();
		}

		@Override
		public Object getItem(int position) {
			return position;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// Recycled rows are reused and only their image and text are reset below, so every row
			// view must come from setting_item.
			if (convertView == null) {
				convertView = getLayoutInflater().inflate(
						R.layout.setting_item, null);
			}

			ImageView imageView = (ImageView) convertView
					.findViewById(R.id.setting_image);
			TextView nameText = (TextView) convertView
					.findViewById(R.id.setting_title);

			String countryCode = COUNTRY_ARRAY[position];
			// The flag Integer is unboxed here, so a code with no FLAG_MAP entry would throw; e.g.
			// position 18 gives "CH", flag_ch and "Switzerland".
			imageView.setImageResource(FLAG_MAP.get(countryCode));
			nameText.setText(NAME_MAP.get(countryCode));

			return convertView;
		}
	}
}
