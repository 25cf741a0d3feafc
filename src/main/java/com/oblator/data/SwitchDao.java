/*
 * Stores and queries switch rows through one xUtils DbManager, reached through a lazily created
 * singleton that takes its manager from DatabaseProvider when first built. Read methods build
 * selector conditions on columns such as switch_kind, switch_mac, host_id, pan_id, group_name,
 * permit and need_update, and several then filter or deduplicate the rows in Java. Write methods
 * share one shape: select every row with the given mac, change each object in memory, then persist
 * the whole list with a single db.update call, so nothing is written when no row matches. The
 * need_update column is shared state: the remote refresh methods set or honour values 1 and 2,
 * resetGroup writes 3, and the getSwitchesNeeding... and deleteNotNeedUpdateSwitches methods
 * select rows by it. Database exceptions are caught inside the methods, which then hand back null,
 * an empty list, a default number or false.
 */
package com.oblator.data;

import android.text.TextUtils;

import com.oblator.model.RSSwitchInfo;
import com.oblator.model.SceneSwitchBind;
import com.oblator.model.Switch;
import com.oblator.swit.oblator.R;
import com.oblator.utils.DeviceUtils;
import com.oblator.utils.DeviceUtils2;
import com.oblator.utils.SystemInfoUtils;
import com.velmevan.demo.MYApplication;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import org.xutils.DbManager;
import org.xutils.db.sqlite.SqlInfo;
import org.xutils.db.table.DbModel;
import org.xutils.ex.DbException;

public final class SwitchDao
{
  /**
   * Single shared instance; getInstance creates it on the first call and returns the same object
   * afterwards, so all callers share one DbManager reference.
   */
  public static SwitchDao instance = null;

  private final String tag = "SwitchDaoP";
  
  /**
   * Set once in the private constructor from DatabaseProvider.getInstance(); every query and write
   * in this class goes through it.
   */
  private DbManager db;

  private SwitchDao()
  {
    this.db = DatabaseProvider.getInstance();
  }

  public static SwitchDao getInstance()
  {
    DeviceUtils.init();
    if (instance == null)
    {
      instance = new SwitchDao();
    }
    return instance;
  }

  /**
   * Inserts a new switch only when no row with its mac exists, using hasSwitch for the check.
   * Returns false for a duplicate mac or a database error, true after a save. A null or empty
   * group name becomes "Device", the name getGroupNames skips and getUngroupedSwitches and
   * resetGroup treat as the ungrouped bucket. Because hasSwitch also returns false when its own
   * query fails, a failed lookup lets the save go ahead.
   */
  public final boolean saveSwitch(Switch device)
  {
    boolean bool = false;
    try
    {
      boolean bool2 = hasSwitch(device.getSwtichMac());
     
      if(bool2){
        return false;
      }
      else if(device.getGroupName() == null || device.getGroupName().equals("")){
    	  // This changes the caller's object before it is saved, so the caller sees the default
    	  // name afterwards.
    	  device.setGroupName("Device");
      }
      this.db.save(device);
      bool = true;
      DeviceUtils.init();
      return bool;
    }
    catch (DbException localDbException)
    {
    	localDbException.toString();
    	DeviceUtils.init();
    }
    return bool;
  }
  
  /**
   * Builds the list of distinct user-defined group names in the order rows come back; kind 10 rows
   * never count. Names that are null, blank after trimming, "Device" or the localized device_label
   * string are skipped, and each remaining name is added once. Example: group names Kitchen,
   * Device, "  ", Kitchen and null give [Kitchen]. If the query fails, the list comes back empty.
   */
  public final List<String> getGroupNames()
  {
    List localList1 = new ArrayList();
    List localList2 = new ArrayList();
    
    MYApplication application = (MYApplication) MYApplication.getAppContext().getApplicationContext();
    
    try
    {
    	List localList = null;
        // Without a serverAddress only rows with permit 0 are considered; with one set, rows of
        // every permit value are included.
        if (application.serverAddress == null) {
        	localList = this.db.selector(Switch.class).expr("switch_kind != 10").and("permit", "=", "0").findAll();
        } else {
        	localList = this.db.selector(Switch.class).expr("switch_kind != 10").findAll();
        }	
        if ((localList != null) && (localList.size() > 0))
        {
          Iterator localIterator = localList.iterator();
          while (localIterator.hasNext())
          {
            Switch item = (Switch)localIterator.next();
            String str = item.getGroupName();
            // The trim is used only for the blank test; a name with surrounding spaces is kept as
            // stored, so " Kitchen" and "Kitchen" become two entries.
            if ((str != null) && 
            		(!str.trim().equals("")) && 
            		!str.equals("Device") && 
            		(!str.equals(application.getResources().getString(R.string.device_label))) && 
            		(!localList2.contains(item.getGroupName())))
            {
              localList2.add(item.getGroupName());
            }
          }
        }
    }
    catch (DbException localDbException)
    {
    	localDbException.printStackTrace();
    }
    return localList2;
  }
  
