/*
 * Adapts a list of Notice entities to ListView rows inflated from activity_notice_item. getView
 * reuses a recycled row through the ViewHolder kept in its tag. It fills in the station name, time
 * and detail text, then shows the read state with a background drawable and fake-bold labels. The
 * list is held by reference, and getCount reads its size on each call.
 */
package com.dramevan.adapter;

import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextPaint;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.dramevan.entity.Notice;
import com.dramevan.zhitiandi.R;

import java.util.List;

@SuppressLint("InflateParams")
public class NoticeAdapter extends BaseAdapter {    
    private LayoutInflater inflater;    
    private List<Notice> list;
    public NoticeAdapter(Context context, List<Notice> list) { 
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
     // Ids are just row positions, so they change whenever the list order changes.
     return position;
	}    
    
	public View getView(int position, View convertView, ViewGroup parent) {
    	ViewHolder viewHolder;        
    	// Only a new row is inflated and has its child views looked up; a recycled row gets its
    	// holder back from the tag.
    	if (convertView == null) {  
    		viewHolder = new ViewHolder();  
    		convertView = inflater.inflate(R.layout.activity_notice_item, null);  
    		viewHolder.readState = (TextView)convertView.findViewById(R.id.notice_unread);  
    		viewHolder.stationName = (TextView)convertView.findViewById(R.id.notice_station);
    		viewHolder.noticeTime=(TextView)convertView.findViewById(R.id.notice_time);
    		viewHolder.detailValue=(TextView)convertView.findViewById(R.id.notice_detail);
    		viewHolder.notice=(TextView)convertView.findViewById(R.id.notices);
    		convertView.setTag(viewHolder);    
    		} 
    	else {
    		viewHolder = (ViewHolder) convertView.getTag(); 
    		} 
    	Notice notice = list.get(position);    
    	viewHolder.stationName.setText(notice.getStationName());
    	viewHolder.noticeTime.setText(notice.getNoticeTime());
    	viewHolder.detailValue.setText(notice.getDetailValue());
    	// 0 gives the unread icon and bold station and notice labels; 1 gives the read icon and
    	// normal weight. Any other value changes neither, so the row keeps whatever a recycled
    	// view last showed.
    	int readstate=notice.getReadState();
    	if (readstate==0){
    		viewHolder.readState.setBackgroundResource(R.drawable.notice_unread);    		
    		// The TextPaint belongs to the view, so the bold flag stays on that view until it is
    		// set again. The read branch therefore has to clear it.
    		TextPaint tp = viewHolder.stationName.getPaint();
        	tp.setFakeBoldText(true);  
        	TextPaint tp1 = viewHolder.notice.getPaint(); 
        	tp1.setFakeBoldText(true);  
        	}
    	else if(readstate==1){
    		viewHolder.readState.setBackgroundResource(R.drawable.notice_read);
    		TextPaint tp = viewHolder.stationName.getPaint(); 
        	tp.setFakeBoldText(false);
        	TextPaint tp1 = viewHolder.notice.getPaint();
        	tp1.setFakeBoldText(false); 
    		}
    	return convertView;
	}
    /**
     * Caches a row's child views so findViewById runs once per inflated row.
     */
    class ViewHolder{      
    	TextView readState;  
    	TextView stationName; 
    	TextView updataTime; 
    	TextView noticeTime; 
    	TextView detailValue;
    	TextView notice;
    	
    	}
	}
