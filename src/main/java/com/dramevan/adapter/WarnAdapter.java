/*
 * Adapts IndexBaseData records to editable rows of activity_warn_item for the warning screen. Each
 * row shows a name, a warning value field, an on/off button and a setting label. State 1 enables
 * the field and the label, and state 0 disables them. The on/off button flips the state and saves
 * it through the adapter's own DBManager, and the setting label saves the typed value through the
 * same manager. Both handlers change the entity object inside the list passed in, so the list, the
 * database and the row stay in step.
 */
package com.dramevan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.dramevan.db.DBHelper;
import com.dramevan.db.DBManager;
import com.dramevan.entity.IndexBaseData;
import com.dramevan.zhitiandi.R;

import java.util.List;

@SuppressLint("InflateParams")
public class WarnAdapter extends BaseAdapter {    
	Context context;
    private LayoutInflater inflater;    
    private List<IndexBaseData> list;
    private DBHelper dbhelper;  
    private DBManager dbmanager;

	/**
	 * Opens its own DBHelper and DBManager on the given context for the writes the row listeners
	 * make. The list is stored by reference.
	 */
	public WarnAdapter(Context context,List<IndexBaseData> list) {
		this.context=context;
		dbhelper = new DBHelper(context);                
		dbmanager = new DBManager(dbhelper);
		this.list = list;
		inflater = LayoutInflater.from(context);
    }    
    public int getCount() {        
    	return list.size();
    }    
    public Object getItem(int position) {
        return list.get(position);
    }    
    
    public long getItemId(int position) {
     return position;
	}    
    
	public View getView(int position, View convertView, ViewGroup parent) {    	
    	ViewHolder holder;        
    	if (convertView == null) { 
    		
    		holder = new ViewHolder();  
    		convertView = inflater.inflate(R.layout.activity_warn_item, null);  
    		holder.stateValue = (ImageButton)convertView.findViewById(R.id.warn_off);  
    		holder.typeChiName = (TextView)convertView.findViewById(R.id.tv_type_name);
    		holder.warnValue=(EditText)convertView.findViewById(R.id.et_type_value);
    		// New rows start with the value field disabled; the state branch below then sets what
    		// the record calls for.
    		holder.warnValue.setEnabled(false);
    		holder.seting=(TextView)convertView.findViewById(R.id.warn_setting);
    		
    		convertView.setTag(holder);    
    		} 
    	else {
    		holder = (ViewHolder) convertView.getTag();
    		holder.warnValue.setTag(position); 
    		} 
    	// baseData is final so the listeners below can capture it. They are set again on every
    	// call, which replaces the listeners a recycled row kept from its previous position.
    	final IndexBaseData baseData = list.get(position);  
    	int state=baseData.getState();
    	if(state==0){
    		holder.stateValue.setBackgroundResource(R.drawable.warn_off1);
    		holder.warnValue.setEnabled(false);
    		holder.seting.setClickable(false);
    		holder.seting.setBackgroundResource(R.drawable.state_off);	
    		}
    	else if(state==1){
    		holder.stateValue.setBackgroundResource(R.drawable.warn_on);
    		holder.warnValue.setEnabled(true);
    		holder.seting.setClickable(true);
    		holder.seting.setBackgroundResource(R.drawable.set_blue_pic);
    		}
    	holder.typeChiName.setText(baseData.getChineseName());
    	// setText overwrites what a recycled row showed, including text typed for its previous
    	// position that was never saved.
    	holder.warnValue.setText(baseData.getWarnValue());
    	final ViewHolder holder1=holder;
    	holder.stateValue.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// Reads the state at click time rather than the value captured at bind time, so
				// repeated clicks keep toggling: 0 becomes 1 and 1 becomes 0, and each change is
				// written with updataState.
				int state=baseData.getState();
	        	if(state==0){
	        		holder1.stateValue.setBackgroundResource(R.drawable.warn_on);
	        		baseData.setState(1);
	        		dbmanager.updataState(baseData);
	        		holder1.warnValue.setEnabled(true);
		    		holder1.seting.setClickable(true);
		    		holder1.seting.setBackgroundResource(R.drawable.set_blue_pic);
	        		}
	        	else if(state==1){
	        		holder1.stateValue.setBackgroundResource(R.drawable.warn_off1);
	        		holder1.warnValue.setEnabled(false);
			    	holder1.seting.setClickable(false);
			    	holder1.seting.setBackgroundResource(R.drawable.state_off);
			    	baseData.setState(0);
			    	dbmanager.updataState(baseData);	
	        		}
			}   		
    	});
    	holder.seting.setOnClickListener(new View.OnClickListener(){
			public void onClick(View arg0) {
				// The value is stored as typed, after trimming, with no check on its format.
				String warnvalue=holder1.warnValue.getText().toString().trim();
				baseData.setWarnValue(warnvalue);
				dbmanager.updataWarnValue(baseData);
				Toast.makeText(context, "设置完成！", Toast.LENGTH_SHORT).show();
			}   		
    	});
    	// setOnClickListener makes the view clickable again, so the state decides it once more here.
    	holder.seting.setClickable(baseData.getState()==1);
    	return convertView;
	}
    class ViewHolder{      
    	ImageButton stateValue;  
    	TextView typeChiName; 
    	EditText warnValue;
    	TextView seting; 
    	}
	}
