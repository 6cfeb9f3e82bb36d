/*
 * Reads every all_table row once, at creation, through DBManager. It keeps each row's name and
 * nameurl in a map and shows the names in a ListView built in code. A tap opens Web_Content with
 * that row's url and name as the "url" and "title" extras. The database is closed before the list
 * is shown, so the list works only from the copied maps.
 */
package com.telriro.dqmrsc;

import android.app.Activity;
import android.content.Intent;
import android.database.Cursor;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ListView;

import com.telriro.adapter.DBManager;
import com.telriro.adapter.gridviewAdapter;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Every all_table row by name; a tap opens the article.
 */
public class MoreList extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final List<Map<String, Object>> rows = new ArrayList<Map<String, Object>>();
		DBManager dbHelper = new DBManager(this);
		// The first open on a device also creates all_table from the bundled script.
		dbHelper.openDatabase();
		Cursor cursor = dbHelper.getDatabase().rawQuery("select * from all_table", null);
		while (cursor.moveToNext()) {
			Map<String, Object> map = new HashMap<String, Object>();
			map.put("name", cursor.getString(cursor.getColumnIndex("name")));
			map.put("url", cursor.getString(cursor.getColumnIndex("nameurl")));
			rows.add(map);
		}
		cursor.close();
		// The cursor is closed before the database, and both before any view exists.
		dbHelper.closeDatabase();
		ListView listView = new ListView(this);
		listView.setAdapter(new gridviewAdapter(this, rows));
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				Intent intent = new Intent(MoreList.this, Web_Content.class);
				// The list has no header views, so a click position is directly an index into
				// rows.
				intent.putExtra("url", (String) rows.get(position).get("url"));
				intent.putExtra("title", (String) rows.get(position).get("name"));
				startActivity(intent);
			}
		});
		setContentView(listView);
	}
}
