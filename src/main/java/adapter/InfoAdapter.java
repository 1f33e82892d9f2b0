/*
 * Feeds a list of string maps into a list view, one inflated infoitem row per map. getCount
 * reports the list size, or zero for a null list. getView reuses recycled rows through a
 * ViewHolder tag, so findViewById runs only when a row is first inflated. Each row shows the map's
 * "prefix" and "categoryName" values in two of its text views.
 */
package adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.lanrador.caller.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class InfoAdapter extends BaseAdapter {
	/**
	 * The constructor replaces this list with the caller's list, which the adapter keeps by
	 * reference.
	 */
	List<Map<String,String>> data=new ArrayList<Map<String,String>>();
	private Context context;
	
	public InfoAdapter(Context mContext, List<Map<String,String>> mData) {
		super();
		this.context = mContext;
		this.data = mData;
	}

	@Override
	public int getCount() {
		return data==null?0:data.size();
	}

	@Override
	public Object getItem(int position) {
		return null;
	}

	@Override
	public long getItemId(int position) {
		return 0;
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		 ViewHolder holder;
	        // A null convertView means no recycled row exists. The holder is stored as the view
	        // tag so that the else branch can get it back.
	        if (convertView == null) {
	        	holder = new ViewHolder();
	        	convertView = LinearLayout.inflate(context, R.layout.infoitem, null);
	        	holder.zimu = (TextView)convertView.findViewById(R.id.zimu);
	        	holder.renshu = (TextView)convertView.findViewById(R.id.renshu);
	        	holder.lundaoren = (TextView)convertView.findViewById(R.id.lundaoren);
	        	holder.dengdai = (TextView)convertView.findViewById(R.id.dengdai);
	            convertView.setTag(holder);
	        } else {
	        	holder = (ViewHolder) convertView.getTag();
	        } 
	        
	        holder.zimu.setText(data.get(position).get("prefix"));
	        holder.renshu.setText(data.get(position).get("categoryName"));
	        
	        return convertView;
	}
	
	public final class ViewHolder{
        public TextView zimu;
        public TextView renshu;
        public TextView lundaoren;
        public TextView dengdai;
    }
}
