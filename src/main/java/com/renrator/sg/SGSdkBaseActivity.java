/*
 * Bridges a Unity game activity to a channel SDK supplied by a subclass. Public methods called by
 * the game post numbered messages to mHandler, whose handleMessage runs the matching abstract on*
 * hook, and subclasses report outcomes back through the Notify* methods, which send them to the
 * "Game" object with UnityPlayer.UnitySendMessage. At creation it starts a background update check
 * that parses an XML manifest into mCurUpdateInfo and flags completion through a second handler,
 * after which NeedUpdate and showUpdataDialog can prompt the player. It also shows a splash
 * overlay of two fading images and a progress bar, driven by worker threads and mSplashHandler
 * until the game reports loading done. Most SDK calls need mSdkInited, which only the delayed task
 * in NotifyInitSuccess sets, so a subclass must call NotifyInitSuccess once its SDK is ready.
 */
package com.renrator.sg;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.content.res.XmlResourceParser;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.AlphaAnimation;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.renrator.jy.R;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Timer;
import java.util.TimerTask;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.apache.http.HttpResponse;
import org.apache.http.HttpVersion;
import org.apache.http.client.ClientProtocolException;
import org.apache.http.client.HttpClient;
import org.apache.http.client.methods.HttpUriRequest;
import org.apache.http.conn.ClientConnectionManager;
import org.apache.http.conn.scheme.Scheme;
import org.apache.http.conn.scheme.SchemeRegistry;
import org.apache.http.conn.ssl.SSLSocketFactory;
import org.apache.http.impl.client.DefaultHttpClient;
import org.apache.http.impl.conn.tsccm.ThreadSafeClientConnManager;
import org.apache.http.params.BasicHttpParams;
import org.apache.http.params.HttpParams;
import org.apache.http.params.HttpProtocolParams;
import org.apache.http.protocol.HTTP;
import org.json.JSONException;
import org.json.JSONObject;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public abstract class SGSdkBaseActivity extends UnityPlayerNativeActivity{
	
	
	/**
	 * Default manifest location; CheckVersionTask uses the "update_check_url" system property
	 * instead whenever that property is set.
	 */
	private static String update_check_url = "https://update.example/APKCheckUpdate.xml" ;
	
	/**
	 * True only once the check has ended (on success or error), a manifest entry matched this
	 * package and version, and no optional dialog has been shown yet; a forced dialog never sets
	 * hasShowUpdateDialog, so this stays true after a forced prompt.
	 */
	protected boolean NeedUpdate(){
		return hasCheckFinish && mCurUpdateInfo != null && mCurUpdateInfo.needUpdate && !hasShowUpdateDialog;
	}
	/**
	 * Written by the CheckVersionTask thread and read on the main thread after CHECK_UPDATE_FINISH
	 * arrives; stays null if the check fails before getUpdataInfo returns.
	 */
	private UpdateInfo mCurUpdateInfo = null;
	/**
	 * Set by handler for both the finish and the error message, so it marks that the check ended,
	 * not that it succeeded.
	 */
	public boolean hasCheckFinish = false;
	public boolean hasShowUpdateDialog = false; 
    public boolean hasSuccLogin = false; //是否成功登陆
	
	/**
	 * These ids go only to handler below, so sharing the values 1 and 2 with INIT_SDK and LOGIN on
	 * mHandler causes no clash.
	 */
	private static final int CHECK_UPDATE_FINISH = 1; //版本检查完成消息
	private static final int CHECK_UPDATE_ERROR = 2;    //版本检查错误

	
    public static String TAG = "SGSdkBaseActivity";
    
	/**
	 * Created in a field initializer, so it binds to the looper of the thread that constructs the
	 * activity; both outcomes only mark the check as finished, and NeedUpdate decides what the
	 * result means.
	 */
	Handler handler = new Handler()
	{
		@Override
		public void handleMessage(Message msg){
			switch (msg.what){
			case CHECK_UPDATE_FINISH:
				hasCheckFinish = true;
				break;
			case CHECK_UPDATE_ERROR:
				hasCheckFinish = true;
			default:
				break;
			
			}
			super.handleMessage(msg);
		}
	};
	
	
	/**
	 * Runs once on its own thread from onCreate: it fetches the manifest with a 5000 ms connect
	 * timeout, parses it with getUpdataInfo and posts CHECK_UPDATE_FINISH; any exception,
	 * including a bad URL or one thrown out of getUpdataInfo, posts CHECK_UPDATE_ERROR instead.
	 */
	public class CheckVersionTask implements Runnable {
	
		public CheckVersionTask(){
		}
	
		@Override
		public void run() {
			try {
				String checkUrl = System.getProperty("update_check_url", update_check_url);
				if(checkUrl != null)
				{
					URL url =new URL(checkUrl);
					HttpURLConnection conn =(HttpURLConnection) url.openConnection();
					conn.setConnectTimeout(5000);
					InputStream is =conn.getInputStream();
					mCurUpdateInfo = getUpdataInfo(is);
					is.close();
					conn.disconnect();
					Log.i(TAG, "版本号检查完成 ");
					Message msg =new Message();
					msg.what = CHECK_UPDATE_FINISH;
					handler.sendMessage(msg);
				}
				else
				{
				    Log.i(TAG, "版本号检查失败 ");
                    Message msg =new Message();
                    msg.what = CHECK_UPDATE_ERROR;
                    handler.sendMessage(msg);
				}
				
			} catch (Exception e) {
				Log.i(TAG, "版本号检查失败 ");
				Message msg =new Message();
				msg.what = CHECK_UPDATE_ERROR;
				handler.sendMessage(msg);
				e.printStackTrace();
			}
		}
	}
	
	/**
	 * Holder filled from the matched package element; needUpdate and force start false and change
	 * only when a version element matches, and the strings are the dialog texts and download link
	 * used by showUpdataDialog.
	 */
	public class UpdateInfo{
		public boolean needUpdate = false;
		public boolean force = false; //是否强制更新
		public String url = "";
		public String description = ""; //更新描述；
		public String packageName = "";
		public String title = "";
		public String download = "";
		public String cancel = "";
		
	}
	
	
	  /**
	   * Expects a root whose element children each carry a package attribute; the one equal to the
	   * installed package supplies url, desc, title, download and cancel, and its element children
	   * name versions through name and force. Returns null for a missing root, otherwise an
	   * UpdateInfo whose needUpdate stays false when nothing matches or when parsing fails with
	   * one of the caught exceptions.
	   */
	  public UpdateInfo getUpdataInfo(InputStream is) throws Exception{

          UpdateInfo updateInfo = new UpdateInfo();
	        DocumentBuilderFactory factory=DocumentBuilderFactory.newInstance();
	        try {
	            // With this feature on, a manifest containing a DOCTYPE declaration fails to
	            // parse, and the SAXException caught below yields the default UpdateInfo; a parser
	            // without the feature keeps its defaults.
	            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
	        } catch (ParserConfigurationException e) {
	            // 解析器不支持该特性时保持默认设置
	        }
	        DocumentBuilder builder;
	    
	        try {
	            
	            
	                builder=factory.newDocumentBuilder();
	           
	                Document doc = builder.parse(is);
	                Element root = doc.getDocumentElement();
	                if(root == null)
	                {
	                	return null;
	                }
	                NodeList packages = root.getChildNodes();
	                if(packages == null)
                    {
                        return null;
                    }
	                // The installed package name is compared with each element's package
	                // attribute, so one manifest can describe several builds.
	                String curPkg = this.getPackageManager().getPackageInfo(getPackageName(),0).packageName;
	                for (int i = 0; i < packages.getLength(); i++) {
	                    Node pkg = packages.item(i);
	                    if(pkg == null)
	                    {
	                        continue;
	                    }
	                    if(pkg.getNodeType() != Node.ELEMENT_NODE)
	                    {
	                        continue;
	                    }
				
	                    //检查当前包名
	                    String pkgName = pkg.getAttributes().getNamedItem("package").getNodeValue();
	                    if(!pkgName.equals(curPkg))                    
	                    {
	                        continue;
	                    }
	                    //已匹配至当前安装包
	                    String url = pkg.getAttributes().getNamedItem("url").getNodeValue();
	                    String desc = pkg.getAttributes().getNamedItem("desc").getNodeValue();
	                    String title = pkg.getAttributes().getNamedItem("title").getNodeValue();
	                    String download = pkg.getAttributes().getNamedItem("download").getNodeValue();
	                    String cancel = pkg.getAttributes().getNamedItem("cancel").getNodeValue();
	                    
	                    // If several elements match the package, the loop keeps going and the last
	                    // match overwrites these fields.
	                    updateInfo.url = url;
	                    updateInfo.description = desc;
	                    updateInfo.packageName = pkgName;
	                    updateInfo.title = title;
	                    updateInfo.download = download;
	                    updateInfo.cancel = cancel;
	    
	                    // Reset for each matched element so flags from an earlier match do not
	                    // carry over.
	                    updateInfo.needUpdate = false;
	                    updateInfo.force = false;
	            
	                    //检查版本号
	                    NodeList versions = pkg.getChildNodes();
	                    if(versions == null)
	                    {
	                    	return updateInfo;
	                    }
	                    for(int j = 0 ; j < versions.getLength() ; j++)
	                    {
	                        Node ver = versions.item(j);
	                        if(ver == null || ver.getNodeType() !=  Node.ELEMENT_NODE)
	                        {
	                            continue;
	                        }
	                        String verName = ver.getAttributes().getNamedItem("name").getNodeValue();
	                        // A prefix test on the installed versionName: with versionName
	                        // "1.2.3", a name of "1.2" or "1.2.3" marks an update while "1.3" does
	                        // not, and the break makes the first matching version element decide.
	                        if(verName != null && getVersionName().startsWith(verName))
	                        {
	                            updateInfo.needUpdate = true;
	                            // force is also a prefix test, so "true" or "trueX" forces the
	                            // update; a version element without a force attribute takes the
	                            // same exception path as a missing package attribute.
	                            String force = ver.getAttributes().getNamedItem("force").getNodeValue();
	                            if(force != null && force.startsWith("true"))
	                            {
	                                updateInfo.force = true;
	                            }
	                            else
	                            {
	                                updateInfo.force = false;
	                            }
	                            break;
	                        }
	                    }
	                    
	                }
	           
	        } catch (ParserConfigurationException e) {
	            e.printStackTrace();
	            
	        } catch (FileNotFoundException e){
	            e.printStackTrace();
	        } catch (SAXException e) {
	            e.printStackTrace();
	        } catch (IOException e) {
	            e.printStackTrace();
	        }

          return updateInfo;       
	    }
	
		/**
		 * Reads this package's versionName; a lookup failure is thrown to getUpdataInfo and from
		 * there to CheckVersionTask.
		 */
		private String getVersionName() throws Exception{
		// 获取packagemanager的实例
		PackageManager packageManager = getPackageManager();
		// getPackageName()是你当前类的包名
		PackageInfo packInfo = packageManager.getPackageInfo(getPackageName(),0);
		return packInfo.versionName;
	}
	
	/**
	 * Does nothing unless external storage is mounted; otherwise it streams path into update.apk
	 * at the external storage root, overwriting any earlier file, in 1024-byte chunks, reporting
	 * the running byte total to pd after each chunk. pd's maximum is the Content-Length, which
	 * HttpURLConnection reports as -1 when the server sends none.
	 */
	public static void getFileFromServer(String path, ProgressDialog pd) throws Exception{
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			//如果相等的话表示sdcard存在 
			URL url = new URL(path);   
			HttpURLConnection conn =  (HttpURLConnection) url.openConnection();
			conn.setConnectTimeout(5000);
			pd.setMax(conn.getContentLength());
			//获取到文件的大小 
			
			InputStream is = conn.getInputStream(); 
			File file = new File(Environment.getExternalStorageDirectory(), "update.apk");
			FileOutputStream fos = new FileOutputStream(file);
			BufferedInputStream bis = new BufferedInputStream(is);
			byte[] buffer = new byte[1024]; 
			int len ; 
			int total=0; 
			// The finally closes the output and both input streams even when a read or write
			// throws; the exception still reaches the caller.
			try {
			while((len =bis.read(buffer))!=-1){ 
			fos.write(buffer, 0, len); 
			total+= len; 
			pd.setProgress(total);
			}
			} finally {
			fos.close(); 
			bis.close(); 
			is.close(); 
			}
		} 
	}
	
	/**
	 * Call only after NeedUpdate returns true, because it reads mCurUpdateInfo without a null
	 * check; the positive button opens the manifest url in an ACTION_VIEW intent and finishes the
	 * activity.
	 */
	protected void showUpdataDialog() {
		AlertDialog.Builder builder = new AlertDialog.Builder(this) ;
		builder.setTitle(mCurUpdateInfo.title);
		builder.setMessage(mCurUpdateInfo.description);
		//当点确定按钮时打开下载地址并退出
		builder.setPositiveButton(mCurUpdateInfo.download, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				Intent intent = new Intent();        
			    intent.setAction("android.intent.action.VIEW");    
			    Uri content_url = Uri.parse(mCurUpdateInfo.url);   
			    intent.setData(content_url);  
			    startActivity(intent);
			    finish();
			}
		});
		// Only optional updates get a cancel button and mark the dialog as shown; with
		// setCancelable(false) and setCanceledOnTouchOutside(false) blocking back and outside
		// taps, a forced dialog stays until its download button is pressed.
		if(!mCurUpdateInfo.force)
		{
		    hasShowUpdateDialog = true;
		    // The empty listener only lets the cancel button dismiss the dialog.
		    builder.setNegativeButton(mCurUpdateInfo.cancel, new DialogInterface.OnClickListener() {
	                
	            @Override
	            public void onClick(DialogInterface dialog, int which) { 
	                
	            }
	        });
		}
		builder.setCancelable(false);
		AlertDialog dialog = builder.create(); 
		dialog.setCanceledOnTouchOutside(false);
		dialog.show();
	}

	
	/**
	 * State is reset and the subclass's SdkConfig is created before super.onCreate, so
	 * CreateSdkConfig runs before the base activity and Unity player are set up and must not
	 * depend on them.
	 */
	@Override  
    protected void onCreate(Bundle savedInstanceState) 
	{  
		mSdkInited = false;
		mRelLayout = null;
		mProgressBar = null;
		mSdkConfig = CreateSdkConfig();
	    
	    super.onCreate(savedInstanceState);  
	            
        DisplayMetrics dm = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(dm);
        // Displays at least 2.06 times wider than tall get a 96-pixel inset on each side: on
        // 2340x1080 the ratio is about 2.17, so the window attributes object gets x = 96, width =
        // 2340 - 192 = 2148 and the full height.
        if ((float)dm.widthPixels / dm.heightPixels >= 2.06)
        {
            WindowManager.LayoutParams LParams = getWindow().getAttributes();
            LParams.gravity = Gravity.LEFT;
            LParams.x = 96;
            LParams.width = this.getWindowManager().getDefaultDisplay().getWidth() - 192;
            LParams.height = this.getWindowManager().getDefaultDisplay().getHeight();
        }  
        // The check runs off the main thread and reports later through handler, so NeedUpdate
        // stays false until that message is handled.
        new Thread(new CheckVersionTask()).start();
        
	}
	
		
	/**
	 * Pixel size of the default display, used to size and place the splash progress bar.
	 */
	private IntSize GetScreenSize()
	{
		DisplayMetrics dm = new DisplayMetrics();
		this.getWindowManager().getDefaultDisplay().getMetrics(dm);
		IntSize intSize = new IntSize();
		intSize.width = dm.widthPixels;
		intSize.height = dm.heightPixels;
		return intSize;
	}
	
	protected boolean IsSdkInited()
	{
		return mSdkInited;
	}
	
	protected abstract boolean hasAutoLogin();
	
	/**
	 * With needShow, SdkFuncCallBack first receives the JSON {"loginWndLogout":true}, or an empty
	 * string if building it throws. Either way a one-off Timer fires 1000 ms later on its own
	 * thread to set mSdkInited and send InitFinishCallBack, so login and pay calls made before
	 * then still find the SDK uninitialized.
	 */
	protected void NotifyInitSuccess(boolean needShow)
	{
	    if (needShow)
	    {
	        String sCallParam = new String();
	        
	        try
            {
                JSONObject jsonObj = new JSONObject();
                jsonObj.put("loginWndLogout", true);
                sCallParam = jsonObj.toString();
            }
            catch (JSONException e)
            {
            }
	        Log.d("sgBase", "Game.SdkFuncCallBack");
            UnityPlayer.UnitySendMessage("Game", "SdkFuncCallBack", sCallParam);
	    }
	    
		TimerTask task = new TimerTask() {
			public void run() {
				Log.d("sgBase", "Game.InitFinishCallBack");
				mSdkInited = true; 
				UnityPlayer.UnitySendMessage("Game","InitFinishCallBack","");	
			}
		};		
		Timer timer = new Timer();
		timer.schedule(task,1000);
	}
		
	/**
	 * SUCCESS and SWITCH both need a non-null userInfo that serializes; SWITCH uses
	 * toswitchJsonString, whose output also carries "otherUser":"1". A null userInfo or a
	 * JSONException falls back to LoginFailCallBack, as FAIL and CANCEL always do, and
	 * hasSuccLogin is set only on the success paths and never cleared here.
	 */
	protected void NotifyLoginResult(TaskResultType result, SGUserInfo userInfo)
	{
		boolean bOK = false;
		String uiJson = "";
		switch(result)
		{
		case SUCCESS:
            try
            {
                if (userInfo != null)
                {
                    uiJson = userInfo.toJsonString();
                    bOK = true;
                }
            }
            catch (JSONException e)
            {
                bOK = false;
            }
            if(bOK){
                hasSuccLogin = true;
            	UnityPlayer.UnitySendMessage("Game", "LoginSuccessCallBack" , uiJson );
            }else{
                Log.d("sgBase", "Game.LoginFailCallBack");
            	UnityPlayer.UnitySendMessage("Game", "LoginFailCallBack" , "" );
            }		    
			break;
		case SWITCH:
            try
            {
                if (userInfo != null)
                {
                    uiJson = userInfo.toswitchJsonString();
                    bOK = true;
                }
            }
            catch (JSONException e)
            {
                bOK = false;
            }
            if(bOK){
                hasSuccLogin = true;
                UnityPlayer.UnitySendMessage("Game", "LoginSuccessCallBack" , uiJson );
            }else{
                Log.d("sgBase", "Game.LoginFailCallBack");
                UnityPlayer.UnitySendMessage("Game", "LoginFailCallBack" , "" );
            }           
            break;
		case FAIL:
	    case CANCEL:
            Log.d("sgBase", "Game.LoginFailCallBack");
			UnityPlayer.UnitySendMessage("Game", "LoginFailCallBack" , "" );
			break;
		}
	}
	
	/**
	 * A null payload on success is sent as an empty string; a SWITCH result matches no case and
	 * sends nothing.
	 */
	protected void NotifyPayResult(TaskResultType result, String jsonObj)
	{
		switch(result)
		{
		case SUCCESS:			
            Log.d("sgBase", "Game.PaySuccessCallBack");
			if(jsonObj != null){
				UnityPlayer.UnitySendMessage("Game", "PaySuccessCallBack" , jsonObj );
			}
			else{
				UnityPlayer.UnitySendMessage("Game", "PaySuccessCallBack" , "" );
			}
			
			break;
		case FAIL:
		case CANCEL:
            Log.d("sgBase", "Game.PayFailCallBack");
			UnityPlayer.UnitySendMessage("Game", "PayFailCallBack" , "" );
			break;			
		}
	}
	
	/**
	 * Sends LogoutCallBack regardless of the configured logout mode, unlike NotifyLogoutSuccess.
	 */
	public void SDKLogout()
	{
		UnityPlayer.UnitySendMessage("Game", "LogoutCallBack" , "" );
	}	
	
	/**
	 * In INSTANT_RETURN mode this sends nothing to the game.
	 */
	public void NotifyLogoutSuccess()
	{
		if(mSdkConfig.sdkLogoutMethodMode == SdkLogoutMethodMode.CALL_BACK)
		{
            Log.d("sgBase", "Game.LogoutCallBack");
			UnityPlayer.UnitySendMessage("Game", "LogoutCallBack" , "" );
		}
	}

	/**
	 * System.exit(0) after finish ends the whole process, so messages still queued on the handlers
	 * never run.
	 */
	protected void NotifySelectQuitInQuitMenu()
	{
		this.finish();
		System.exit(0);
	}
	
	protected void NotifyGame(String funcName, String param)
	{
		UnityPlayer.UnitySendMessage("Game", funcName , param );
	}
	
    /**
     * Restarts the sequence at the first image; called when SHOW_SPLASH builds a new overlay.
     */
    private void DealGameSplash()
    {
        splashIndex = 0;
        ShowGameSplash();
    }
    /**
     * Number of splash images; tags are "djsg_imageview" plus splashIndex modulo this value, so
     * the layout needs views tagged djsg_imageview0 and djsg_imageview1.
     */
    private int maxSplashIndex = 2;
    /**
     * Message 0 fades the current image in over 1000 ms, 1 fades it out unless it is the last, 2
     * removes the overlay and sends SplashShowFinish, and 3 shows the progress bar while loading
     * is unfinished; posting from the worker threads moves these view changes onto this handler's
     * looper thread.
     */
    private Handler mSplashHandler = new Handler()
    {
        @Override
        public void handleMessage(Message msg){
	    	
	    	if(msg.what == 0){
	    	    // This path has no null check, unlike message 1, so a view with the computed tag
	    	    // must exist in the layout.
	    	    ImageView imgView = (ImageView)mRelLayout.findViewWithTag(
	    	            String.format("djsg_imageview%d", splashIndex % maxSplashIndex));    	
	    	    AlphaAnimation alphaAnimation = new AlphaAnimation(0, 1);
	    	    alphaAnimation.setDuration(1000);
	    	    alphaAnimation.setFillAfter(true);
	    	    imgView.startAnimation(alphaAnimation);
	    	}	    		    	
	    	else if(msg.what == 1){	
	    		//最后一张不做淡出
	    		if(splashIndex != maxSplashIndex - 1)
	    		{
	    		    ImageView imgView = (ImageView)mRelLayout.findViewWithTag(
		                    String.format("djsg_imageview%d",splashIndex % maxSplashIndex));    
		            AlphaAnimation alphaAnimation = new AlphaAnimation(1, 0);
		            alphaAnimation.setDuration(1000);
		            alphaAnimation.setFillAfter(true);	            
		            
		            if(imgView != null)
		    			imgView.startAnimation(alphaAnimation);
	    		}
	    	}
	    	else if(msg.what == 2){	
	    	    // Views are removed and both references cleared, so a later SHOW_SPLASH finds
	    	    // mRelLayout null and builds a fresh overlay.
	    	    if(mProgressBar != null)
	    	    {
	    	        mProgressBar.setVisibility(View.GONE);
	    	        mProgressBar = null;
	    	    }
	    		if(mRelLayout != null)
	    		{
	    		    mRelLayout.removeAllViews();
	    		    mRelLayout.setVisibility(View.GONE);
	    			mRelLayout = null;
	    		}
	    		UnityPlayer.UnitySendMessage("Game" , "SplashShowFinish" , "");
	        }
	    	else if(msg.what == 3){
	    	    // A message 3 that arrives after HIDE_SPLASH has set isLoadFinish leaves the bar
	    	    // hidden.
	    	    if(!isLoadFinish)
	    	    {
    	    	    //显示进度条
    	    	    if(mProgressBar != null)
    	    	    {
    	    	        mProgressBar.setVisibility(View.VISIBLE);
    	    	    }	    		
	    	    }	    		
	    	}
	    	
		}
    };
    
    /**
     * Volatile because worker threads and the handlers both touch them: splashIndex is advanced by
     * the splash worker and reset by DealGameSplash, while isLoadFinish is set by HIDE_SPLASH and
     * cleared by SHOW_SPLASH.
     */
    private volatile int splashIndex = 0;
    private volatile boolean isLoadFinish = false;
    
	/**
	 * For an index below maxSplashIndex it spawns one thread that posts fade-in, sleeps 2000 ms,
	 * posts fade-out, sleeps 1000 ms, increments splashIndex and calls this method again, so each
	 * image takes about 3 seconds and both about 6. At the limit it posts 2 if loading has
	 * finished, or 3 to show the bar and leave HIDE_SPLASH to post 2 later.
	 */
	public void ShowGameSplash()
    {		
		if(splashIndex >= maxSplashIndex)
		{
			if(isLoadFinish)
			{
				mSplashHandler.sendEmptyMessage(2);
			}
			else
			{				
				mSplashHandler.sendEmptyMessage(3);
				
			}
		}
		else
		{			
			new Thread(new Runnable()
			{
				public void run()
				{
					try
                    {
                        mSplashHandler.sendEmptyMessage(0);
                        Thread.sleep(2000);
                        mSplashHandler.sendEmptyMessage(1);
                        Thread.sleep(1000);                       
                    }
                    catch (InterruptedException e)
                    {
                        
                    }				    
					// An interrupted sleep only shortens the wait; the index still advances, so
					// the sequence moves on.
					splashIndex++;
					ShowGameSplash();
				}
			}).start();	
			
		}			 			
    }
	
	/**
	 * Runs on mHandler's thread when a back key arrives through SdkMsgHandle; with the default
	 * quit menu it runs just before the exit dialog is built.
	 */
	protected abstract void onBackKeyPressed();	
	
	/**
	 * Only posts INIT_SDK so onSdkInit runs on mHandler's thread; mSdkInited is left for
	 * NotifyInitSuccess to set.
	 */
	public void InitSDK()
	{
		Log.d("sgBase", "InitSDK");
	    Message msg = new Message();
	    msg.what = SGSdkBaseActivity.INIT_SDK;
	    mHandler.sendMessage(msg);
	}
	
	public void SdkSwitchUser()
	{
	    Message msg = new Message();
	    msg.what = SGSdkBaseActivity.SWITCH_USER;
	    mHandler.sendMessage(msg);
	}
	
	public String GetSDKChannel()
	{
	    return onGetSdkChannel();
	}
	
	public String GetTDKey()
	{
	    return onGetTDKey();
	}
	
	public String GetReYunKey()
	{
	    return onGetReYunKey();
	}
	
	public String GetDEKey()
	{
	    return onGetDEKey();
	}
	
	/**
	 * Without an initialized SDK this posts INIT_SDK and retries after 1200 ms on a Timer thread,
	 * posting INIT_SDK again on each retry, until NotifyInitSuccess's task has set mSdkInited.
	 */
	public void SdkLogin()
	{
		if(mSdkInited == true)
		{
			Log.d("sgBase", "SdkLogin");
			Message msg = new Message();
		    msg.what = SGSdkBaseActivity.LOGIN;
		    mHandler.sendMessage(msg);
		}
		else
		{
			Log.d("sgBase", "Call SdkLogin , but mSdkInited == false , so call Init First");
			this.InitSDK();
			TimerTask task = new TimerTask() {
				public void run() {
					SdkLogin();						
				}
			};		
			Timer timer = new Timer();
			timer.schedule(task,1200);
		}	    
	}
	
	/**
	 * Uses the same retry scheme as SdkLogin; loginType travels in arg1 to onSdkLoginEx, whose
	 * default does nothing.
	 */
	public void SdkLoginEx(final int loginType)
	{
	    if(mSdkInited == true)
        {
            Log.d("sgBase", "SdkLoginEx");
            Message msg = new Message();
            msg.what = SGSdkBaseActivity.LOGINEX;
            msg.arg1 = loginType;
            mHandler.sendMessage(msg);
        }
        else
        {
            Log.d("sgBase", "Call SdkLoginEx , but mSdkInited == false , so call Init First");
            this.InitSDK();
            TimerTask task = new TimerTask() {
                public void run() {
                    SdkLoginEx(loginType);                        
                }
            };      
            Timer timer = new Timer();
            timer.schedule(task,1200);
        }
	}
	
	/**
	 * Posts the same LOGIN message as SdkLogin, so registration goes through onSdkLogin; before
	 * initialization it reports CANCEL, which the game receives as LoginFailCallBack.
	 */
	public void SdkUserRegister()
	{
	    if(mSdkInited == true)
        {
            Log.d("sgBase", "SdkUserRegister");
            Message msg = new Message();
            msg.what = SGSdkBaseActivity.LOGIN;
            mHandler.sendMessage(msg);
        }
        else
        {
            Log.d("sgBase", "Call SdkUserRegister , but mSdkInited == false , so notify login cancel");
            NotifyLoginResult(TaskResultType.CANCEL , null);
        }
	}
	
	public void SdkEnterFeedback()
	{
		if(mSdkInited == true)
		{
			Log.d("sgBase", "SdkEnterFeedback");
			Message msg = new Message();
		    msg.what = SGSdkBaseActivity.FEED_BACK;
		    mHandler.sendMessage(msg);
		}
		else
		{
		    Log.d("sgBase", "Call SdkEnterFeedback , but mSdkInited == false");
		}
	}

	public void SdkOpenCenter()
	{
		if(mSdkInited == true)
		{
			Log.d("sgBase", "SdkOpenCenter");
			Message msg = new Message();
		    msg.what = SGSdkBaseActivity.OPEN_CENTER;
		    mHandler.sendMessage(msg);
		}
		else
		{
		    Log.d("sgBase", "Call SdkOpenCenter , but mSdkInited == false");
		}
	}

	/**
	 * Ignored before initialization; the three strings travel in a ShareInfo to onThridShare.
	 */
	public void ThridShare(String userName, String title, String desc)
	{
	    if(mSdkInited == true)
        {
            ShareInfo sInfo = new ShareInfo();
            sInfo.userName = userName;
            sInfo.title = title;
            sInfo.desc = desc;
            
            Message msg = new Message();
            msg.what = SGSdkBaseActivity.SDK_SHARE;
            msg.obj = sInfo;
            mHandler.sendMessage(msg);
        }
	}

	public void SdkLogout()
	{
		if(mSdkInited == true)
		{
			Log.d("sgBase", "SdkLogout");
			Message msg = new Message();
		    msg.what = SGSdkBaseActivity.LOG_OUT;
		    mHandler.sendMessage(msg);
		}
		else
		{
		    Log.d("sgBase", "Call SdkLogout , but mSdkInited == false");
		}
	}

	/**
	 * payInfo must be a JSON object string; if it fails to parse, nothing is posted and no
	 * callback is sent, while before initialization the game gets PayFailCallBack through a CANCEL
	 * result.
	 */
	public void PayWithAmount(String payInfo)
	{
		if(mSdkInited == true)
		{
			Log.d("sgBase", "PayWithAmount");
			JSONObject jsonObj;
			try
			{
				jsonObj = new JSONObject(payInfo);
			} 
			catch (JSONException e)
			{
				jsonObj = null;
			}
			if(jsonObj != null)
			{
				SdkMsgInfo  sdkMsgInfo = new SdkMsgInfo();
				sdkMsgInfo.msg = "";
				sdkMsgInfo.jsonObj = jsonObj;
				
				Message msg = new Message();
			    msg.what = SGSdkBaseActivity.PAY_MONEY;
			    msg.obj = sdkMsgInfo;
			    mHandler.sendMessage(msg);
			}
		}
		else
		{
			Log.d("sgBase", "Call PayWithAmount , but mSdkInited == false, so notify pay cancel");
			NotifyPayResult(TaskResultType.CANCEL , null);
		}		
	}	

	/**
	 * Marks loading finished through HIDE_SPLASH; the overlay closes at once if both images have
	 * played, otherwise when the splash thread reaches the end.
	 */
	public void Game_HideSplashScreen()
	{
	    Log.d("sgBase", "Game_HideSplashScreen");
		Message msg = new Message();
	    msg.what = SGSdkBaseActivity.HIDE_SPLASH;
	    mHandler.sendMessage(msg);
	}	
	
	/**
	 * progress is a fraction of the bar's 1000-step maximum, so 0.25 is rounded to 250.
	 */
	public void Game_SplahScreenProgress(float progress)
	{
	    Log.d("sgBase", "Game_SplahScreenProgress");
		Message msg = new Message();
	    msg.what = SGSdkBaseActivity.SET_SPLASH_PROGRESS;
	    msg.obj = new FloatData(progress);
	    mHandler.sendMessage(msg);
	}
	
	public void Game_ShowSplashScreen()
	{
	    Log.d("sgBase", "Game_ShowSplashScreen");
		Message msg = new Message();
	    msg.what = SGSdkBaseActivity.SHOW_SPLASH;
	    mHandler.sendMessage(msg);
	}
	
	/**
	 * Needs a JSON object with a "msg" string and ignores anything else; "keyPressed" with
	 * "key":"back" becomes BACK_PRESSED and other keys are dropped, while any other msg is
	 * forwarded whole to onSdkMsg on mHandler's thread.
	 */
	public void SdkMsgHandle(String json)
	{
	    Log.d("sgBase", "SdkMsgHandle");
	    JSONObject jsonObj;
	    String msg;
	    try
        {
            jsonObj = new JSONObject(json);
            
            msg = jsonObj.getString("msg");
        }
        catch (JSONException e)
        {
            return ;
        }
	    if(msg.compareTo("keyPressed") == 0)
	    {
	        //按键消息  必须以为字符串作为消息标识
	        String key; 
	        
	        try
            {
                key = jsonObj.getString("key");
            }
            catch (JSONException e)
            {
                return ;
            }
	        if(key.compareTo("back") == 0)
	        {
	            Message message = new Message();
                message.what = SGSdkBaseActivity.BACK_PRESSED;
                mHandler.sendMessage(message); 
	        }
	    }
	    else
	    {
	        JSONObject jsonObj2;
            try
            {
                jsonObj2 = new JSONObject(json);
            } 
            catch (JSONException e)
            {
                jsonObj2 = null;
            }
            if(jsonObj2 != null)
            {
                SdkMsgInfo  sdkMsgInfo = new SdkMsgInfo();
                sdkMsgInfo.msg = msg;
                sdkMsgInfo.jsonObj = jsonObj2;
                
                Message message = new Message();
                message.what = SGSdkBaseActivity.SDK_MSG;
                message.obj = sdkMsgInfo;
                mHandler.sendMessage(message);
            }
	    }
	}
	
	/**
	 * Default ignores forwarded messages; subclasses override it to act on their own msg names.
	 */
	protected void onSdkMsg(String msg , JSONObject jsonObj)
	{
	    
	}
	    
	private class SdkSpecificOperInfo
	{
	    public int operId;
	    public Object param;
	}
	
	private class IntSize
	{
		public int width;
		public int height;
	}
	
	/**
	 * Wraps the progress value so it can ride in Message.obj.
	 */
	private class FloatData
	{
		public FloatData(float data){
			this.data = data;
		}
		public float data;
	}
	
	/**
	 * Carries a message name and its JSON object in Message.obj; PAY_MONEY leaves msg empty.
	 */
	private class SdkMsgInfo
	{
		public  String msg;
		public JSONObject jsonObj;
	}
	
	/**
	 * Both are non-null only while the splash overlay is built and showing.
	 */
	private RelativeLayout mRelLayout;
	private ProgressBar mProgressBar;
	/**
	 * Set only by NotifyInitSuccess's timer task and cleared in onCreate; gates login, pay,
	 * feedback, user center, share and logout.
	 */
	private boolean mSdkInited;
	
	//MESSAGE_TYPE
	private static final int SDK_MSG = 10;
	private static final int SDK_SPECIFIC_OPERATION = 11;
	private static final int BACK_PRESSED = 6;
	private static final int SHOW_SPLASH = 7;
	private static final int SET_SPLASH_PROGRESS = 8;
	private static final int HIDE_SPLASH = 9;
		
	/**
	 * Values must stay distinct within this group because mHandler switches on them; EXITGAME is
	 * handled only through the direct handleMessage call in ShowExitGame.
	 */
	private static final int INIT_SDK = 1;
	private static final int LOGIN  = 2;
	private static final int SWITCH_USER = 3;
	private static final int LOG_OUT = 4;
	private static final int PAY_MONEY = 5;
	private static final int OPEN_CENTER =21;
	private static final int FEED_BACK =22;
	private static final int SDK_SHARE = 20;
	
	private static final int LOGINEX = 102;
	
	private static final int EXITGAME = 103;

	
	/**
	 * Created once in onCreate by the subclass and read when handling logout and the back key.
	 */
	private SdkConfig mSdkConfig;
	
	/**
	 * Every public entry point funnels through this handler, so subclass hooks run on its looper
	 * thread in the order their messages were posted.
	 */
	private Handler mHandler = new Handler()
	{
		@Override
		public void handleMessage(Message msg){
			switch(msg.what)
			{
			case SDK_MSG:
				{
				    SdkMsgInfo sdkMsgInfo = (SdkMsgInfo)msg.obj;
				    onSdkMsg(sdkMsgInfo.msg , sdkMsgInfo.jsonObj);
				}
			    break;
			case SDK_SPECIFIC_OPERATION:
			    {
			        SdkSpecificOperInfo sdkSpecOperInfo = (SdkSpecificOperInfo)msg.obj;
			        onSDKSpecificOperation(sdkSpecOperInfo.operId, sdkSpecOperInfo.param);
			    }
			    break;
			// With the default quit menu, subHasDealBack returning true means the subclass has
			// consumed the key, so neither onBackKeyPressed nor the exit dialog runs.
			case BACK_PRESSED:
			    if(mSdkConfig.useDefaultQuitMenu)
			    {
			        if(!subHasDealBack())
                    {
                        onBackKeyPressed();
                        ShowExitGame();
                    }
			    }
			    else
			    {
			        onBackKeyPressed();
			    }
				break;
			case SHOW_SPLASH:
				{
				    // The overlay is built only once; a repeated SHOW_SPLASH while it shows just
				    // clears isLoadFinish.
				    if(mRelLayout == null)
				    {
				        Resources res = getResources();
		                // The layout is looked up by name at run time, so the app must ship a
		                // layout named djsg_splash_ui containing a view tagged djsg_progressbar.
		                XmlResourceParser xmlPar = res.getXml(res.getIdentifier("djsg_splash_ui", "layout", getPackageName()));
		                
		                
		    			mRelLayout = (RelativeLayout)LayoutInflater.from(SGSdkBaseActivity.this).inflate(xmlPar,  null);
		    			
		    			mRelLayout.setVisibility( View.VISIBLE);   			
		    			mProgressBar = (ProgressBar)mRelLayout.findViewWithTag("djsg_progressbar");
		    			IntSize  nScreenSize =  GetScreenSize();
		    			// Integer arithmetic: a 1920x1080 screen gives a bar 1920 / 5 * 3 = 1152
		    			// pixels wide and 3 high, with a top margin of 1080 / 10 * 9 = 972 pixels.
		    			int nPgWidth = nScreenSize.width / 5 * 3;
		    			
		    			RelativeLayout.LayoutParams pgParam = (RelativeLayout.LayoutParams)mProgressBar.getLayoutParams();
		    			pgParam.width = nPgWidth;
		    			pgParam.height = 3;
		    			pgParam.topMargin = nScreenSize.height / 10 * 9;  
						//注意splash进度条显示的时间；
						mProgressBar.setMax(1000);
						mProgressBar.setProgress(0);		
		    			// Stays hidden until mSplashHandler's message 3, which comes only after
		    			// both images have played while loading is unfinished.
		    			mProgressBar.setVisibility( View.INVISIBLE);
		    			
		    			ViewGroup.LayoutParams param  
		                = new ViewGroup.LayoutParams(
		                        ViewGroup.LayoutParams.FILL_PARENT,
		                        ViewGroup.LayoutParams.FILL_PARENT);
		        		
		    			addContentView(mRelLayout,param);  			
		    			DealGameSplash();   
				    }
					
					// Cleared after building so an earlier HIDE_SPLASH does not end this splash
					// early.
					isLoadFinish = false;
				}
				break;
			case SET_SPLASH_PROGRESS:
			    {
			        if(mProgressBar == null)
                    {
			            Log.d("sgBase", "In msg:SET_SPLASH_PROGRESS,mProgress == null");
			            break;
                    }
			            
			        int nMax = mProgressBar.getMax();
			        FloatData floatData = (FloatData)msg.obj;
			        int nProg = Math.round(nMax * floatData.data);
			        mProgressBar.setProgress(nProg);
			    }
				break;
			case HIDE_SPLASH:
				{
					// If images are still playing, ShowGameSplash sees this flag when the sequence
					// ends and posts 2 itself.
					isLoadFinish = true;
					if(splashIndex >= maxSplashIndex)
					{
					    mSplashHandler.sendEmptyMessage(2);
					}
				}
				break;
				
			case SDK_SHARE:
				ShareInfo sInfo = (ShareInfo)msg.obj;
				onThridShare(sInfo.userName, sInfo.title, sInfo.desc);
				break;
					
			case INIT_SDK: 	
				onSdkInit();
				break;
			case LOGIN:
				onSdkLogin();
				break;
            case LOGINEX:
                onSdkLoginEx(msg.arg1);
                break;
			case SWITCH_USER:
				onSdkSwitchUser();
				break;
			case LOG_OUT:
				onSdkLogout();
				break;
			case PAY_MONEY:
				{	
					SdkMsgInfo  sdkMsgInfo = (SdkMsgInfo)msg.obj;
					onSdkPay(sdkMsgInfo.jsonObj);					
				}
				break;	
			case OPEN_CENTER:
				onSdkOpenCenter();
				break;
			case EXITGAME:
				onShowExitGame();
				break;
			case FEED_BACK:
				onSdkFeedBack();

				break;
					
			}
		}
	};
	
	protected abstract void onSdkInit();
	protected void onSdkLoginEx(int loginType){};
	protected abstract void onSdkLogin();
	protected abstract void onSdkSwitchUser();
	protected abstract void onSdkLogout();
	protected abstract void onSdkPay(JSONObject jsonObj);
	protected abstract void onSdkOpenCenter();
	protected abstract void onSdkFeedBack();
	protected abstract void onThridShare(String userName, String title, String desc);

	protected  void onUserOperationInDefaultQuitMenu(boolean bSure){};
	/**
	 * Returning true while the default quit menu is enabled suppresses both onBackKeyPressed and
	 * the exit dialog.
	 */
	protected  boolean subHasDealBack() {return false;};
	protected abstract void onShowExitGame();

	protected abstract String onGetSdkChannel();//获取渠道
	protected abstract String onGetTDKey();
	protected abstract String onGetReYunKey();
	protected abstract String onGetDEKey();
	
	public enum TaskResultType
	{
		SUCCESS,//成功
		CANCEL,//取消
		FAIL,//失败
		SWITCH,//switch
	}
	
	/**
	 * INSTANT_RETURN makes NotifyLogoutSuccess send nothing; CALL_BACK sends LogoutCallBack.
	 */
	public enum SdkLogoutMethodMode
	{
		INSTANT_RETURN,//立即返回
	    CALL_BACK,//通过CALL_BACK调用
	}
	
	protected enum SdkHttpRequestMode
	{
		http,
		https,
	}
	
	protected interface IHttpRequestFinishListener
	{
		public void Finish(HttpResponse httpResponse, Object userData);
	}
	
	/**
	 * Serialized for LoginSuccessCallBack: toJsonString gives {"uid":...,"nickName":...} and the
	 * switch form adds "otherUser":"1".
	 */
	public class SGUserInfo{
		public SGUserInfo()		
		{			
		}
		public SGUserInfo(String id, String name)		
		{			
			uid = id;			
			nickName = name;        
		}
		
		public String uid;        
		public String nickName;
		
		public String toJsonString() throws JSONException
		{        	
			JSONObject jsonObj = new JSONObject();            
			jsonObj.put("uid", uid);            
			jsonObj.put("nickName", nickName);
			   
			return jsonObj.toString();
			
        }
		public String toswitchJsonString() throws JSONException
        {
            JSONObject jsonObj = new JSONObject();            
            jsonObj.put("uid", uid);            
            jsonObj.put("nickName", nickName);
            jsonObj.put("otherUser","1");
            
            return jsonObj.toString();
            
        }
		
	}
	
	private class PayInfo {
		
		public String itemID;
		public String roleId; // 角色ID
		public String zoneId; // 游戏区服
		public String price;
		public String billNo;
		public String billTitle;
		public String expend; // 透传参数
	}
	
	private class ShareInfo
	{
		public  String userName;
		public String title;
		public String desc;
	}
	
	protected enum ShowFloatWindowTime
	{
		NO_SHOW,
		AFTER_INIT,
		AFTER_LOGIN,
	}	
	
	/**
	 * Defaults report logout through LogoutCallBack and send back presses straight to
	 * onBackKeyPressed without the built-in exit dialog.
	 */
	public class SdkConfig {				
		public SdkLogoutMethodMode sdkLogoutMethodMode = SdkLogoutMethodMode.CALL_BACK;
		public boolean useDefaultQuitMenu = false;	
	}
	
	protected abstract SdkConfig CreateSdkConfig();
	
	private class HttpRequestInfo
	{
		public HttpRequestInfo(HttpUriRequest httpUriRequest, 
				SdkHttpRequestMode httpRequestMode,
				IHttpRequestFinishListener httpRequestFinishListener, 
				Object userData)
		{
			this.httpRequest = httpUriRequest;
			this.httpRequestMode = httpRequestMode;
			this.httpRequestFinishListener = httpRequestFinishListener;
			this.userData = userData;
		}
		
		public HttpUriRequest httpRequest;
		public SdkHttpRequestMode httpRequestMode;
		public IHttpRequestFinishListener httpRequestFinishListener;
		public Object userData;
	}
	
	/**
	 * Runs one request per execute: doInBackground performs it off the main thread, and
	 * onPostExecute passes the response, or null after a protocol or I/O error or a null info, to
	 * the listener on the main thread.
	 */
	private class HttpRequestTask extends AsyncTask<HttpRequestInfo, Void, HttpResponse>
	{
		private HttpRequestInfo mHttpRequestInfo;
		
		@Override 
		protected void onPostExecute(HttpResponse httpResponse)
		{
			if (mHttpRequestInfo != null)
			{
				if (mHttpRequestInfo.httpRequestFinishListener != null)
				{
					mHttpRequestInfo.httpRequestFinishListener.Finish(httpResponse, mHttpRequestInfo.userData);
				}
			}
		}

		/**
		 * Plain http uses a default client; https sets HTTP/1.1, the default content charset and
		 * expect-continue, registers port 443 with the library's SSL socket factory and wraps it
		 * in a thread-safe connection manager, building a new client for each request.
		 */
		private HttpClient GetHttpClient(SdkHttpRequestMode httpRequestMode)
		{
			switch (httpRequestMode)
			{
			case http:
				return new DefaultHttpClient();
			case https:
				final HttpParams params = new BasicHttpParams();
				HttpProtocolParams.setVersion(params, HttpVersion.HTTP_1_1);
				HttpProtocolParams.setContentCharset(params, HTTP.DEFAULT_CONTENT_CHARSET);
				HttpProtocolParams.setUseExpectContinue(params, true);				 
				final SchemeRegistry schReg = new SchemeRegistry();
				schReg.register(new Scheme("https", SSLSocketFactory.getSocketFactory(), 443));
				final ClientConnectionManager conMgr = new ThreadSafeClientConnManager(params, schReg);
				return new DefaultHttpClient(conMgr, params);
			}
			return new DefaultHttpClient();
		}
		
		@Override
		protected HttpResponse doInBackground(HttpRequestInfo... httpRequestInfos)
		{
			mHttpRequestInfo = httpRequestInfos[0];
			if (mHttpRequestInfo == null)
			{
				return null;
			}
			
			HttpClient client = GetHttpClient(mHttpRequestInfo.httpRequestMode);
			try
			{
				return client.execute(mHttpRequestInfo.httpRequest);
			}
			catch (ClientProtocolException e) 
			{
				return null;
			}
			catch (IOException e)
			{
				return null;
			}			
		}
	}
	
	/**
	 * Queues a subclass-defined operation so onSDKSpecificOperation handles it on mHandler's
	 * thread after messages already posted.
	 */
	protected void ExecuteSdkSpecificOperation(int operId, Object param)
	{
		SdkSpecificOperInfo sdkSpecificOperInfo = new SdkSpecificOperInfo();
		sdkSpecificOperInfo.operId = operId;
		sdkSpecificOperInfo.param = param;
		Message message =  new Message();
		message.what = SDK_SPECIFIC_OPERATION;
		message.obj = sdkSpecificOperInfo;
		mHandler.sendMessage(message);
		
	}
	
	protected void onSDKSpecificOperation(int operId, Object param)
	{
	}
	
	/**
	 * Shorthand for plain http with no user data.
	 */
	protected void ExecuteHttpRequest(HttpUriRequest httpUriRequest, IHttpRequestFinishListener httpRequestFinishListener)
	{
		ExecuteHttpRequest(httpUriRequest, SdkHttpRequestMode.http, httpRequestFinishListener);
	}	
	
	protected void ExecuteHttpRequest(HttpUriRequest httpUriRequest, 
			SdkHttpRequestMode httpRequestMode,
			IHttpRequestFinishListener httpRequestFinishListener)
	{
		ExecuteHttpRequest(httpUriRequest, httpRequestMode, httpRequestFinishListener, null);
	}
	
	protected void ExecuteHttpRequest(HttpUriRequest httpUriRequest, 
			SdkHttpRequestMode httpRequestMode,
			IHttpRequestFinishListener httpRequestFinishListener,
			Object userData)
	{
		HttpRequestTask httpRequestTask = new HttpRequestTask();
		httpRequestTask.execute(new HttpRequestInfo(httpUriRequest, 
				httpRequestMode, 
				httpRequestFinishListener, 
				userData));
	}
	

	/**
	 * The OK path calls mHandler.handleMessage directly instead of posting, so onShowExitGame and
	 * onUserOperationInDefaultQuitMenu(true) run before NotifySelectQuitInQuitMenu ends the
	 * process; a posted message would never be handled after System.exit.
	 */
	protected void ShowExitGame()  
    {  
        new AlertDialog.Builder(this)  
        .setMessage(R.string.exit_game_info)  
        .setPositiveButton(R.string.exit_game_ok,  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog,  
                            int which) 
                    {
                    	Message msg = new Message();
                        msg.what =EXITGAME;
                        mHandler.handleMessage(msg);
                        onUserOperationInDefaultQuitMenu(true);
                        NotifySelectQuitInQuitMenu();
                    }     
                })  
       .setNegativeButton(R.string.exit_game_cancel,  
                new DialogInterface.OnClickListener() {  
                    public void onClick(DialogInterface dialog,  
                            int which) 
                    {
                        onUserOperationInDefaultQuitMenu(false);
                    }   
                }).show();  

    }  	
		
}
