package br.com.nortevo.mixtv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

import com.parse.ParseFile;
import com.parse.ParseObject;
import com.squareup.picasso.Picasso;

import java.util.List;

/**
 * Adapter showing one cover image per ParseObject. The list is held by reference, so changes made
 * by the caller show up after notifyDataSetChanged.
 */
public class VideosAdapter extends BaseAdapter {

	Context context;
	LayoutInflater inflater;
	private List<ParseObject> storeList = null;
	

	public VideosAdapter(Context context, List<ParseObject> storeList) {
		
		this.context = context;
		this.storeList = storeList;

		// Cache the LayoutInflate to avoid asking for a new one each time.
		inflater = LayoutInflater.from(context);
	}

	/**
	 * The number of items is the number of videos in the list.
	 * 
	 * @see android.widget.ListAdapter#getCount()
	 */
	public int getCount() {
		return storeList.size();
	}

	/**
	 * Return the video object at the position.
	 * 
	 * @see android.widget.ListAdapter#getItem(int)
	 */
	public Object getItem(int position) {
		// position must lie in 0..size-1, otherwise List.get throws IndexOutOfBoundsException.
		return storeList.get(position);
	}

	/**
	 * Use the list index as a unique id.
	 * 
	 * @see android.widget.ListAdapter#getItemId(int)
	 */
	public long getItemId(int position) {
		// IDs are list indices, so they change whenever the list is reordered.
		return position;
	}

	/**
	 * Make a view to hold each row.
	 * 
	 * @see android.widget.ListAdapter#getView(int, android.view.View,
	 *      android.view.ViewGroup)
	 */
	@Override
	public View getView(final int position, View convertView, ViewGroup parent) {
		// A ViewHolder keeps references to children views to avoid
		// unneccessary calls
		// to findViewById() on each row
		ViewHolder holder;

		
		if (convertView == null) {
			convertView = inflater.inflate(
					R.layout.program_item, null);

			holder = new ViewHolder();
		
			holder.image = convertView.findViewById(R.id.imageStore);

			convertView.setTag(holder);
		
		}else {
			// Get the ViewHolder back to get quick access to the ImageView
			holder = (ViewHolder) convertView.getTag();

		}

		// Load the cover of this position, also into recycled views
		ParseFile image = (ParseFile) storeList.get(position).get("cover");
		// Every item needs a "cover" ParseFile, or getUrl is called on null. The load runs for
		// recycled views too, and Picasso replaces any pending request for the same ImageView, so
		// an old cover does not land in a reused row.
		Picasso.with(context).load(image.getUrl()).into(holder.image);

		return convertView;

	}

	public class ViewHolder {
		ImageView image;

	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}
}
