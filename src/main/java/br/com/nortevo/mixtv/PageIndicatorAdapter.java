package br.com.nortevo.mixtv;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;

/**
 * Adapter for a row of page indicator circles. There is one item per page, and only the circle at
 * changePosition is drawn in the highlighted state. Count and highlight are fixed when the adapter
 * is constructed.
 */
public class PageIndicatorAdapter extends BaseAdapter{

	Context context;
	LayoutInflater inflater;
    /**
     * Index of the highlighted circle. A value outside 0..qntd-1 leaves every circle
     * unhighlighted.
     */
    private int changePosition;
    private int qntd;


    public PageIndicatorAdapter(Context context, 
                                int qntd, int changePosition) {
        this.context = context;		
        this.changePosition = changePosition;	
        this.qntd = qntd;
        // Cache the LayoutInflate to avoid asking for a new one each time.
        inflater = LayoutInflater.from(context);
    }

    /**
     * The number of items is the number of indicator circles.
     *
     * @see android.widget.ListAdapter#getCount()
     */
    public int getCount() {
		return qntd;
    }

    /**
     * There is no backing data, just return the index as the item at the position
     *
     * @see android.widget.ListAdapter#getItem(int)
     */
    public Object getItem(int position) {
        // The position is boxed as an Integer. Callers get back the same index they passed in.
        return position;
    }

    /**
     * Use the index as a unique id.
     *
     * @see android.widget.ListAdapter#getItemId(int)
     */
    public long getItemId(int position) {
        return position;
    }

    /**
     * Make a view to hold each indicator circle.
     *
     * @see android.widget.ListAdapter#getView(int, android.view.View,
     *      android.view.ViewGroup)
     */
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // A ViewHolder keeps references to children views to avoid unneccessary calls
        // to findViewById() on each row
        ViewHolder holder;

        // When convertView is not null, we can reuse it directly, there is no need
        // to reinflate it. We only inflate a new View when the convertView supplied
        // by ListView is null.
        if (convertView == null) {
            convertView = inflater.inflate(R.layout.circle_indication, null);

            // Creates a ViewHolder and store references to the views 
            holder = new ViewHolder();
            holder.image = convertView.findViewById(R.id.circle);
            
            
            // The drawable is set only when the view is first inflated. Recycled views keep it, so
            // later calls only change the state flags.
            holder.image.setImageDrawable(
            		context.getResources().getDrawable
            		(R.drawable.ic_circle));
            

            convertView.setTag(holder);
        } else {
            // Get the ViewHolder back to get quick access to the ImageView
            holder = (ViewHolder) convertView.getTag();
        }

		// Highlight only the circle of the current page
		if(position == changePosition){
			
			// All four state flags are set together, so a state-dependent drawable sees the same
			// state whichever one it checks.
			holder.image.setActivated(true);
	        holder.image.setSelected(true);
	        holder.image.setFocusable(true);
	        holder.image.setPressed(true);
			
		}else{
			
	        // The flags must be cleared here because a recycled view may still carry the highlight
	        // from another position.
	        holder.image.setActivated(false);
	        holder.image.setSelected(false);
	        holder.image.setFocusable(false);
	        holder.image.setPressed(false);
		}
		
		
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
