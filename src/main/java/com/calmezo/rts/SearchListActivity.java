/*
 * Base for the list screens. Subclasses must call setUpList in onCreate before using listView or
 * datasource, both of which are null until then. When shown, the search field passes each text
 * change to the list adapter's filter.
 */
package com.calmezo.rts;

import android.app.Activity;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.Filterable;
import android.widget.ListView;

import com.calmezo.rts.model.db.DbImpl;

/** Base of the screens that show one list, with a search field that filters the list's adapter. */
public abstract class SearchListActivity extends Activity {
	protected ListView listView;
	protected DbImpl datasource;

	protected void setUpList(String title, boolean searchable) {
		setContentView(R.layout.list_screen);
		setTitle(title);
		// One DbImpl per screen, which subclasses then use as datasource.
		datasource = new DbImpl(this);
		listView = (ListView) findViewById(R.id.list);
		EditText search = (EditText) findViewById(R.id.search);
		search.setVisibility(searchable ? View.VISIBLE : View.GONE);
		// The listener is added even when the field is hidden. Once text changes, the cast
		// requires the list to have an adapter that is Filterable.
		search.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {
				((Filterable) listView.getAdapter()).getFilter().filter(s);
			}

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {
			}

			@Override
			public void afterTextChanged(Editable s) {
			}
		});
	}
}
