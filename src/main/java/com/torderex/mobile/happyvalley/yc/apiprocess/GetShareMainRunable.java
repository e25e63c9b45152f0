/*
 * Loads the shared-content feed from the server, caches it in the local ShareInfo table and turns
 * it into DuitangInfo items for display, falling back to the cache when no response arrives.
 * getData picks one of three request forms based on which time arguments are present and reports
 * each outcome through the activity's handler. getInfo serves the fallback path, using getShare to
 * page through cached rows. Paging and cache state live in static fields of ShareMainActivity
 * (count, count1, flagfirst, tagflag), so every instance shares one cursor and one clear-once
 * flag.
 */
package com.torderex.mobile.happyvalley.yc.apiprocess;

import android.os.Message;

import com.torderex.mobile.happyvalley.yc.activity.ShareMainActivity;
import com.torderex.mobile.happyvalley.yc.dao.ShareInfo;
import com.torderex.mobile.happyvalley.yc.framework.BaseActivity;
import com.torderex.mobile.happyvalley.yc.framework.RequestTimeoutException;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDao;
import com.torderex.mobile.happyvalley.yc.framework.dao.BaseDaoImpl;
import com.torderex.mobile.happyvalley.yc.framework.threadPool.HttpClientHelper;
import com.torderex.mobile.happyvalley.yc.share.model.DuitangInfo;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetShareMainRunable {
	

	/**
	 * The page last returned by getShare, or null once the cache has been read to its end.
	 */
	private List<ShareInfo>Ls;
	private BaseDao dao ;
	/**
	 * Page size used by getShare, both as the row count in each limit string and as the step for
	 * the offset.
	 */
	private int size=30;
	private List<ShareInfo> fistLs;
	private BaseActivity activity;
	public  GetShareMainRunable(BaseActivity activity){
		
		dao=new BaseDaoImpl(activity);
		this.activity=activity;
	}

	/**
	 * Returns the items to show, or null after a server resultCode of -1 or when the fallback
	 * finds nothing. For example, currentTime 't1' alone builds the type-1 url; if the server
	 * returns an empty array, getData calls itself with beforeLastTime 't1', builds the type-3 url
	 * and returns that result instead.
	 */
	public List<DuitangInfo>  getData(String currentTime,String lastTime,String beforeLastTime)throws JSONException{
	
		String url=null;
		String url1=null;
		String url2=null;
		String url3=null;
		String type=null;
		List<DuitangInfo> duitangs=null;

		// The literal string 'null' is treated the same as a missing argument.
		if(currentTime!=null){
			if(currentTime.equals("null")){
				currentTime=null;
			}
		}
		if(lastTime!=null){
			if(lastTime.equals("null")){
				lastTime=null;
			}
		}
		if(beforeLastTime!=null){
			if(beforeLastTime.equals("null")){
				beforeLastTime=null;
			}
		}
		Message message=new Message();
		String baseUrl = "http://203.0.113.10/OctWisdom/api/remote/shareplatform/querySharePlatformListAction.action?";
		
		// Only three argument combinations build a url: current only (type 1), current plus last
		// (type 2) and beforeLast only (type 3); any other combination leaves both url and type
		// null.
		if(currentTime!=null&&lastTime==null&&beforeLastTime==null){
			url1=baseUrl+"&currentTime="+currentTime;
			if(url1!=null){
				url=url1;
			}
			
		}
		if(currentTime!=null&&lastTime!=null&&beforeLastTime==null){
			url2=baseUrl+"&currentTime="+currentTime+"&lastTime="+lastTime;
			if(url2!=null){
				url=url2;
			}
		}
		
		if(currentTime==null&&lastTime==null&&beforeLastTime!=null){
			url3=baseUrl+"&beforeLastTime="+beforeLastTime;
			if(url3!=null){
				url=url3;
			}
		}
		
		if(url1!=null){
			type="1";
		}
		if(url2!=null){
			type="2";
		}
		if(url3!=null){
			type="3";
		}
		String resultStr=null;

		// A timeout is caught and leaves resultStr null, which routes the call to the cache
		// through getInfo with the chosen type.
		try {
			 resultStr = HttpClientHelper.getResponse(url);
		} catch (RequestTimeoutException e) {
			e.printStackTrace();
		}

		if(resultStr==null){
			 duitangs=getInfo(type);
        } else {			
		JSONObject jsonResult=new JSONObject(resultStr);

		int resultCode=jsonResult.getInt("resultCode");
        
    // A resultCode of -1 posts what=-14 and returns null without touching the cache.
    if(resultCode==-1){
    	activity.handler.sendEmptyMessage(-14);
	
    }else{
        JSONArray jsonArray=jsonResult.getJSONArray("result");
        boolean tagurl1=true;
        // On an empty page, type 2 sets what=4 and type 3 sets what=5, and the block below still
        // runs and sends that message. Type 1 instead retries as a beforeLast request and skips
        // the block.
        if(jsonArray.length()==0){
        	
        	if(url2!=null){
            	message.what=4;
            }
            if(url3!=null){
            	message.what=5;
            }
            if(url1!=null){
           duitangs=getData(null, null, currentTime);
           tagurl1=false;
            }
        }
        if(tagurl1){
         duitangs=new ArrayList<DuitangInfo>();
        // While ShareMainActivity.tagflag is set, the whole ShareInfo table is deleted once before
        // this page is saved, and the flag is then reset so later pages are added to the table.
        if(ShareMainActivity.tagflag){
        	ShareMainActivity.tagflag=false;
        dao.deleteAll(ShareInfo.class);
        }
        boolean searchtag=true;
        for(int i=0;i<jsonArray.length();i++){
            JSONObject temp=(JSONObject)jsonArray.get(i);
            ShareInfo shareInfo=new ShareInfo();
            String searchTime=temp.getString("searchTime");
               shareInfo.setShareId(temp.getString("shareId"));
            shareInfo.setUserId(temp.getString("userId"));
            shareInfo.setUserName(temp.getString("userName"));
            shareInfo.setContent(temp.getString("content"));
            shareInfo.setType(type);
            shareInfo.setShareFilePath(temp.getString("shareFilePath"));
            shareInfo.setCreateTime(temp.getString("createTime"));
            shareInfo.setLocationName(temp.getString("locationName"));
            shareInfo.setShareType(temp.getString("shareType"));
            shareInfo.setUserHead(temp.getString("userHead"));
            
            // lastTime is copied from searchTime only for types 1 and 2: type 1 stamps just the
            // first row, because searchtag turns false, type 2 stamps every row and type 3 stamps
            // none.
            if(searchtag&&searchTime!=null&&(url1!=null||url2!=null)){
            	shareInfo.setLastTime(searchTime);
            	if(url1!=null){
            		searchtag=false;
            	}
            }
            
            // Each row becomes a display item whose image and head paths are prefixed with the
            // server's file-attach base, with a fixed height of 256 and an empty albid.
            DuitangInfo newsInfo = new DuitangInfo();
            newsInfo.setAlbid("");
            newsInfo.setIsrc("http://203.0.113.10/OctWisdom/fileattach/"+ temp.getString("shareFilePath"));
            newsInfo.setMsg(temp.getString("content"));
            newsInfo.setHeight(256);
            newsInfo.setHead("http://203.0.113.10/OctWisdom/fileattach/"+temp.getString("userHead"));
            newsInfo.setPlace(temp.getString("locationName"));
            duitangs.add(newsInfo);
            dao.saveOrUpdate(shareInfo);
            message.what=0;
            message.obj=type;
        }
         
         // One message is sent per page: what=0 with the type as obj when rows were read,
         // otherwise the what=4 or what=5 set above.
         activity.handler.sendMessage(message);
      
        }
     }
        }
		
		return duitangs;
	}
	/**
	 * Fallback path: type '2' posts what=4 and returns null without reading the cache. Other types
	 * get the next cached page from getShare, posting what=0 with id as obj when it has rows. On
	 * an empty page, '3' posts what=5, other types post a bare what=0, and the method returns
	 * null.
	 */
	public List<DuitangInfo> getInfo(String id) {
    	
         Message msg=new Message(); 	
    	if(id.equals("2")){
    		msg.what=4;
    		activity.handler.sendMessage(msg);
    		return null;
    	}      
    List<DuitangInfo> duitangs=new ArrayList<DuitangInfo>();
        
        // Only on the first fallback call is the total cached row count stored in
        // ShareMainActivity.count, which getShare treats as its end marker.
        if(ShareMainActivity.flagfirst){
       	 ShareMainActivity.count=dao.countEntityByWhere(ShareInfo.class,null, null);
       	 ShareMainActivity.flagfirst=false;
        } 
         fistLs=getShare();

        
        // The rows arrive newest first from getShare and keep that order in the returned list.
        if(fistLs!=null&&fistLs.size()>0){
       	 
            for(int i=0;i<fistLs.size();i++){
          	ShareInfo  shareInfo=fistLs.get(i);
          	DuitangInfo newsInfo = new DuitangInfo();
        
          	newsInfo.setAlbid("");
          	newsInfo.setIsrc("http://203.0.113.10/OctWisdom/fileattach/"+ shareInfo.getShareFilePath());
          	newsInfo.setMsg(shareInfo.getContent());
          	newsInfo.setHeight(256);
          	newsInfo.setHead("http://203.0.113.10/OctWisdom/fileattach/"+shareInfo.getUserHead());
          	newsInfo.setPlace(shareInfo.getLocationName());
          	duitangs.add(newsInfo);
        }
          
            msg.what=0;
          
            msg.obj=id;
            activity.handler.sendMessage(msg);

    	
    	}else{
    		if(id.equals("3")){
        		msg.what=5;
        	}
    		activity.handler.sendMessage(msg);
    	
    		
    		duitangs=null;
    	}
    	
        return duitangs;
            
	}

	// pages through the locally cached shares, size rows at a time
	public List<ShareInfo>  getShare(){
		// count1 is the offset of the next page and count is the total; both are static. With
		// count 70, offsets 0 and 30 each return 30 rows and advance count1 to 30, then 60. Offset
		// 60 falls in the last branch, passes '60,30' as the limit and sets count1 to 70, and the
		// next call finds count1 equal to count and returns null.
		StringBuffer buffer=new StringBuffer();
		 
		if(ShareMainActivity.count1== ShareMainActivity.count){
			
			Ls=null;
			
		}
	    else if(ShareMainActivity.count1+size<ShareMainActivity.count){
			Ls=dao.queryEnittyByWhere(ShareInfo.class,null,null, "createTime Desc",buffer.append(ShareMainActivity.count1).append(",").append(size).toString());
			ShareMainActivity.count1+=size;
		}
		else if(ShareMainActivity.count1+size>=ShareMainActivity.count){
			
			Ls=dao.queryEnittyByWhere(ShareInfo.class,null,null, "createTime Desc",buffer.append(ShareMainActivity.count1).append(",").append(size).toString());
			ShareMainActivity.count1=ShareMainActivity.count;
					}
	  
	    return Ls;
	}
}
