/*
 * Shows a device's fingerprint access log for a chosen time range, grouped by day. onCreate builds
 * the list, works out today's date and asks for today's records through loadLogs. The reply comes
 * back as a handler message to onMessageReceived, which sorts the records newest first, inserts a
 * day header before each new date and refills the adapter. showTimeDialog either computes a preset
 * range and reloads, or opens a picker activity whose result is fed into the same message path.
 * startTime and endTime hold the current range and are shared by reloads, pull-to-refresh and the
 * print screen.
 */
package com.oblator.swit.oblator;

import android.content.Intent;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.support.v7.widget.DefaultItemAnimator;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.RelativeLayout;

import com.bigkoo.alertview.AlertView;
import com.oblator.adater.FingerLogAdapter;
import com.oblator.https.SessionApi;
import com.oblator.model.FingerPrintLog;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.recycleview.PullToRefreshBase;
import com.oblator.utils.recycleview.WanRecycleView;
import com.oblator.utils.views.MyTopBar;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.Collections;
import java.util.Comparator;
import java.util.Timer;
import java.util.TimerTask;

public class FingerShowLogsActivity extends BaseActivity{

	private MyTopBar topBar;
	private WanRecycleView refreshLayout;
	private FingerLogAdapter adapter;
	private ArrayList<FingerPrintLog> logs;
	private MYApplication app;
	private RecyclerView recyclerView;
	private String fingerMac;
	private AlertView alertView;
	/**
	 * Today's date as text, set once in onCreate. Month and day are zero-padded to two digits, so
	 * year+month+day is a fixed-width yyyyMMdd prefix.
	 */
	private String year="";
	private String month="";
	private String day="";
	/**
	 * 0, the intent default, selects a query across all fingers of the device; any other value
	 * queries that finger only.
	 */
	private int fingerId;
	/**
	 * Scratch values used by showTimeDialog to assemble the start of a preset range.
	 */
	private String startYear="";
	private String startMonth="";
	private String startDay="";
	private RelativeLayout printLayout;
	private boolean pending= false;
	/**
	 * Pull-to-refresh timeout. stopTimer cancels it and clears the field.
	 */
	private Timer timer;
	/**
	 * Start and end of today in yyyyMMddHHmmss form; every preset range ends at defaultEnd.
	 */
	private String defaultStart= "";
	private String defaultEnd= "";
	/**
	 * Range of the list currently shown; reused by pull-to-refresh and passed on to the print
	 * screen.
	 */
	private String startTime= "";
	private String endTime= "";
	
	

	/**
	 * Handles query replies posted to handler, either by SessionApi or by onActivityResult. Every
	 * reply code stops the loading indicator and the pull-to-refresh. Codes 153, 87 and 88 also
	 * show a message, and 86 carries the list of records.
	 */
	@Override
	public void onMessageReceived(Message msg) {
		if (msg == null) {
            return;
        }
        DeviceUtils.init();
        switch (msg.what) {
        case 118:
        	finishRefresh();
        	hideLoading(1);
        	break;
        case 153:
        	showSnackbar(getString(R.string.connect_server_failed), 1);
        	hideLoading(1);
        	finishRefresh();
        	break;
        case 86:
        	DeviceUtils.init();
        	// The adapter is refilled below through adapter.getLogs(), not through this field.
        	logs= (ArrayList<FingerPrintLog>) msg.obj;
        	hideLoading(1);
        	finishRefresh();
        	if (logs!= null&& logs.size()!= 0) {
        		// Sorting newest first puts records of the same day next to each other, which the
        		// header pass below depends on.
        		Collections.sort(logs, new LogTimeComparator());
            	ArrayList<FingerPrintLog> logList= new ArrayList<FingerPrintLog>();
            	for (int i= 0; i< logs.size(); i++) {
            		FingerPrintLog log= null;
            		DeviceUtils.init();
            		log= logs.get(i);
            		// A header is an entry with fingerId -1 that carries the time of the record
            		// after it. The first record always gets one. Later records get one when the
            		// first eight characters of their time, the yyyyMMdd part, differ from those
            		// of the previous record. For example, three records where only the third has
            		// a new date prefix yield header, record, record, header, record.
            		if (i== 0) {
            			FingerPrintLog label= new FingerPrintLog();
            			label.setControlTime(log.getControlTime());
            			label.setFingerId(-1);
            			logList.add(label);
            			logList.add(log);
            		}else {
            			FingerPrintLog lastLog= logs.get(i-1);
            			if (!String.valueOf(log.getControlTime()).substring(0, 8).equals(String.valueOf(lastLog.getControlTime()).substring(0, 8))) {
            				//添加时间分割线
            				FingerPrintLog label= new FingerPrintLog();
                			label.setControlTime(log.getControlTime());
                			label.setFingerId(-1);
                			logList.add(label);
                			logList.add(log);
            			}else {
            				logList.add(log);
						}
					}
            		
            	}
            	if (adapter!= null) {
            		if (adapter.getLogs()!= null) {
            			adapter.getLogs().clear();
            			adapter.getLogs().addAll(logList);
            			adapter.notifyDataSetChanged();
            		}
				}
            	
            	DeviceUtils.init();
            	// The print entry is offered only once records are shown; code 88 hides it again.
            	printLayout.setVisibility(RelativeLayout.VISIBLE);
			}else {
				showSnackbar("No log was found", 1);
			}
        	break;
        case 87:
        	showSnackbar("failed to query log", 1);
        	hideLoading(1);
        	finishRefresh();
        	break;
        // Sent for an empty range, including by onActivityResult. Unlike the empty case of 86, it
        // also hides the print entry.
        case 88:
        	showSnackbar("No log was found in this time period", 1);
        	hideLoading(1);
        	finishRefresh();
        	printLayout.setVisibility(RelativeLayout.GONE);
        	break;
		default:
		}
	}
	
	
    /**
     * Nulling the field lets a later pull create a fresh Timer, since a cancelled Timer cannot
     * schedule again.
     */
    void stopTimer()
    {

        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }
    
