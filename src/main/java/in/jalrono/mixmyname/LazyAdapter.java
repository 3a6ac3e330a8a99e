/*
 * Turns a list of string maps into list rows. getCount and getItem read the caller's list
 * directly. getView inflates list_row only when no recycled row is passed in, then fills its
 * title, artist and duration views from the keys that Mp3List defines.
 */
package in.jalrono.mixmyname;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Song rows for Mp3List: title, artist and duration of each map in the list.
 */
public class LazyAdapter extends BaseAdapter {

	private final ArrayList<HashMap<String, String>> data;
	private final LayoutInflater inflater;

	public LazyAdapter(Activity activity, ArrayList<HashMap<String, String>> data) {
		// Keeps the caller's list itself, so later changes to that list change what getCount and
		// getView report.
		this.data = data;
		inflater = LayoutInflater.from(activity);
	}

	@Override
	public int getCount() {
		return data.size();
	}

	@Override
	public Object getItem(int position) {
		return data.get(position);
	}

	@Override
	public long getItemId(int position) {
		// The position doubles as the id, so an id belongs to a place in the list, not to a song.
		return position;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		View row = convertView;
		// A recycled row is refilled rather than inflated again. With attachToRoot false, the new
		// row takes the parent's layout params without being added to it.
		if (row == null) {
			row = inflater.inflate(R.layout.list_row, parent, false);
		}
		HashMap<String, String> song = data.get(position);
		((TextView) row.findViewById(R.id.title)).setText(song.get(Mp3List.KEY_TITLE));
		((TextView) row.findViewById(R.id.artist)).setText(song.get(Mp3List.KEY_ARTIST));
		((TextView) row.findViewById(R.id.duration)).setText(song.get(Mp3List.KEY_DURATION));
		return row;
	}
}
