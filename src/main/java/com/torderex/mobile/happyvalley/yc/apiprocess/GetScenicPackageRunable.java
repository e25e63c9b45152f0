/*
 * Downloads a scenic area's data package and stores it locally, but only when a stored version
 * flag marks facilities as changed or when no facility rows exist yet. perform fetches the package
 * JSON for scenicId and saves the scenic record through the shared dao. It then saves every
 * facility, theme and facility type, registers the scenic name as a push tag, broadcasts an intent
 * and posts a what=2 message to the activity's handler. isFacilityChanged supplies the update
 * check by reading the VersionInfo row for 'facility'. Both branches of perform end by clearing
 * ScenicWelcomeActivity.tagg and posting what=2, so the handler hears back whether or not a
 * download ran.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.content.Intent;
import android.os.Message;

import com.baidu.android.pushservice.PushManager;
import com.torderex.mobile.happyvalley.yc.activity.ScenicWelcomeActivity;
import com.torderex.mobile.happyvalley.yc.activity.listAdapt.vo.DownloadViewHolder;
import com.torderex.mobile.happyvalley.yc.dao.FacilityInfo;
import com.torderex.mobile.happyvalley.yc.dao.FacilityTypeInfo;
import com.torderex.mobile.happyvalley.yc.dao.ScenicInfo;
import com.torderex.mobile.happyvalley.yc.dao.ThemeInfo;
import com.torderex.mobile.happyvalley.yc.dao.VersionInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.BaseRunable;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class GetScenicPackageRunable extends BaseRunable{

    /**
     * Id of the scenic area to fetch; it is appended unchanged as the params query value of the
     * request.
     */
    private String scenicId;
    private ScenicInfo scenicInfo;
    /**
     * Built in the constructor from the activity and used for every count, query and save in this
     * class.
     */
    private BaseDao dao;
    private String path;
    /**
     * Returned as msg.obj after a download; the no-download branch posts its message without it.
     */
    private DownloadViewHolder viewHolder;

    public GetScenicPackageRunable(BaseActivity activity, String scenicId,DownloadViewHolder viewHolder) {
        super(activity);
        this.scenicId = scenicId;
        dao = new BaseDaoImpl(this.activity);
        this.viewHolder = viewHolder;
    }

    @Override
    protected void perform() throws Exception {
    	
    	// Counts all facility rows, with no where clause; a count of zero forces a download even
    	// when the version flag is not set.
    	int facilityCount= dao.countEntityByWhere(FacilityInfo.class, null, null);
    	
    	// isFacilityChanged is evaluated first, so it runs on every call, even when the count
    	// alone would trigger the download.
    	if(isFacilityChanged() ||facilityCount<=0){
    		
    	 String url = "http://203.0.113.10/OctWisdom/api/apiService.action?method=GetScenicPackage&params=" + scenicId;
         // A failure here or in any JSON read below throws out of perform, so the remaining saves,
         // the broadcast and the handler message do not happen.
         String result = HttpClientHelper.getResponse(url);
         ScenicInfo scenicinfo = new ScenicInfo();
         JSONObject jsonResult1 = new JSONObject(result);
         // All package data sits under the 'result' object; org.json getString and getJSONArray
         // throw JSONException on a missing key, so every key read below is required.
         JSONObject temp = jsonResult1.getJSONObject("result");
         scenicinfo.setBelongCityId(temp.getString("belongCityId"));
         scenicinfo.setBelongCityName(temp.getString("belongCityName"));
         scenicinfo.setDescription(temp.getString("description"));
         scenicinfo.setEndTime(temp.getString("endTime"));
         scenicinfo.setIconPath(temp.getString("iconPath"));
         scenicinfo.setIntroduction(temp.getString("introduction"));
         scenicinfo.setLastModifyTime(temp.getString("lastModifyTime"));
         scenicinfo.setDownloadScenicPath(temp.getString("downloadScenicPath"));
         scenicinfo.setScenicId(temp.getString("scenicId"));
         scenicinfo.setScenicHeadPath(temp.getString("scenicHeadPath"));
         scenicinfo.setScenicName(temp.getString("scenicName"));
         scenicinfo.setStartTime(temp.getString("startTime"));
         scenicinfo.setWeekendEndTime(temp.getString("weekendEndTime"));
         scenicinfo.setWeekendStartTime(temp.getString("weekendStartTime"));
         scenicinfo.setPackagePath(temp.getString("packagePath"));
         scenicinfo.setLastVersion(temp.getString("lastVersion"));
         // The freshly downloaded lastVersion is also stored as the current version, so the saved
         // record matches the server's version.
         scenicinfo.setCurrentVersion(scenicinfo.getLastVersion());
         path = temp.getString("downloadScenicPath");
         dao.saveOrUpdate(scenicinfo);

         // Each facility is mapped field by field and saved on its own, and an empty array saves
         // nothing. The JSON keys introduction, description, lastModifyTime, startTime, endTime
         // and the weekend times go to Fac-prefixed setters, and basicPoints goes to setIsBasic.
         JSONArray facilityLs = temp.getJSONArray("facilityLs");

         for (int i = 0; i < facilityLs.length(); i++) {
             FacilityInfo facilityinfo = new FacilityInfo();

             JSONObject facility = facilityLs.getJSONObject(i);
             facilityinfo.setFacilityId(facility.getString("facilityId"));
             facilityinfo.setScenicId(facility.getString("scenicId"));
             facilityinfo.setThemeId(facility.getString("themeId"));
             facilityinfo.setFacilityName(facility.getString("facilityName"));
             facilityinfo.setFacIntroduction(facility.getString("introduction"));
             facilityinfo.setFacDescription(facility.getString("description"));
             facilityinfo.setFacilityType(facility.getString("facilityType"));
             facilityinfo.setLongitude(facility.getString("longitude"));
             facilityinfo.setLatitude(facility.getString("latitude"));
             facilityinfo.setCanAppraise(facility.getString("canAppraise"));
             facilityinfo.setCanSignin(facility.getString("canSignin"));
             facilityinfo.setCanQueue(facility.getString("canQueue"));
             facilityinfo.setMapX(facility.getString("mapX"));
             facilityinfo.setMapY(facility.getString("mapY"));
             facilityinfo.setOpenDate(facility.getString("openDate"));
             facilityinfo.setPlayDate(facility.getString("playDate"));
             facilityinfo.setFaclastModifyTime(facility.getString("lastModifyTime"));
             facilityinfo.setFacstartTime(facility.getString("startTime"));
             facilityinfo.setFacendTime(facility.getString("endTime"));
             facilityinfo.setQueueDate(facility.getString("queueDate"));
             facilityinfo.setFacweekendStartTime(facility.getString("weekendStartTime"));
             facilityinfo.setFacweekendEndTime(facility.getString("weekendEndTime"));
             facilityinfo.setNotice(facility.getString("notice"));
             facilityinfo.setFacattachmentLs(facility.getString("attachmentLs"));
             facilityinfo.setHeight(facility.getString("height"));
             facilityinfo.setWidth(facility.getString("width"));
             facilityinfo.setIsBasic(facility.getString("basicPoints"));
             facilityinfo.setShowLevel(facility.getString("showLevel")); 
             dao.saveOrUpdate(facilityinfo);
           
         }

         // Themes take their scenicId from each JSON entry, not from the scenicId field.
         JSONArray themeLs = temp.getJSONArray("themeLs");

         for (int i = 0; i < themeLs.length(); i++) {
             ThemeInfo themeInfo = new ThemeInfo();

             JSONObject theme = themeLs.getJSONObject(i);

             themeInfo.setThemeId(theme.getString("themeId"));
             themeInfo.setScenicId(theme.getString("scenicId"));
             themeInfo.setThemeName(theme.getString("themeName"));
             themeInfo.setThemeIntroduction(theme.getString("introduction"));

             dao.saveOrUpdate(themeInfo);


         }
         // Facility types carry only an id and a name and are saved without any scenic id.
         JSONArray facilityTypeLs=temp.getJSONArray("facilityTypeLs");
         for (int i=0;i<facilityTypeLs.length();i++){

             FacilityTypeInfo typeInfo=new FacilityTypeInfo();

             JSONObject facilityJson=facilityTypeLs.getJSONObject(i);
             typeInfo.setFacilityTypeId(facilityJson.getString("facilityTypeId"));
             typeInfo.setFacilityTypeName(facilityJson.getString("facilityTypeName"));

             dao.saveOrUpdate(typeInfo);
         }
         // The scenic name becomes the single tag passed to the push service for the application
         // context.
         List<String> tags = new ArrayList<String>();
         tags.add(scenicinfo.getScenicName());
         PushManager.setTags(activity.getApplicationContext(), tags);
         // Broadcasts an intent with action 'action' and an extra 'num' whose value is 'num',
         // reaching any receiver registered for that action.
         Intent i = new Intent("action");
         i.putExtra("num","num");
         activity.getBaseContext().sendBroadcast(i);
         
         // In the download branch tagg is cleared before what=2 is posted, with the view holder as
         // obj.
         Message msg = new Message();
         msg.obj = viewHolder;
         msg.what = 2;
         ScenicWelcomeActivity.tagg=false;
         activity.handler.sendMessage(msg);
         
    	}
    	else{
    		
    		// Without a download, what=2 is posted with no obj, and tagg is cleared only after the
    		// post, the reverse of the order used above.
    		Message msg = new Message();
    		msg.what = 2;
    		activity.handler.sendMessage(msg);
    		ScenicWelcomeActivity.tagg=false;
    	}
    }
	
	/**
	 * Returns true only when the first VersionInfo row with interName 'facility' has idname
	 * exactly '1'; any other value, including null, gives false. At least one such row must exist,
	 * because get(0) is called without a size check.
	 */
	public boolean isFacilityChanged() {
		List<VersionInfo> versionLs = dao.queryEnittyByWhere(
	     
	  	        VersionInfo.class,
	  	        "interName=?",
	  	        new String[] {
	  	        "facility"
	  	        }); 
	
		String idname=versionLs.get(0).getIdname();
		if("1".equals(idname)){
			return true;
		}else
		    return false;
	}
    	
}