    /**
     * Called for every reply code in onMessageReceived, so the spinner stops and the timeout is
     * dropped whatever the outcome.
     */
    public void finishRefresh()
    {
        refreshLayout.onRefreshComplete();
        stopTimer();
    }
	
	
	
	/**
	 * Compares the decimal text of the control times with the arguments swapped, so larger text
	 * sorts first. For values of equal length, that puts the later time first.
	 */
	public final class LogTimeComparator implements Comparator<FingerPrintLog>{

		@Override
		public int compare(FingerPrintLog lhs, FingerPrintLog rhs) {
			return String.valueOf(rhs.getControlTime()).compareTo(String.valueOf(lhs.getControlTime()));
		}
	}
	

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		resetStatusBarColor(R.color.white);
		setStateFlag();
		super.onCreate(savedInstanceState);
		setContentView(R.layout.finger_log_show_layout);
		topBar= (MyTopBar) findViewById(R.id.topbar);
		topBar.setBackgroundColor(ContextCompat.getColor(this, R.color.white));
		topBar.addLeftImageButton(R.drawable.gray_back, R.id.toolbar_left_view).setOnClickListener(new FingerShowLogsBackClickListener(this));
		topBar.addRightImageButton(R.drawable.black_add, R.id.toolbar_right_view).setOnClickListener(new FingerShowLogsClearClickListener(this));
		topBar.setTitle(getString(R.string.mutual_list));
		printLayout= (RelativeLayout) findViewById(R.id.print_layout);
		// Overrides the title set just above, since the list starts on today's range.
		topBar.setTitle("Today");
		refreshLayout= (WanRecycleView) findViewById(R.id.finger_log_show_recycle);
		app= (MYApplication) MYApplication.getAppContext().getApplicationContext();
		fingerMac= getIntent().getStringExtra("finger_mac");
		DeviceUtils.init();
		fingerId= getIntent().getIntExtra("finger_id", 0);
		refreshLayout.setMode(PullToRefreshBase.Mode.PULL_FROM_START);
		refreshLayout.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener2<RecyclerView>() {
			
			@Override
			public void onPullDownToRefresh() {
				// With no adapter there is nothing to refresh, so the spinner is closed at once.
				if (adapter== null) {
					finishRefresh();
					return;
				}
				 
                // give up waiting for the refresh after 15 seconds
                timer = new Timer();
                // The task only cancels the timer. The spinner itself is closed by finishRefresh
                // when a reply arrives.
                timer.schedule(new TimerTask()
                {

                    @Override
                    public void run()
                    {
                        SessionApi.getSharedInstance();
                        stopTimer();
                    }
                }, 15000);
                // Reloads the current range without the loading dialog, because the pull spinner
                // is already visible.
                loadLogs(startTime, endTime, false);
			}
			
			@Override
			public void onPullUpToRefresh() {
				finishRefresh();
			}
		});
		// logs is null on a fresh create, so the list, its adapter and the layout manager are set
		// up here once.
		if (logs== null) {
			logs= new ArrayList<FingerPrintLog>();
			adapter= new FingerLogAdapter(this, logs);
			recyclerView= refreshLayout.getRefreshableView();
			recyclerView.setAdapter(adapter);
			LinearLayoutManager linearLayoutManager= new LinearLayoutManager(this, LinearLayoutManager.VERTICAL, false);
			recyclerView.setHasFixedSize(true);
			recyclerView.setItemAnimator(new DefaultItemAnimator());
			recyclerView.setLayoutManager(linearLayoutManager);
		}
		// Calendar months are zero-based, hence the +1. Padding month and day keeps the range
		// strings at a fixed width.
		Calendar calendar= Calendar.getInstance();
		int month1= calendar.get(Calendar.MONTH)+1;
		int day1= calendar.get(Calendar.DAY_OF_MONTH);
		if (month1< 10) {
			month= "0"+String.valueOf(month1);
		}else {
			month= String.valueOf(month1);
		}
		if (day1< 10) {
			day= "0"+String.valueOf(day1);
		}else {
			day= String.valueOf(day1);
		}
		
		year= String.valueOf(calendar.get(Calendar.YEAR));
		defaultStart= year+month+day+"000000";
		defaultEnd= year+month+day+"235959";
		endTime= defaultEnd;
		startTime= defaultStart;
		loadLogs(startTime, endTime,true);
		
		// The print screen receives the range currently shown, so it follows any change made by
		// showTimeDialog or onActivityResult.
		printLayout.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Intent intent= new Intent(FingerShowLogsActivity.this, FingerLogPrintActivity.class);
				intent.putExtra("mac", fingerMac);
				intent.putExtra("start_time", startTime);
				intent.putExtra("end_time", endTime);
				startActivitySafely(intent);
			}
		});
	}

	/**
	 * Starts an asynchronous query whose result arrives later as a message on handler. Without a
	 * logged-in user nothing is sent and no reply will come, so the uid check runs before the
	 * loading dialog is shown.
	 */
	public void loadLogs(String starttime, String endtime, boolean needloading){
		DeviceUtils.init();
		
		 DeviceUtils.init();
		if (app.getUserUid()== null) {
			showSnackbar(getString(R.string.please_login_first), 1);
			return;
		}
		if (needloading) {
			showLoading(1);
		}
		if (fingerId== 0) {
			SessionApi.getInstance().queryFingerPrintLog(this, app.getUserUid(), fingerMac, starttime, endtime, handler);
		}else {
			SessionApi.getInstance().queryFingerPrintLogSingle(this, app.getUserUid(), fingerMac, String.valueOf(fingerId), starttime, endtime, handler);
		}
		
	}
	
	/**
	 * Each preset option sets startTime and endTime, reloads with the loading dialog and retitles
	 * the bar. Positions follow the order of the option array.
	 */
	final void showTimeDialog(){
		alertView= new AlertView("Choose a time period", null, getString(R.string.cancel), null, new String[]{"Last week", "Last month", "Last year", "All the time", "Set section"}, this, AlertView.Style.ActionSheet, new com.bigkoo.alertview.OnItemClickListener() {
			@Override
			public void onItemClick(Object o, int position) {
				switch (position) {
				case 0:
					// The start is six days before today, so the range spans seven days including
					// today. When that falls before the 1st, the day is counted back from the
					// previous month's length. For example, on the 3rd of March in a non-leap
					// year, dayWeek is -3 and the start is the 25th of February (28 - 3).
					int dayWeek= Integer.parseInt(day)-6;
					int monthWeek= Integer.parseInt(month);
					if (dayWeek<= 0) {
						if (monthWeek== 1) {
							startYear= String.valueOf(Integer.parseInt(year)-1);
							startMonth= "12";
							startDay= String.valueOf(31+ dayWeek);
						}else if(monthWeek== 2|| monthWeek== 4|| monthWeek== 6|| monthWeek== 8|| monthWeek== 9|| monthWeek== 11){
							startYear= year;
							startMonth= String.valueOf(monthWeek-1);
							startDay= String.valueOf(31+ dayWeek);
						}else if (monthWeek== 3) {
							
							int t = Integer.parseInt(year);
							
							// The Gregorian leap rule decides whether February has 29 or 28 days.
							boolean isLeapYear = (t % 4 == 0 && t % 100 != 0) || (t % 400 == 0);
							if (isLeapYear) {
								startDay= String.valueOf(29+ dayWeek);
							}else {
								startDay= String.valueOf(28+ dayWeek);
							}
							startYear= year;
							startMonth= String.valueOf(monthWeek-1);
						}else{
							// The remaining months (5, 7, 10, 12) each follow a 30-day month.
							startYear= year;
							startMonth= String.valueOf(monthWeek-1);
							startDay= String.valueOf(30+ dayWeek);
						}
					}else {
						startYear= year;
						startMonth= month;
						startDay= String.valueOf(dayWeek);
					}
					StringBuilder stringBuilder= new StringBuilder();
					// Only values computed by arithmetic can be one digit long. Values copied from
					// month or day are already padded and skip this.
					if (Integer.parseInt(startMonth)< 10&& startMonth.length()== 1) {
						startMonth= "0"+ startMonth;
					}
					if (Integer.parseInt(startDay)< 10&& startDay.length()== 1) {
						startDay= "0"+ startDay;
					}
					String startTimeStr= stringBuilder.append(startYear).append(startMonth).append(startDay).append("000000").toString();
					DeviceUtils.init();
					startTime= startTimeStr;
					endTime= defaultEnd;
					loadLogs(startTime, endTime, true);
					topBar.setTitle("Last week");
					break;
				case 1:
					StringBuilder stringBuilder1= new StringBuilder();
					// Same day one month back, with January rolling into December of the previous
					// year.
					if (Integer.parseInt(month)== 1) {
						startYear= String.valueOf(Integer.parseInt(year)-1);
						startMonth="12";
						startDay= day;
					}else {
						startYear= year;
						startMonth= String.valueOf(Integer.parseInt(month)-1);
						startDay= day;
					}
					if (Integer.parseInt(startMonth)< 10&& startMonth.length()== 1) {
						startMonth= "0"+ startMonth;
					}
					if (Integer.parseInt(startDay)< 10&& startDay.length()== 1) {
						startDay= "0"+ startDay;
					}
					String startTimeStr1= stringBuilder1.append(startYear).append(startMonth).append(startDay).append("000000").toString();
					DeviceUtils.init();
					startTime= startTimeStr1;
					endTime= defaultEnd;
					loadLogs(startTime, endTime, true);
					topBar.setTitle("Last month");
					break;
					
				case 2:
					StringBuilder stringBuilder2= new StringBuilder();
					// Same month and day, one year back.
					startYear= String.valueOf(Integer.parseInt(year)-1);
					startMonth= month;
					startDay= day;
				
					if (Integer.parseInt(startMonth)< 10&& startMonth.length()== 1) {
						startMonth= "0"+ startMonth;
					}
					if (Integer.parseInt(startDay)< 10&& startDay.length()== 1) {
						startDay= "0"+ startDay;
					}
					String startTimeStr2= stringBuilder2.append(startYear).append(startMonth).append(startDay).append("000000").toString();
					DeviceUtils.init();
					startTime= startTimeStr2;
					endTime= defaultEnd;
					loadLogs(startTime, endTime, true);
					topBar.setTitle("Last year");
					break;
					
				case 3:
					// A fixed start in the same 14-character form; the end is still the end of
					// today.
					startTime= "20000000000000";
					endTime= defaultEnd;
					loadLogs(startTime, endTime, true);
					topBar.setTitle("All the time");
					break;
					
				case 4:
					// The picker returns records together with the bounds it used, which
					// onActivityResult reads under request 0x02. fingerId is passed only when set,
					// so the picker sees the same all-fingers default.
					Intent intent= new Intent(FingerShowLogsActivity.this, FingerLogTimeSelectActivity.class);
					intent.putExtra("finger_mac", fingerMac);
					if (fingerId!= 0) {
						intent.putExtra("finger_id", fingerId);
					}
					startActivityForResultSafely(intent, 0x02);
					break;
					
				default:
					break;
				}
			}
		});
		alertView.show();
		alertView.setCancelable(true);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The picker's records are pushed through handler as code 86, so they take the same sort,
		// header and adapter path as a server reply. A null or empty list becomes code 88. The
		// title changes even when no extras come back.
		if (requestCode== 0x02&& resultCode== RESULT_OK) {
			topBar.setTitle("Set section");
			if (data== null) {
				return;
			}
			Bundle bundle= data.getExtras();
			if (bundle== null) {
				return;
			}
			ArrayList<FingerPrintLog> list= (ArrayList<FingerPrintLog>) bundle.getSerializable("data");
			// Stored so that pull-to-refresh and printing use the picker's range.
			endTime= bundle.getString("end_time");
			startTime= bundle.getString("start_time");
			if (list!= null) {
				if (list.size()> 0) {
					Message message= DeviceUtils.obtainMessage();
					message.what= 86;
					message.obj= list;
					handler.sendMessage(message);
				}else{
					handler.sendEmptyMessage(88);
				}
			}else {
				handler.sendEmptyMessage(88);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}
	
	
	

	@Override
	protected void onDestroy() {
		// Cancels a pending refresh timeout so its background thread does not outlive the
		// activity.
		stopTimer();
		super.onDestroy();
	}

	
}