  /**
   * Returns every stored row with no filter; null when the query throws.
   */
  public final List<Switch> getAllSwitches()
  {
    List localList=null;
    try
    {
      localList = this.db.selector(Switch.class).findAll();
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
    return localList;
  }
  
  /**
   * Returns all rows whose kind is none of the twelve values 12, 10, 32, 65, 79, 20, 21, 22, 106,
   * 110, 111 and 112. Every condition is chained with AND, so a row must differ from each of them.
   */
  public final List<Switch> getVisibleSwitches()
  {
    List localList=null;
    try
    {
    	localList = this.db.selector(Switch.class)
        		.expr("switch_kind != 12")
        		.and("switch_kind", "!=", "10")
    			.and("switch_kind", "!=", "32")
    			.and("switch_kind", "!=", "65")
    			.and("switch_kind", "!=", "79")
    			.and("switch_kind", "!=", "20")
    			.and("switch_kind", "!=", "21")
    			.and("switch_kind", "!=", "22")
    			.and("switch_kind", "!=", "106")
    			.and("switch_kind", "!=", "110")
    			.and("switch_kind", "!=", "111")
    			.and("switch_kind", "!=", "112")
    			.findAll();
    }catch (DbException localDbException){
      localDbException.printStackTrace();
    }
    // Callers get an empty list rather than null, both when nothing matches and when the query
    // failed.
    if(localList == null){
    	localList =  new ArrayList();
    }
    return localList;
  }
  
  /**
   * Get all switches with kind=1,2,3
   * @return
   */
  public final List<Switch> getKind1To3Switches(){
	  // The three equality tests are joined with OR, so a row of any one of the kinds matches. The
	  // result stays null if the query throws.
	  List localList=null;
	    try
	    {
	      localList = this.db.selector(Switch.class).expr("switch_kind = 1").or("switch_kind", "=", "2").or("switch_kind", "=", "3").findAll();
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return localList;
  }
  
  /**
   * Get all switches with kind 161, 162, 163, 57, 58 or 59.
   * @return
   */
  public final List<Switch> getSceneSwitches(){
	  List localList=null;
	  try
	    {
	      // The first value is passed as an Integer and the rest as strings; all six tests are
	      // ORed together, so a row of any listed kind is returned, and null comes back if the
	      // query throws.
	      localList = this.db.selector(Switch.class)
	    		  .where("switch_kind", "=", new Integer(161))
	    		  .or("switch_kind", "=", "162")
	    		  .or("switch_kind", "=", "163")
	    		  .or("switch_kind", "=", "57")
	    		  .or("switch_kind", "=", "58")
	    		  .or("switch_kind", "=", "59")
	    		  .findAll();
	      if(localList !=null && localList.size()>0){
	    		for (Switch item:(List<Switch>)localList) {
	    			new StringBuilder("--mac:").append(item.getSwtichMac());
	    			DeviceUtils.init();
	    		}
	    	}
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("error1:").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	  return localList;
  }
  
  /**
   * Get all switches with kind 57, 58 or 59 on the given pan id.
   * @return
   */
  public final List<Switch> getSwitchesByPanId(int panId){
	  new StringBuilder("--start:panid:").append(panId);
  	DeviceUtils.init();
	  List localList=null;
	  try
	    {
	      // The chained conditions carry no grouping, so SQL's rule that AND binds tighter than OR
	      // reads this as (kind 57 and pan) or (kind 58 and pan) or (kind 59 and pan); repeating
	      // the pan_id test after every OR is what keeps each kind tied to the requested pan id.
	      localList = this.db.selector(Switch.class)
	    		  .expr("switch_kind = 57")
	    		  .and("pan_id","=", panId)
	    		  .or("switch_kind", "=", "58")
	    		  .and("pan_id","=", panId)
	    		  .or("switch_kind", "=", "59")
	    		  .and("pan_id","=", panId)
	    		  .findAll();
	      if(localList !=null && localList.size()>0){
	    		for (Switch item:(List<Switch>)localList) {
	    			new StringBuilder("--mac:").append(item.getSwtichMac()).append("panid:").append(item.getPanId());
	    			DeviceUtils.init();
	    		}
	    	}
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("error1:").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	  return localList;
}
  
  /**
   * Get all switches with kind 74, 75, 76, 83, 98, 84, 85, 107 or 97 on the given host id.
   * @return
   */
  public final List<Switch> getSwitchesByHostId(String hostId){
	  // Returns rows of the listed kinds that belong to hostId, or null if the query throws.
	  new StringBuilder("hostId:").append(hostId);
  	DeviceUtils.init();
	  List localList=null;
	  try
	    {
	      // Each OR opens a new kind test that is immediately ANDed with the host_id test, so
	      // AND-before-OR precedence pairs every kind with the host; removing one of the repeated
	      // host_id conditions would let that kind match on any host.
	      localList = this.db.selector(Switch.class)
	    		  .expr("switch_kind = 74")
	    		  .and("host_id","=", hostId)
	    		  .or("switch_kind", "=", "75")
	    		  .and("host_id","=", hostId)
	    		  .or("switch_kind", "=", "76")
	    		  .and("host_id","=", hostId)
	    		  .or("switch_kind", "=", "75")
	    		  .and("host_id","=", hostId)
	    		  .or("switch_kind", "=", "83")
	    		  .and("host_id","=", hostId)
	    		  .or("switch_kind", "=", "98")
	    		  .and("host_id","=", hostId)
	    		  .or("switch_kind", "=", "84")
	    		  .and("host_id","=", hostId)
	    		  .or("switch_kind", "=", "85")
	    		  .and("host_id","=", hostId)
	    		  .or("switch_kind", "=", "107")
	    		  .and("host_id","=", hostId)
	    		  .or("switch_kind", "=", "97")
	    		  .and("host_id","=", hostId)
	    		  .findAll();
	      if(localList !=null && localList.size()>0){
	    		for (Switch item:(List<Switch>)localList) {
	    			new StringBuilder("--mac:").append(item.getSwtichMac()).append("panid:").append(item.getPanId());
	    			DeviceUtils.init();
	    		}
	    	}
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("error1:").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	  return localList;
  }
  
  /**
   * Returns every row of hostId except those of kinds 106, 50 to 56 and 68, with all conditions
   * ANDed together; null if the query throws.
   */
  public final List<Switch> getSwitchesExcludingKindsByHostId(String hostId){
	  new StringBuilder("hostId:").append(hostId);
	  DeviceUtils.init();
	  List localList=null;
	  try
	    {
	      localList = this.db.selector(Switch.class)
	    		  .where("host_id", "=", hostId)
	    		  .and("switch_kind", "!=", Integer.valueOf(106))
	    		  .and("switch_kind", "!=", Integer.valueOf(50))
	    		  .and("switch_kind", "!=", Integer.valueOf(55))
	    		  .and("switch_kind", "!=", Integer.valueOf(51))
	    		  .and("switch_kind", "!=", Integer.valueOf(52))
	    		  .and("switch_kind", "!=", Integer.valueOf(53))
	    		  .and("switch_kind", "!=", Integer.valueOf(54))
	    		  .and("switch_kind", "!=", Integer.valueOf(56))
	    		  .and("switch_kind", "!=", Integer.valueOf(68))
	    		  .findAll();
	      if(localList !=null && localList.size()>0){
	    		for (Switch item:(List<Switch>)localList) {
	    			new StringBuilder("--mac:").append(item.getSwtichMac()).append("panid:").append(item.getPanId());
	    			DeviceUtils.init();
	    		}
	    	}
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("error1:").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	  return localList;
}
  
  /**
   * Collects the distinct pan ids of rows with kind 161 to 163 or kind 168, in first-seen order.
   * Returns null when no such row exists or the query fails, so callers must handle null rather
   * than an empty list. Example: rows with pan ids 3, 3 and 5 give [3, 5].
   */
  public final ArrayList<Integer> getPanIds(){
	  ArrayList<Integer> panIds = null;
	  try
	    {
		  // Read as (kind >= 161 and kind <= 163) or kind = 168, because AND binds tighter than
		  // OR.
		  List localList = this.db.selector(Switch.class)
		    		  .expr("switch_kind >= 161")
		    		  .and("switch_kind", "<=", "163")
		    		  .or("switch_kind", "=", "168")
		    		  .findAll();
	      if(localList !=null && localList.size()>0){
	    	  panIds = new ArrayList<Integer>();
	    		for (Switch item:(List<Switch>)localList) {
	    			if(item != null){
	    				int panId = item.getPanId();
	    				// contains boxes the int and compares by value, which is what drops the
	    				// duplicates.
	    				if(!panIds.contains(panId)){
	    					panIds.add(panId);
	    				}
	    			}
	    		}
	    	}
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("error1:").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	  return panIds;
  }
  
  /**
   * Collects host ids of the matching kinds, split by pan id:
   * index 0 holds hosts with pan id 0, index 1 the others.
   */
  public final List[] getHostIdsByPanIdGroups(){
	  // Returns null when no matching row exists or the query fails; otherwise a two-element array
	  // whose lists hold distinct non-null host ids. A host with one row on pan id 0 and another
	  // on pan id 4 appears in both lists. Example: rows (hostA, 0), (hostB, 2), (hostA, 0) give
	  // [[hostA], [hostB]].
	  List localList=null;
	  List[] panIds = null;
	  List<String> zeroPanIdsList = new ArrayList<String>();
	  List<String> notZeroPanIdsList = new ArrayList<String>();
	  try
	    {
	       // Three ranges joined by OR, each range being one AND pair: kinds 74 to 86, 97 to 99
	       // and 103 to 114.
	       localList = this.db.selector(Switch.class)
	    		  .expr("switch_kind >= 74")
	    		  .and("switch_kind", "<=", "86")
	    		  .or("switch_kind", ">=", "97")
	    		  .and("switch_kind", "<=", "99")
	    		  .or("switch_kind", ">=", "103")
	    		  .and("switch_kind", "<=", "114")
	    		  .findAll();
		  if(localList !=null && localList.size()>0){
			  // The array is created only once a row matched, which is why an empty result yields
			  // null rather than two empty lists.
			  panIds = new List[2];
	    		for (Switch item:(List<Switch>)localList) {
	    			
	    			String hostId = item.getHostId();
	    			new StringBuilder("L8_device_mac:").append(item.getSwtichMac()).append(",hostId:").append(hostId);
    				DeviceUtils.init();
	    			if(item.getPanId() == 0){
	    				if(hostId !=null && !zeroPanIdsList.contains(hostId)){
	    					zeroPanIdsList.add(hostId);
	    				}
	    				
	    			}else{
	    				if(hostId !=null && !notZeroPanIdsList.contains(hostId)){
	    					notZeroPanIdsList.add(hostId);
	    				}
	    			}
	    		}
	    		panIds[0] = zeroPanIdsList;
	    		panIds[1] = notZeroPanIdsList;
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	  return panIds;
  }
  
  
  /**
   * Uses the same kind ranges as getHostIdsByPanIdGroups without the pan split: returns the
   * distinct non-null host ids in row order, and an empty list when nothing matches or the query
   * fails.
   */
  public final List<String> getL8HostIds(){
	  List localList=null;
	  List<String> hostIdsList = new ArrayList<String>();
	  try
	    {
	       localList = this.db.selector(Switch.class)
	    		  .expr("switch_kind >= 74")
	    		  .and("switch_kind", "<=", "86")
	    		  .or("switch_kind", ">=", "97")
	    		  .and("switch_kind", "<=", "99")
	    		  .or("switch_kind", ">=", "103")
	    		  .and("switch_kind", "<=", "114")
	    		  .findAll();
		  if(localList !=null && localList.size()>0){
	    		for (Switch item:(List<Switch>)localList) {
	    			
	    			String hostId = item.getHostId();
	    			
	    			new StringBuilder("L8_device_mac:").append(item.getSwtichMac()).append(",hostId:").append(hostId);
    				DeviceUtils.init();
    				if(hostId !=null && !hostIdsList.contains(hostId)){
    					hostIdsList.add(hostId);
    				}
	    		}
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	  return hostIdsList;
  }
  
  /**
   * Returns the rows of the given host whose kind lies in 74 to 80, 82 to 105 or 107 to 108 and
   * whose version is at least 10041. A null or empty hostId returns null before any query;
   * otherwise the result is a list, empty when nothing qualifies or the query fails.
   */
  public final List<Switch> getSwitchesWithVersionByHostId(String hostId, int version){
	  List localList=null;
	  List<Switch> switchesList = new ArrayList<Switch>();
	  if(TextUtils.isEmpty(hostId)){
		  return null;
	  }
	  try
	    {
	       // Host and version are filtered in Java after every row of these kinds is loaded; kinds
	       // 81 and 106 fall outside the ranges.
	       localList = this.db.selector(Switch.class)
	    		   .expr("switch_kind >= 74")
	    		   .and("switch_kind", "<=", "80")
	    		   .or("switch_kind", ">=", "82")
	    		   .and("switch_kind", "<=", "105")
	    		   .or("switch_kind", ">=", "107")
	    		   .and("switch_kind", "<=", "108")
	    		   .findAll();
		  if(localList !=null && localList.size()>0){
	    		for (Switch item:(List<Switch>)localList) {
	    			if(item!=null){
	    				
	    				String hostId2 = item.getHostId();
	    				// 10000+41 is 10041: a row with version 10040 is dropped, one with 10041
	    				// is kept.
	    				if(item.getVersion()>= 10000+41){
	    					// hostId is known to be non-empty here, so calling equals on it cannot
	    					// throw even when a row's host id is null.
	    					if(hostId.equals(hostId2)){
	    						switchesList.add(item);
	    					}
	    				}
	    			}
	    		}
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	  return switchesList;
  }
  
/**
 * Returns the distinct non-null host ids among rows of kinds 74 to 80, 82 to 105 and 107 to 108,
 * the kinds getSwitchesWithVersionByHostId uses; an empty list when nothing matches or on error.
 */
public final List<String> getHostIdsOfKinds(){
	
	  List localList=null;
	  List<String> hostIds = new ArrayList<String>();
	  try
	    {
	       localList = this.db.selector(Switch.class)
	    		   .expr("switch_kind >= 74")
	    		   .and("switch_kind", "<=", "80")
	    		   .or("switch_kind", ">=", "82")
	    		   .and("switch_kind", "<=", "105")
	    		   .or("switch_kind", ">=", "107")
	    		   .and("switch_kind", "<=", "108")
	    		   .findAll();
		  if(localList !=null && localList.size()>0){
	    		for (Switch item:(List<Switch>)localList) {
	    			if(item!=null){
	    				int version = item.getVersion();
	    				String hostid = item.getHostId();
	    				if(hostid != null && !hostIds.contains(hostid)){
	    					hostIds.add(hostid);
	    				}
	    				
	    			}
	    		}
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	  return hostIds;
  }
  
  /**  
   * Get switch list by special kind.
   * @param kind
   * @return
   */
  public final List<Switch> getSwitchesByKind(int kind){
	  // The kind is concatenated straight into the expression, so kind 4 produces switch_kind = 4.
	  // A null result is replaced by an empty list, but a failed query still returns null.
	  List localList=null;
	    try
	    {
	      localList = this.db.selector(Switch.class).expr("switch_kind = "+kind).findAll();
	      if(localList == null){
	    	  localList = new ArrayList<Switch>();
	      }
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return localList;
  }
  
  /**  
   * Get admin ids by all devices.
   * @return
   */
  public final List<String> getAdminIds(){
	  // Returns the distinct non-empty admin ids of rows that pass both the SQL and the Java
	  // filter, or null when no row matches the query or it fails. A non-null result can still be
	  // empty if every matching row has a controllable kind.
	  List localList=null;
	  List<String> adminIds = null;
	    try
	    {
	    	// In SQL a NULL admin_id makes both != '' tests unknown, so rows with no admin id are
	    	// excluded along with empty ones; kinds 21, 22, 20, 12, 6, 62 and 10 are excluded as
	    	// well.
	    	localList = this.db.selector(Switch.class).
	    			expr("admin_id != ''")
	    			.and("admin_id", "!=", "")
	    			.and("switch_kind", "!=", "21")
	    			.and("switch_kind", "!=", "22")
	    			.and("switch_kind", "!=", "20")
	    			.and("switch_kind", "!=", "12")
	    			.and("switch_kind", "!=", "6")
	    			.and("switch_kind", "!=", "62")
	    			.and("switch_kind", "!=", "10")
	    			.findAll();
	      if(localList !=null && localList.size()>0){
	    	   adminIds = new ArrayList<String>();
	    		for (Switch item:(List<Switch>)localList) {
	    			// Kinds that DeviceUtils2.isControllableKind accepts are dropped here, after
	    			// the query, because that check is Java code rather than SQL.
	    			if(!DeviceUtils2.isControllableKind(item.getSwtichKind())){
	    				if(!TextUtils.isEmpty(item.getAdminId())){
	    					new StringBuilder(",").append(item.getAdminId());
	    	    			DeviceUtils.init();
	    					if(!adminIds.contains(item.getAdminId())){
	    						adminIds.add(item.getAdminId());
	    					}
	    				}
	    			}
	    		}
	    	}else{
	    		DeviceUtils.init();
	    	}
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("err,").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	    
	    return adminIds;
}
	
	/**  
	* Get all child switches from a special ir parent.
	* @param parentMac
	* @return
	*/
	public final List<Switch> getIrChildSwitches(String parentMac)
	{
     // Returns rows of kinds 50 to 56 or kind 68 whose mac starts with parentMac; null if the
     // query throws.
     new StringBuilder("getSpecificIrAllChildMac0;").append(parentMac);
     DeviceUtils.init();
	 List localList=null;
	    try
	    {      
	      // The mac test is repeated on both sides of the OR because AND binds tighter. LIKE with
	      // a trailing % is a prefix match; SQLite's LIKE ignores ASCII case, and a % or _ inside
	      // parentMac acts as a wildcard.
	      localList = this.db.selector(Switch.class)
	    		  .where("switch_kind", ">=", "50")
	    		  .and("switch_kind", "<=", "56")
	    		  .and("switch_mac", "like", parentMac+"%")
	    		  .or("switch_kind", "=", "68")
	    		  .and("switch_mac", "like", parentMac+"%")
	    		  .findAll();
	      if(localList !=null && localList.size()>0){
	    		for (Switch item:(List<Switch>)localList) {
	    			new StringBuilder("getSpecificIrAllChildMacs;").append(item.getSwtichMac());
	    			DeviceUtils.init();
	    			item.getSwtichMac();
	    		}
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return localList;
  }

  /**
   * Returns the first row with this mac, or null when there is none or the query fails.
   */
  public final Switch getSwitchByMac(String mac)
  {
    Object localObject = null;
    try
    {
    	List localList = this.db.selector(Switch.class)
        .where("switch_mac", "=", mac)
        .findAll();
    	if ((localList!=null) && (localList.size() > 0))
      {
        localObject = (Switch)localList.get(0);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
    return (Switch)localObject;
  }
  
  /**
   * Returns the stored state of the first row with this mac, or -1 when no row exists or the query
   * fails.
   */
  public final int getSwitchStateByMac(String mac)
  {
    int state = -1;
    try
    {
    	List localList = this.db.selector(Switch.class)
        .where("switch_mac", "=", mac)
        .findAll();
    	if ((localList!=null) && (localList.size() > 0))
      {
        state = ((Switch)localList.get(0)).getSwtichState();
        new StringBuilder("state;").append(state);
        DeviceUtils.init();
      }else
      {
    	  state = -1;  
      }
    }
    catch (DbException localDbException)
    {
    	new StringBuilder("Start_error:").append(localDbException.getMessage());
    	DeviceUtils.init();
      localDbException.printStackTrace();
    }
    return state;
  }
  
  /**
   * 
   * @param hostId--hostID
   * @return 1 default
   */
  public final int getPanIdByHostId(String hostId)
  {
	  // Wraps queryPanIdByHostId so that any exception, not only DbException, falls back to pan id
	  // 1.
	  try
	    {
		    return queryPanIdByHostId(hostId);
	    }catch (Exception localDbException)
	    {
	      localDbException.printStackTrace();
	      int index = 1;
	      new StringBuilder("index:").append(index);
	      return index;
	    }
  }
  
  /**
   * Pan id of the first row with this host id; 1 when no row exists or the query throws, since
   * index starts at 1 and is replaced only on success. Example: if the host's rows have pan ids 7
   * and 9, the result is whichever comes back first.
   */
  private int queryPanIdByHostId(String hostId){
	  int index = 1;
	  try
	    {
	    	List localList = this.db.selector(Switch.class)
	        .where("host_id", "=", hostId)
	        .findAll();
	    	 
	    	if ((localList!=null) && (localList.size() > 0))
	      {
	        index = ((Switch)localList.get(0)).getPanId();
			new StringBuilder("index2:").append(index);
	      }else
	      {
	    	  index = 1;
	      }
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
		new StringBuilder("index3:").append(index);
	    return index;
  }

  /**
   * 
   * @param groupName--group name
   * @return
   */
  public final List<Switch> getSwitchesByGroup(int groupKind,String groupName)
  {
    
	  // Matches rows whose group_kind is 1 and whose group_name equals groupName; the ""+groupName
	  // concatenation turns a null name into the text null. Returns null on error.
	  List list = null;
	    try
	    {
	    	list = this.db.selector(Switch.class)
	        .where("group_kind", "=", 1)
	        .and("group_name", "=", ""+groupName)
	        .findAll();
	    	DeviceUtils.init();
	    }
	    catch (DbException localDbException)
	    {
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	    return list;
  }
  
  /**
   * 
   * @param groupName--group name
   * @return
   */
  public final List<Switch> getSwitchesByGroupName(String groupName)
  {
	  // Returns rows of the named group except kind 10; an empty list when nothing matches, null
	  // only when the query throws.
	  List list = null;
	    try
	    {
	    	list = this.db.selector(Switch.class)
	        .where("group_name", "=", groupName)
	        .and("switch_kind", "!=", "10")
	        .findAll();
	    	if(list == null || list.size()<=0){
	    	    list = new ArrayList<Switch>();
	    	}else{
	    		DeviceUtils.init();
	    	}
	    }
	    catch (DbException localDbException)
	    {
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	    return list;
  }
  
  /**
   * Group name of the first row with this mac; null when no row exists, the query fails or the
   * stored name is null.
   */
  public final String getGroupNameByMac(String mac)
  {
	  String groupName = null;
	    
	    try
	    {
	    	List localList = this.db.selector(Switch.class)
	        .where("switch_mac", "=", mac).findAll();
	    	if ((localList!=null) && (localList.size() > 0))
	    	{
	    		groupName = ((Switch)localList.get(0)).getGroupName();
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return groupName;
  }
  
  /**
   * Selects rows treated as ungrouped: group name '' or "Device", or the third condition built
   * from a null value, each combined with kind not 10 and permit 0. Because AND binds tighter than
   * OR, the kind and permit tests are repeated in every OR branch so each branch is filtered on
   * its own. An empty list comes back if the query throws.
   */
  public final List<Switch> getUngroupedSwitches(){
	    List list = new ArrayList();
	    
	    try
	    {
	    list = this.db.selector(Switch.class).expr("group_name = ''").
	    		and("switch_kind", "!=", "10").and("permit", "==", "0").
	    		or("group_name", "==", "Device").and("switch_kind", "!=", "10").and("permit", "==", "0").
	    		or("group_name", "==", null).and("switch_kind", "!=", "10").and("permit", "==", "0").
	    		findAll();
	 
	    }catch (DbException localDbException){
	      localDbException.printStackTrace();
	    }
	    return list;
	  }
  
  /**
   * Rows of every kind but 10 whose permit is 0, the same permit filter getGroupNames applies when
   * no serverAddress is set; an empty list if the query throws.
   */
  public final List<Switch> getPermittedSwitches(){
	    List list = new ArrayList();
	    try
	    {
	    list = this.db.selector(Switch.class).
	    		expr("switch_kind != 10")
	    		.and("permit", "==", "0")
	    		.findAll();
	 
	    }catch (DbException localDbException){
	      localDbException.printStackTrace();
	    }
	    return list;
	  }
  
  /**
   * Fills the caller's map, keyed by mac, with every row not of kind 10; rows with a null mac are
   * skipped. Existing entries are neither cleared nor removed, only overwritten when the same mac
   * is loaded, and when two rows share a mac the later one wins. A null map returns before any
   * query.
   */
  public final void loadSwitchesToMap(Map<String,Switch> switchesMap)
  {
	  if(switchesMap == null) return;
	    List list = null;
	    try
	    {
	    	list = this.db.selector(Switch.class).
	    			expr("switch_kind != 10")
	    			.findAll();
		    	
	    	if ((list!=null) && (list.size() > 0)){
	    		
	    		for (Switch item:(List<Switch>)list) {
	    			if(item != null){
	    				String mac = item.getSwtichMac();
	    				if (mac!=null)
	    				{
	    					if(item.getGroupName() != null && item.getGroupName().equals("fgg")){
	    						new StringBuilder("get_from_db_id").append(mac);
	    	    	    		DeviceUtils.init();
	    					}
	    					switchesMap.put(mac, item);
	    				}
	    			}
	    		}
	    	}
		
	    }catch (DbException localDbException){
	      localDbException.printStackTrace();
	    }
  }
  
  /**
   * The state is concatenated into the expression, so 6 produces switch_state = 6; null on error.
   */
  public final List<Switch> getSwitchesByState(int state)
  {
	  List list = null;
	    
	    try
	    {
	    	list = this.db.selector(Switch.class).
	    			expr("switch_state = " + state)
	    			.findAll();
	 
	    }catch (DbException localDbException){
	      localDbException.printStackTrace();
	    }
	    return list;
  }
  
  /**
   * Writes the state onto every row with this mac and saves them in one update; nothing is written
   * for an unknown mac. Errors are swallowed, so callers get no signal of failure.
   */
  public final void updateSwitchState(String paramMac, int state)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", paramMac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		while (localIterator.hasNext()){
    			((Switch)localIterator.next()).setSwtichState(state);
    		}
    		db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      DeviceUtils.init();
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Sets state 7 on every row whose kind DeviceUtils2 reports as controllable and not an alarm
   * kind; 7 is the state the refresh methods store when getIsOnLine() is not 1. Rows of other
   * kinds keep their state.
   */
  public final void markOfflineSwitches(){
	    List list = null;
	    try
	    {
	    	list = this.db.selector(Switch.class).findAll();
	    	
	    	if ((list!=null) && (list.size() > 0)){
		    	
	    		for (Switch item:(List<Switch>)list) {
	    				int kind = item.getSwtichKind();
	    				if(DeviceUtils2.isControllableKind(kind) && !DeviceUtils2.isAlarmKind(kind)){
	    					item.setSwtichState(7);
	    				}
	    			}
    				// The whole table is written back in one update call, including rows that were
    				// not changed.
    				this.db.update(list);
	    		}
		
	    }catch (DbException localDbException){
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
  }
  
  /**
   * Deletes the rows with this mac and the records kept for it by other DAOs. The kind of the
   * first row decides that cleanup: kinds 6, 62 and 81 clear IR detail and IR records, kind 10
   * clears nothing else, and every other kind clears pushes and timers. Returns true only when a
   * row existed and the delete finished; an unknown mac returns false.
   */
  public final boolean deleteSwitch(String mac)
  {
    boolean bool = false;
    
    try
    {
    	List localList = this.db.selector(Switch.class)
        .where("switch_mac", "=", mac)
        .findAll();
    	if ((localList!=null) && (localList.size() > 0))
    	{
    		Switch localSwitch = (Switch)localList.get(0);
    			int kind = localSwitch.getSwtichKind();
    			// These cleanups run before the switch rows are deleted; if that delete then
    			// throws, the method returns false while the related records may already be gone.
    			if(kind == 6 || kind == 62 || kind == 81){
    					IRSwitchDetailDao.getInstance().deleteBySwitchMac(mac);
    					IRSwitchDao.getInstance().deleteBySwitchMac(mac);
    			}else if(kind != 10){
    				SwitchPushDao.getInstance().deletePushesByMac(mac);
    				SwitchTimerDao.getInstance().deleteTimer(mac);
    			}
    			
        	    this.db.delete(localList);
        	    bool = true;
    	}
    }
    catch (DbException localDbException)
    {
      new StringBuilder("deleteSwich_error:").append(localDbException.getMessage());
      DeviceUtils.init();
      localDbException.printStackTrace();
    }
    return bool;
  }
  
  /**
   * Sets name 1 on all rows with this mac; an unknown mac changes nothing and errors are
   * swallowed.
   */
  public final void updateSwitchName1(String mac, String name)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", mac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		while (localIterator.hasNext()){
    			((Switch)localIterator.next()).setSwitchName1(name);
    			
    		}
    		db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Like updateSwitchName1, but also sets need_update to 2, the value updateFromRsInfo checks to
   * keep local names and getSwitchesNeedingNameUpdate selects.
   */
  public final void updateSwitchName1AndNeedUpdate(String paramMac, String name){
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	      	if ((list!=null) && (list.size() > 0))
	      	{
			    	Iterator localIterator = list.iterator();
			    	while (localIterator.hasNext()){
			    		Switch item = (Switch)localIterator.next();
			    		item.setSwitchName1(name);
			    		item.setNeedUpdate(2);
					   
			    	}
	    		
			    	db.update(list);
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	  }
  
  /**
   * Sets or clears bit 0 of the push flag on every row with this mac.
   */
  public final void updatePushFlag(String paramMac, boolean isPush)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", paramMac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		
	    	while (localIterator.hasNext()){
    			Switch item = ((Switch)localIterator.next());
    			int push = item.isPushFlag();
	    		if(isPush){
	    			// OR with 1 sets bit 0: 0x06 becomes 0x07.
	    			item.setPushFlag( push | 1) ;
	    		}else{
	    			// AND with 0xfe clears bit 0 and also any bit above the low byte: 0x07 becomes
	    			// 0x06, and 0x107 also becomes 0x06.
	    			item.setPushFlag( push & 0xfe) ;
	    		}
	      	}
	    	db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Keeps the push flag bits of mask 0x8f and adds the given bits.
   * @param paramMac
   * @param bits
   */
  public final void updatePushFlagBits(String paramMac, int bits){
	    // Like the other mac-based writers, this writes nothing for an unknown mac and swallows
	    // database errors.
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	      if ((list!=null) && (list.size() > 0))
	      {
	    		Iterator localIterator = list.iterator();
	    		
		    	while (localIterator.hasNext()){
	    			Switch item = ((Switch)localIterator.next());
	    			int push = item.isPushFlag();
	    				// 0x8f keeps bits 0 to 3 and bit 7 and clears bits 4 to 6 and everything
	    				// above bit 7 before bits is ORed in. Example: push 0xF3 with bits 0x20
	    				// gives (0xF3 & 0x8F) | 0x20 = 0x83 | 0x20 = 0xA3. Bits of the argument
	    				// outside 4 to 6 are ORed in too.
	    				item.setPushFlag( (push & 0x8f) | bits) ;
		    	}
		    	db.update(list);
	      }
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	  }
  
  /**
   * Sets the slot 1 name and image url together on every row with this mac, in one update.
   */
  public final void updateSwitchName1AndImg1(String mac, String name, String imgUrl1)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", mac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		while (localIterator.hasNext()){
    			Switch switch1 = (Switch)localIterator.next();
		    	switch1.setSwitchName1(name);
						switch1.setImgUrl1(imgUrl1);
	    	}
	    	db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Slot 2 counterpart of updateSwitchName1AndImg1.
   */
  public final void updateSwitchName2AndImg2(String mac, String name, String imgUrl2)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", mac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		while (localIterator.hasNext()){
    			Switch switch1 = (Switch)localIterator.next();
		    	switch1.setSwitchName2(name);
						switch1.setImgUrl2(imgUrl2);
	    	}
	    	db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Slot 3 counterpart of updateSwitchName1AndImg1.
   */
  public final void updateSwitchName3AndImg3(String mac, String name, String imgUrl3)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", mac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		while (localIterator.hasNext()){
    			Switch switch1 = (Switch)localIterator.next();
		    	switch1.setSwitchName3(name);
						switch1.setImgUrl3(imgUrl3);
	    	}
	    	db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Finds the scene switch keys whose img url 1..3 holds the given scene id.
   */
  public final List<SceneSwitchBind> getSceneSwitchBinds(long sceneId)
  {
	  // Returns null when no row carries the id or the query fails. Otherwise rows whose kind
	  // DeviceUtils2.isSceneKind rejects are skipped, and each matching slot of a scene row adds
	  // its own SceneSwitchBind with index 0, 1 or 2, so one row can yield several binds. Example:
	  // a scene row with img_url1 and img_url3 both equal to "42" gives binds with indices 0 and
	  // 2. A non-null result can be empty.
	  String sceneIdStr = String.valueOf(sceneId);
	  List<SceneSwitchBind> items = null;
	    try
	    {
	    	// The id is compared as text, so it matches only when stored exactly as String.valueOf
	    	// writes it: 42 matches "42", not "042".
	    	List switchesList = this.db.selector(Switch.class)
	    			.expr("img_url1 = '" + sceneIdStr +"'").or("img_url2","=",sceneIdStr).or("img_url3","=", sceneIdStr)
	    			.findAll();
		      if ((switchesList!=null) && (switchesList.size() > 0))
		      {
		    	  items = new ArrayList<SceneSwitchBind>();
		    	  Iterator localIterator = switchesList.iterator();
		    	  while (localIterator.hasNext()){
		  			Switch switch1 = (Switch)localIterator.next();
		  			if(switch1 != null){
		  				int kind = switch1.getSwtichKind();
		  				if(DeviceUtils2.isSceneKind(kind)){
			  				if(sceneIdStr.equals(switch1.getImgUrl1())){
			  					new StringBuilder("isSceneSwitchBinded_mac:").append(switch1.getSwtichMac()).append(",index:").append(0);
			  	    			DeviceUtils.init();
			  					items.add(new SceneSwitchBind(switch1.getSwtichMac(),switch1.getSwtichKind(),0));
			  					
			  				}
			  				
			  				if(sceneIdStr.equals(switch1.getImgUrl2())){
			  					new StringBuilder("isSceneSwitchBinded_mac:").append(switch1.getSwtichMac()).append(",index:").append(1);
			  	    			DeviceUtils.init();
			  					items.add(new SceneSwitchBind(switch1.getSwtichMac(),switch1.getSwtichKind(),1));
			  				}
			  				
			  				if(sceneIdStr.equals(switch1.getImgUrl3())){
			  					new StringBuilder("isSceneSwitchBinded_mac:").append(switch1.getSwtichMac()).append(",index:").append(2);
			  	    			DeviceUtils.init();
			  					items.add(new SceneSwitchBind(switch1.getSwtichMac(),switch1.getSwtichKind(),2));
			  				}else{
			  					new StringBuilder("isSceneSwitchBinded_mac:").append(switch1.getSwtichMac()).append(",index:").append(-1);
			  	    			DeviceUtils.init();
			  				}
		  				}
	
		  			}
	    	}
	    }
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return items;
  }
  
  /**
   * Writes names[0], names[1] and names[2] to slots 1 to 3 of every row with this mac. Once a row
   * matches, at least three names are required; fewer raise ArrayIndexOutOfBoundsException, which
   * is not caught here, and extra names are ignored.
   */
  public final void updateSwitchNames(String paramMac, String... names)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", paramMac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		
	    	while (localIterator.hasNext()){
    			Switch item = ((Switch)localIterator.next());
    			item.setSwitchName1(names[0]);
    			item.setSwitchName2(names[1]);
						item.setSwitchName3(names[2]);
	      	}
	    	db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Sets the main image url on every row with this mac.
   */
  public final void updateImgUrl(String macstr, String imgUrl)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", macstr)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		
	    	while (localIterator.hasNext()){
    			Switch item = ((Switch)localIterator.next());
    			item.setImgUrl(imgUrl);
	      	}
	    	db.update(list);
	    	new StringBuilder("macstr:").append(macstr).append(",updateIMGSuccess:").append(imgUrl);
	    	DeviceUtils.init();
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Sets image url 1 only, leaving the slot 1 name as it is, unlike updateSwitchName1AndImg1.
   */
  public final void updateImgUrl1(String macstr, String imgUrl)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", macstr)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		
	    	while (localIterator.hasNext()){
    			Switch item = ((Switch)localIterator.next());
    			item.setImgUrl1(imgUrl);
	      	}
	    	db.update(list);
	    	new StringBuilder("macstr:").append(macstr).append(",updateIMGSuccess:").append(imgUrl);
	    	DeviceUtils.init();
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Sets image url 2 only on every row with this mac.
   */
  public final void updateImgUrl2(String macstr, String imgUrl)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", macstr)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		
	    	while (localIterator.hasNext()){
    			Switch item = ((Switch)localIterator.next());
    			item.setImgUrl2(imgUrl);
	      	}
	    	db.update(list);
	    	new StringBuilder("macstr:").append(macstr).append(",updateIMGSuccess:").append(imgUrl);
	    	DeviceUtils.init();
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Sets image url 3 only on every row with this mac.
   */
  public final void updateImgUrl3(String macstr, String imgUrl)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", macstr)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		
	    	while (localIterator.hasNext()){
    			Switch item = ((Switch)localIterator.next());
    			item.setImgUrl3(imgUrl);
	      	}
	    	db.update(list);
	    	new StringBuilder("macstr:").append(macstr).append(",updateIMGSuccess:").append(imgUrl);
	    	DeviceUtils.init();
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Copies the runtime fields of switch_ (state, value, lock, timer, night and green modes, host
   * id and pan id) onto every stored row with macStr, leaving names, images, kind and group alone.
   * Returns true when rows were found and saved. A null switch_ throws NullPointerException once a
   * row matches, and that exception is not caught.
   */
  public final boolean updateSwitch(String macStr, Switch switch_){
	  boolean bool = false;
		 try
		    {
        	List list = this.db.selector(Switch.class)
  		        .where("switch_mac", "=", macStr)
  		        .findAll();
        	 
        	if ((list!=null) && (list.size() > 0)){

			    	Iterator localIterator = list.iterator();
			    	while (localIterator.hasNext()){
			    		Switch item2 = (Switch)localIterator.next();
			    		if(macStr.contains("2015040951")){
			    			new StringBuilder("lock:").append(switch_.isLockFlag());
				    		DeviceUtils.init();
			    		}
					    item2.setSwtichState(switch_.getSwtichState());
					    item2.setSwitchValue(switch_.getSwitchValue());
			    		item2.setLockFlag(switch_.isLockFlag());
			    		item2.setTimerFlag(switch_.isTimerFlag());
					    item2.setNightMode(switch_.getNightMode());
					    item2.setGreenMode(switch_.getGreenMode());
					    item2.setHostId(switch_.getHostId());
					    item2.setPanId(switch_.getPanId());
			    	}
			    	
			    	this.db.update(list);
			    	bool = true;
        	}
  		        } catch (DbException localDbException){localDbException.printStackTrace();
  		   }
		 
		    return bool;
  }
  
  /**
   * Returns true when at least one row with this mac was renamed and saved, false for an unknown
   * mac or an error.
   */
  public final boolean updateSwitchName2(String paramMac, String name)
  {
	  boolean bool = false;
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", paramMac)
        .findAll();
    	
    	if ((list!=null) && (list.size() > 0))
    	{
		    	Iterator localIterator = list.iterator();
		    	while (localIterator.hasNext()){
		    		Switch item = (Switch)localIterator.next();
		    		item.setSwitchName2(name);
		    	}
		    	this.db.update(list);
		    	bool = true;
    	}

    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
    return bool;
  }
  
  /**
   * Sets name 3 on every row with this mac.
   */
  public final void updateSwitchName3(String mac, String name)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", mac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		
    		while (localIterator.hasNext()){
    			Switch switch1 = (Switch)localIterator.next();
    			switch1.setSwitchName3(name);
    		}
    		db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Changes the stored kind without touching need_update, unlike the remote refresh methods, which
   * mark a kind change with 1.
   */
  public final void updateSwitchKind(String paramMac, int kind)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", paramMac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		while (localIterator.hasNext()){
    			Switch switch1 = (Switch)localIterator.next();
    			switch1.setSwtichKind(kind);
    		}
    		db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
 
  /**
   * A negative resource id leaves that slot unchanged, so callers can set only some slots: (5, -1,
   * 7) sets ids 1 and 3 and keeps id 2.
   */
  public final void updateImageIds(String mac, int resID1, int resID2, int resID3)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", mac)
        .findAll();
      if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		while (localIterator.hasNext()){
    			Switch switch1 = (Switch)localIterator.next();
    			if(resID1 >= 0){
    				switch1.setImageId1(resID1);
    			}
    			if(resID2 >= 0){
    				switch1.setImageId2(resID2);
    			}
    			if(resID3 >= 0){
    				switch1.setImageId3(resID3);
    			}
    		}
    		db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * All three urls are written as given, null values included, unlike updateImageIds, which skips
   * negative values.
   */
  public final void updateImgUrls(String mac, String imgeurl1, String imgeurl2, String imgeurl3)
  {
		  try
		    {
	    	  List list = this.db.selector(Switch.class)
		        .where("switch_mac", "=", mac)
		        .findAll();
		      if ((list!=null) && (list.size() > 0))
		      {
		    		Iterator localIterator = list.iterator();
		    		while (localIterator.hasNext()){
		    			Switch switch1 = (Switch)localIterator.next();
		    			
		    			switch1.setImgUrl1(imgeurl1);
		    			switch1.setImgUrl2(imgeurl2);
		    			switch1.setImgUrl3(imgeurl3);
		    		}
		    		db.update(list);
		      }
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
  }
  
  //Set need update item to all devices.
  public final void markAllNeedUpdate(int kind){
	  // Value 1 is what getSwitchesNeedingUpdate selects and what makes updateFromRsInfo keep the
	  // local kind, images and names. Every row is loaded and written back in one update.
	  try
	    {
	    	List list = this.db.selector(Switch.class)
	    			.findAll();
	      if ((list!=null) && (list.size() > 0))
	      {
	    		Iterator localIterator = list.iterator();
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
	    			switch1.setNeedUpdate(1);
	    		}
	    		db.update(list);
	      }
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
  }
  
  
  /**
   * A null mac returns true without touching the database; otherwise true only when rows with the
   * mac were found and saved.
   */
  public final boolean updateNeedUpdate(String mac, int needUpdate){
	   if(mac == null){return true;}
	   boolean bool = false;
	  try
	    {
		  List list = this.db.selector(Switch.class).where("switch_mac", "=", mac)
	        .findAll();

       if ((list!=null) && (list.size() > 0))
       {
     		Iterator localIterator = list.iterator();

     		while (localIterator.hasNext()){
     			Switch switch1 = (Switch)localIterator.next();
     			switch1.setNeedUpdate(needUpdate);
     		}
     		this.db.update(list);
     		bool = true;
      }
     }catch (DbException localDbException){
      localDbException.printStackTrace();
    }
    return bool;
  }
  
  /**
   * Returns true when rows with this mac were found and saved, false for an unknown mac or an
   * error.
   */
  public final boolean updateSwitchValue(String paramMac, int value){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0))
	    	{
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
	    			  
					switch1.setSwitchValue(value);
	    		}
	    		this.db.update(list);
	    		new StringBuilder("-更新").append(value);
	    		DeviceUtils.init();
	    		bool = true;
		    
	    	}
			
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Besides the value, this sets state 6, the state the refresh methods store when getIsOnLine()
   * is 1.
   */
  public final boolean updateSwitchValueAndState(String paramMac, int value){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0))
	    	{
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
					switch1.setSwitchValue(value);
					switch1.setSwtichState(6);
	    		}
	    		this.db.update(list);
	    		new StringBuilder("-更新").append(value);
	    		DeviceUtils.init();
	    		bool = true;
		    
	    	}
			
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Sets only the pan id; updateHostAndPanId changes the host id as well.
   */
  public final boolean updatePanId(String paramMac, int value){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0))
	    	{
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
					switch1.setPanId(value);
	    		}
	    		this.db.update(list);
	    		new StringBuilder("-更新").append(value);
	    		DeviceUtils.init();
	    		bool = true;
		    
	    	}
			
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Returns true when rows with this mac were found and saved.
   */
  public final boolean updateCustom1(String paramMac, int value){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0)){
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
					switch1.setCustom1(value);
	    		}
	    		this.db.update(list);
	    		bool = true;
	    	}
			
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("-err:").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Updates custom1 and the value and sets state 6, all in the same row update.
   */
  public final boolean updateCustom1ValueState(String paramMac, int custom1,int switchValue1){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0)){
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
	    			switch1.setCustom1(custom1);
					switch1.setSwitchValue(switchValue1);
					switch1.setSwtichState(6);
	    		}
	    		this.db.update(list);
	    		bool = true;
	    	}
			
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("-err:").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Unlike updateTimerGreenNightFlags, this also sets state 6.
   */
  public final boolean updateTimerGreenNight(String paramMac, int timerFlag,int greenMode,int nightMode){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0)){
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
	    			switch1.setTimerFlag(timerFlag);
	    			switch1.setGreenMode(greenMode);
					switch1.setNightMode(nightMode);
					switch1.setSwtichState(6);
	    		}
	    		this.db.update(list);
	    		bool = true;
	    	}
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("-err:").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Power and temp are strings written as given, together with the value and state 6.
   */
  public final boolean updateValuePowerTemp(String paramMac, int value,String power,String temp){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0)){
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
	    			  
					switch1.setSwitchValue(value);
					switch1.setPower(power);
					switch1.setTemp(temp);
					switch1.setSwtichState(6);
	    		}
	    		this.db.update(list);
	    		bool = true;
	    	}
	    }
	    catch (DbException localDbException)
	    {
	    	new StringBuilder("-err:").append(localDbException.getMessage());
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Merges remote info into every stored row with this mac and returns true when rows were found
   * and saved. Pan id, server ip, lock, state, value, timer, modes, temp and power are always
   * overwritten; state becomes 6 when getIsOnLine() is 1 and 7 otherwise. Kind, urls, image ids
   * and names are touched only when need_update is not 1.
   */
  public final boolean updateFromRsInfo(String mac, RSSwitchInfo rsInfo){
	  SystemInfoUtils infoUtils = new SystemInfoUtils();
	  String imgId,imgId1,imgId2,imgId3;
	  boolean bool = false;
	  try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", mac)
	        .findAll();
	    	
	    	if ((list!=null) && (list.size() > 0)){
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch item = (Switch)localIterator.next();
	    			item.setPanId(rsInfo.getPanId());
	    			// The stored host id is kept only when the row's kind is controllable and the
	    			// remote host id is empty; in every other case the remote value is taken, even
	    			// an empty one for a kind that is not controllable.
	    			if(!DeviceUtils2.isControllableKind(item.getSwtichKind()) || !TextUtils.isEmpty(rsInfo.getHostId())){
	    				item.setHostId(rsInfo.getHostId());
	    			}
	    			item.setServerIp(rsInfo.getServerIp());
	    			item.setLockFlag(rsInfo.getLockFlag());
	    			item.setSwtichState(rsInfo.getIsOnLine() == 1?6:7);
	    			item.setSwitchValue(rsInfo.getSwitchValue());
	    			item.setTimerFlag(rsInfo.getTimerFlag());
	    		    item.setGreenMode(rsInfo.getGreenMode());
	    			item.setNightMode(rsInfo.getNightMode());
	    			item.setTemp(rsInfo.getTemp());
	    			item.setPower(rsInfo.getPower());
	    			// need_update 1: the local record is pending an upload, keep its kind, images and names
	    			if(item.getNeedUpdate() != 1){
		    			int ki1 = item.getSwtichKind();
		    			int ki2 = rsInfo.getSwitchKind();
		    			// A changed kind is adopted and the row is marked need_update 1. Since 1
		    			// is not 2, the name block below then runs, so a row that kept local names
		    			// under need_update 2 takes the remote names when its kind changes in the
		    			// same refresh.
		    			if(ki1 != ki2){//Switch kind is not equal.
		    				item.setSwtichKind(ki2);
		    				item.setNeedUpdate(1);
		    			}
		    			
		    			// Urls are copied even when the remote values are null or empty, unlike
		    			// the names further down.
		    			item.setImgUrl(rsInfo.getImgUrl());
		    			item.setImgUrl1(rsInfo.getImgUrl1());
		    			item.setImgUrl2(rsInfo.getImgUrl2());
						item.setImgUrl3(rsInfo.getImgUrl3());
						
						imgId = rsInfo.getImgId();
						imgId1 = rsInfo.getImgId1();
						imgId2 = rsInfo.getImgId2();
						imgId3 = rsInfo.getImgId3();
						
						new StringBuilder("imgId:").append(imgId1);
	    				DeviceUtils.init();
	    				
	    				new StringBuilder("imgId:").append(imgId2);
	    				DeviceUtils.init();
	    				
	    				new StringBuilder("imgId:").append(imgId3);
	    				DeviceUtils.init();
						// Each image id is parsed only when SystemInfoUtils.isNumeric accepts it,
						// otherwise the stored value stays; the first id goes to the image kind,
						// and ids 1 to 3 go to image ids 1 to 3.
						if (!infoUtils.isNumeric(imgId)) {
							
						} else {
							item.setImageKind(Integer.parseInt(imgId));
						}
						
						if (!infoUtils.isNumeric(imgId1)) {
							
						} else {
							item.setImageId1(Integer.parseInt(imgId1));
						}
						if (!infoUtils.isNumeric(imgId2)) {
							
						} else {
							
							item.setImageId2(Integer.parseInt(imgId2));
						}
						
						if (!infoUtils.isNumeric(imgId3)) {
							
						} else {
							item.setImageId3(Integer.parseInt(imgId3));
						}
						
						// need_update 2: names were changed locally, keep them
						if (item.getNeedUpdate() != 2)
						{
							String name1 = rsInfo.getSwitchName1();
							String name2 = rsInfo.getSwitchName2();
							String name3 = rsInfo.getSwitchName3();
			    			// An empty or null remote name never erases a stored name.
			    			if (name1 != null && !TextUtils.isEmpty(name1)) {
								item.setSwitchName1(name1);
							}
	
							if (name2 != null && !TextUtils.isEmpty(name2)) {
								item.setSwitchName2(name2);
							}
							
							if (name3 != null && !TextUtils.isEmpty(name3)) {
								item.setSwitchName3(name3);
							}
										
						}
		    			
	    			}
	    			
	    		}
	    		this.db.update(list);
	    		bool = true;
	    	}

	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Overwrites kind, lock, state, value, timer, modes, temp and power from the remote info, but
   * not host id, pan id, urls, images or names. A changed kind marks the row need_update 1
   * whatever its previous value, and custom1 is copied only when the new kind is 105.
   */
  public final boolean updateKindFromRsInfo(String mac, RSSwitchInfo rsInfo){
	  boolean bool = false;
	  try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", mac)
	        .findAll();
	    	
	    	if ((list!=null) && (list.size() > 0)){
		    	Iterator localIterator = list.iterator();
	    		while (localIterator.hasNext()){
	    			Switch item = (Switch)localIterator.next();
	    			int ki1 = item.getSwtichKind();
	    			int ki2 = rsInfo.getSwitchKind();
	    			if(ki1 != ki2){//Switch kind is not equal.
	    				item.setNeedUpdate(1);
	    			}
	    			
	    			item.setSwtichKind(rsInfo.getSwitchKind());
	    			if(ki2 == 105){
	    				item.setCustom1(rsInfo.getCustom1());
	    			}
	    			item.setLockFlag(rsInfo.getLockFlag());
	    			item.setSwtichState(rsInfo.getIsOnLine() == 1?6:7);
	    			item.setSwitchValue(rsInfo.getSwitchValue());
	    			new StringBuilder("mac:").append(mac).
	    			append(",timerflag:").append(rsInfo.getTimerFlag())
	    			.append(",gr:").append(rsInfo.getGreenMode())
	    			.append("v:").append(rsInfo.getSwitchValue());
	    			DeviceUtils.init();
	    			item.setTimerFlag(rsInfo.getTimerFlag());
	    			item.setGreenMode(rsInfo.getGreenMode());
	    			item.setNightMode(rsInfo.getNightMode());
	    			item.setTemp(rsInfo.getTemp());
	    			item.setPower(rsInfo.getPower());
	    		}
	    		this.db.update(list);
	    		bool = true;
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Sets host id and pan id together on every row with this mac; true when rows were saved.
   */
  public final boolean updateHostAndPanId(String mac, String hostid,int pannid){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", mac)
	        .findAll();
	    	
	    	if ((list!=null) && (list.size() > 0))
	    	{
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
					switch1.setHostId(hostid);
					switch1.setPanId(pannid);
	    		}
	    		this.db.update(list);
	    		new StringBuilder("-更新hostId").append(hostid);
	    		DeviceUtils.init();
	    		bool = true;
	    	}
			
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Writes the three flags without changing the state, unlike updateTimerGreenNight.
   */
  public final boolean updateTimerGreenNightFlags(String paramMac, int timerFlag,int greenMode,int nightMode){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0)){
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
	    			switch1.setTimerFlag(timerFlag);
	    			switch1.setGreenMode(greenMode);
					switch1.setNightMode(nightMode);
	    		}
	    		this.db.update(list);
	    		bool = true;
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Sets only the timer flag; true when rows with this mac were saved.
   */
  public final boolean updateTimerFlag(String paramMac, int timerFlag){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0)){
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
	    			switch1.setTimerFlag(timerFlag);
	    		}
	    		this.db.update(list);
	    		bool = true;
	    	}
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Returns true when rows with this mac were found and saved.
   */
  public final boolean updateNightMode(String paramMac, int nightMode){
	    boolean bool = false;
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0))
	    	{
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
					switch1.setNightMode(nightMode);
	    		}
	    		this.db.update(list);
	    		bool = true;
	    	}
			
	    }catch (DbException localDbException){
	      localDbException.printStackTrace();
	    }
	    return bool;
	  }
  
  /**
   * Sets the lock flag; the void return gives callers no signal whether a row matched.
   */
  public final void updateLockFlag(String paramMac, int lockflag){
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0))
	    	{
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
						switch1.setLockFlag(lockflag);
	    		}
	    		this.db.update(list);
	    	}
			
	    }catch (DbException localDbException){
	      localDbException.printStackTrace();
	    }
	  }
  
  /**
   * Makes the same write as updateNightMode but returns nothing, so callers cannot tell whether a
   * row matched.
   */
  public final void updateNightModeSilently(String paramMac, int nightMode)
  {
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0))
	    	{
		    	Iterator localIterator = list.iterator();
	    		
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
					switch1.setNightMode(nightMode);
	    		}
	    		this.db.update(list);
	    	}
			
	    }catch (DbException localDbException){
	      localDbException.printStackTrace();
	    }
  }
  
  /**
   * Stores the group name as given, without the "Device" default that saveSwitch applies to null
   * or empty names.
   */
  public final void updateGroupName(String paramMac, String groupName)
  {
    try
    {
    	List list = this.db.selector(Switch.class)
        .where("switch_mac", "=", paramMac)
        .findAll();
    	if ((list!=null) && (list.size() > 0))
      {
    		Iterator localIterator = list.iterator();
    		while (localIterator.hasNext()){
    			Switch switch1 = (Switch)localIterator.next();
    			switch1.setGroupName(groupName);
    		}
    		db.update(list);
      }
    }
    catch (DbException localDbException)
    {
      localDbException.printStackTrace();
    }
  }
  
  /**
   * Moves the rows into the default group: group kind 0, the name "Device" (which
   * getUngroupedSwitches picks up and getGroupNames skips) and need_update 3.
   */
  public final void resetGroup(String paramMac){
	    try
	    {
	    	List list = this.db.selector(Switch.class)
	        .where("switch_mac", "=", paramMac)
	        .findAll();
	    	if ((list!=null) && (list.size() > 0))
	      {
	    		Iterator localIterator = list.iterator();
	    		while (localIterator.hasNext()){
	    			Switch switch1 = (Switch)localIterator.next();
	    			switch1.setGroupKind(0);
	    			switch1.setGroupName("Device");
	    			switch1.setNeedUpdate(3);
	    		}
	    		db.update(list);
	      }
	    }
	    catch (DbException localDbException)
	    {
	      localDbException.printStackTrace();
	    }
	  }
  
	  /**
	   * True when at least one row has this mac; false when none does and also when the query
	   * fails, so to saveSwitch a database error looks like an unknown mac.
	   */
	  public final boolean hasSwitch(String paramMac)
	  {
		  boolean bool = false;
		    try
		    {
		    	List list = this.db.selector(Switch.class)
		        .where("switch_mac", "=", paramMac)
		        .findAll();
		      bool = (list!=null) && (list.size() > 0);
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return bool;
  }
  
	 /**
	  * First row of kind 161, 162, 163 or 168 on this pan id, or null. The pan id test is repeated
	  * after each OR so AND-before-OR precedence ties it to every kind; when several rows match,
	  * the first in query order is returned.
	  */
	 public final Switch getSceneSwitchByPanId(int panId)
	 {
		 Switch switch_ = null;
		    try
		    {
		    	List list = this.db.selector(Switch.class)
		    		.expr("switch_kind = 161")
		    			.and("pan_id", "=", "" + panId)
		    		.or("switch_kind", "=", new Integer(162))
		    			.and("pan_id", "=", "" + panId)
		    		.or("switch_kind", "=", new Integer(163))
		    			.and("pan_id", "=", "" + panId)
		    		.or("switch_kind", "=", "168")
		    			.and("pan_id", "=", "" + panId)
		    		.findAll();
		      if ((list!=null) && (list.size() > 0)) {
		        	switch_ = (Switch)list.get(0);
		      }
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return switch_;
}
	 
	 /**
	  * Rows of kind 64 or 168 on every pan id; null on error. The pan id variant below matches
	  * kind 64 only.
	  */
	 public final List<Switch> getIrGroupKind64Switches(){
		 List<Switch> switches = null;
		    try
		    {
			    List list = this.db.selector(Switch.class).
			    		expr("switch_kind = 64")
			              .or("switch_kind", "=", new Integer(168))
			    		.findAll();
			    
		    	  switches = list;
		    }
		    catch (DbException localDbException)
		    {
		    	 new StringBuilder("error2:").append(localDbException.getMessage());
			     DeviceUtils.init();
			      localDbException.printStackTrace();
		    }
		    return switches;
	 }
	 
	 /**
	  * Rows of kind 64 on this pan id; kind 168 is not included here. Null on error.
	  */
	 public final List<Switch> getIrGroupKind64SwitchesByPanId(int panId){
		 new StringBuilder("--panId:").append(panId);
		  DeviceUtils.init();
		 List<Switch> switches = null;
		    try
		    {
			    List list = this.db.selector(Switch.class).
			    		expr("switch_kind = 64")
			              .and("pan_id", "=", panId)
			    		.findAll();
			    
		    	  switches = list;
		    }
		    catch (DbException localDbException)
		    {
		    	 new StringBuilder("error2:").append(localDbException.getMessage());
			     DeviceUtils.init();
			      localDbException.printStackTrace();
		    }
		    return switches;
	}
	 
	 
	 /**
	  * Rows of kind 60 or 66 on every pan id; null on error.
	  */
	 public final List<Switch> getKind60Or66Switches(){
		 List<Switch> switches = null;
		    try
		    {
			    List list = this.db.selector(Switch.class).expr("switch_kind = 60")
			              .or("switch_kind", "=", new Integer(66))
			    		.findAll();
			    
		    	  switches = list;
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return switches;
	}
	 
	 /**
	  * Reads as (pan = panId and kind 60) or (pan = panId and kind 66); null on error.
	  */
	 public final List<Switch> getKind60Or66SwitchesByPanId(int panId){
		 List<Switch> switches = null;
		    try
		    {
			    List list = this.db.selector(Switch.class).expr("pan_id = " + panId)
			    		.and("switch_kind", "=", "60")
			              .or("pan_id", "=", new Integer(panId))
			    		.and("switch_kind", "=", new Integer(66))
			    		.findAll();
			    
		    	  switches = list;
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return switches;
	}
	 
	 /**
	  * Rows of kind 4; null on error.
	  */
	 public final List<Switch> getKind4Switches(){
		 List<Switch> switches = null;
		    try
		    {
			    List list = this.db.selector(Switch.class).expr("switch_kind = 4")
			    		.findAll();
			    
		    	  switches = list;
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return switches;
	}
	 
	 /**
	  * Rows of kind 16 or 8; null on error.
	  */
	 public final List<Switch> getKind8Or16Switches(){
		 List<Switch> switches = null;
		    try
		    {
			    List list = this.db.selector(Switch.class).expr("switch_kind = 16")
			              .or("switch_kind", "=", "8")
			    		.findAll();
			    
		    	  switches = list;
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return switches;
		    
	 }
	 
	 /**
	  * Rows of kind 77 on this host; null on error.
	  */
	 public final List<Switch> getKind77SwitchesByHostId(String hostId){
		 List<Switch> switches = null;
		    try
		    {
			    List list = this.db.selector(Switch.class).where("host_id", "=", hostId)
			    		.and("switch_kind", "=", "77")
			    		.findAll();
			    
		    	  switches = list;
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return switches;
		    
	 }
	 
	 /**
	  * Rows of kind 80, 86 or 99 on this host; the host test is repeated in each OR branch so
	  * precedence keeps it attached. Null on error.
	  */
	 public final List<Switch> getKind80_86_99SwitchesByHostId(String hostId){
		 List<Switch> switches = null;
		    try
		    {
			    List list = this.db.selector(Switch.class).where("host_id", "=", hostId)
			    		.and("switch_kind", "=", "80")
			              .or("host_id", "=", hostId)
			    		.and("switch_kind", "=", "86")
			              .or("host_id", "=", hostId)
			    		.and("switch_kind", "=", "99")
			    		.findAll();
			    
		    	  switches = list;
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return switches;
		    
	 }
	 
	 /**
	  * Rows other than kind 10 marked need_update 2, which updateSwitchName1AndNeedUpdate sets; an
	  * empty list when there are none, null on error.
	  */
	 public final List<Switch> getSwitchesNeedingNameUpdate(){
		 List list = null;
		    try
		    {
			    list = this.db.selector(Switch.class).expr("switch_kind != 10")
			    		.and("need_update", "=", "2")
			    		.findAll();
			    list = list == null ? new ArrayList<Switch>() : list;
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return list;
	 }
	 
	 /**
	  * Rows marked need_update 1 by markAllNeedUpdate or by a kind change in the refresh methods;
	  * kind 10 rows are included here. An empty list when there are none, null on error.
	  */
	 public final List<Switch> getSwitchesNeedingUpdate(){
		 List list = null;
		    try
		    {
			    list = this.db.selector(Switch.class).expr("need_update = 1")
			    		.findAll();
			    list = list == null ? new ArrayList<Switch>() : list;
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return list;
	 }
	 
	 /**
	  * Reads switch_value directly from the n_oblator_switch table for the mac string
	  * DeviceUtils.bytesToHex builds from all bytes of mac, so the stored mac must match that
	  * string exactly. Returns 0 when no row exists or the query fails, so a stored 0 cannot be
	  * told apart from a missing row; a null array throws at mac.length.
	  */
	 public final int getSwitchValueByMac(byte[] mac)
	 {
		 String macStr = DeviceUtils.bytesToHex(mac, mac.length);
		 int value = 0;
		    try
		    {
		    	DbModel model = this.db.findDbModelFirst(new SqlInfo("select * from n_oblator_switch where switch_mac = '" + macStr + "'"));
		    	if (model != null) {
		    		value = model.getInt("switch_value");
		    	}
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return value;
	 }
	 
	 /**
	  * Same lookup as getSwitchValueByMac but returns lock_flag, again 0 when no row exists or on
	  * error.
	  */
	 public final int getLockFlagByMac(byte[] mac)
	 {
		 String macStr = DeviceUtils.bytesToHex(mac, mac.length);
		 int lockFlag = 0;
		    try
		    {
		    	DbModel model = this.db.findDbModelFirst(new SqlInfo("select * from n_oblator_switch where switch_mac = '" + macStr + "'"));
		    	if (model != null) {
		    		lockFlag = model.getInt("lock_flag");
		    	}
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
		    return lockFlag;
	 }
	  
	 /**
	  * Removes every switch row; records held by other DAOs are left alone, unlike in
	  * deleteSwitch.
	  */
	 public final void deleteAllSwitches()
	 {
		    try
		    {
		    	this.db.delete(Switch.class);
		    }
		    catch (DbException localDbException)
		    {
		      localDbException.printStackTrace();
		    }
	}
	 
	 /**
	  * Deletes every row of the named group. Returns true when there was nothing to delete or the
	  * delete finished, false only on a database error; push, timer and IR records for those macs
	  * stay in place.
	  */
	 public final boolean deleteSwitchesByGroup(String groupName)
	  {
	    boolean bool = true;
	    try
	    {
	      List localList = this.db.selector(Switch.class)
	    		  .where("group_name", "=", groupName).findAll();
	    	  
	      if ((localList == null) || (localList.size() <= 0)){
	        return true;
	      }
	      this.db.delete(localList);
	      DeviceUtils.init();
	    }
	    catch (DbException localDbException)
	    {
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	      bool = false;
	    }
	    return bool;
	  }
	 
	 /**
	  * Delete all switches of kind 10.
	  * @return
	  */
	 public final boolean deleteKind10Switches()
	  {
	    // True when no kind 10 row exists or all were deleted, false only on a database error.
	    boolean bool = true;
	    try
	    {
	      List localList = this.db.selector(Switch.class)
	    		  .expr("switch_kind = 10")
	    		  .findAll();
	    	  
	      if ((localList == null) || (localList.size() <= 0)){
	        return true;
	      }
	      this.db.delete(localList);
	      DeviceUtils.init();
	    }
	    catch (DbException localDbException)
	    {
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	      bool = false;
	    }
	    return bool;
	  }
	 
	 /**
	  * Delete items with need_update=0 or a non-zero permit.
	  * @return
	  */
	 public final boolean deleteNotNeedUpdateSwitches()
	  {
	    // A row with non-zero need_update survives only while its permit is 0, and any row with a
	    // non-zero permit is deleted whatever its need_update. Follows the same true/false rule as
	    // deleteKind10Switches.
	    boolean bool = true;
	    try
	    {
	      List localList = this.db.selector(Switch.class)
	    		  .expr("need_update = 0")
	    		  .or("permit", "!=", 0)
	    		  .findAll();
	    	  
	      if ((localList == null) || (localList.size() <= 0)){
	        return true;
	      }
	      this.db.delete(localList);
	      DeviceUtils.init();
	    }
	    catch (DbException localDbException)
	    {
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	      bool = false;
	    }
	    return bool;
	  }
	 
	 /**
	  * Delete the kind 10 item with the given mac.
	  * @return
	  */
	 public final boolean deleteKind10SwitchByMac(String mac)
	  {
	    // Deletes nothing when the mac belongs to a row of another kind; true when nothing matched
	    // or the delete finished, false on error.
	    boolean bool = true;
	    try
	    {
	      List localList = this.db.selector(Switch.class)
	    		  .expr("switch_kind = 10")
	    		  .and("switch_mac", "=", mac)
	    		  .findAll();
	    	  
	      if ((localList == null) || (localList.size() <= 0)){
	        return true;
	      }
	      this.db.delete(localList);
	      DeviceUtils.init();
	    }
	    catch (DbException localDbException)
	    {
	    	DeviceUtils.init();
	      localDbException.printStackTrace();
	      bool = false;
	    }
	    return bool;
	  }

}
