/*
 * Asks Android to route traffic for given hosts over the high-priority mobile network, doing the
 * work off the main thread. Each start intent that carries a non-empty "ip.address.array" creates
 * one IpRoutingTask and increments mPendingTasks. The task picks addNewIpAddressesToRoutingTable
 * or updateMobileNetworkConnectivity from the "ip.address.type" extra, and each of those resolves
 * every host with lookupHost and calls requestRouteToHost. Each finished task decrements the
 * counter on the main thread, and the service stops itself when the counter reaches zero. mContext
 * is set in onStart, and both routing methods do nothing until it is set.
 */
package com.quanevia.ptt;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;

import com.quanevia.ptt.util.Logger;
import com.fenmezo.platform.APIAgent;

import java.net.InetAddress;
import java.net.UnknownHostException;

/**
 * Started with one or more host strings to route over the high-priority mobile network. It stops
 * itself once all of its background routing tasks finish.
 */
public class NetworkIpService extends Service 
{
	private final static String LOG_TAG = "com.quanevia.ptt.NetworkIpService";
	
	private Context mContext = null;
    private boolean mIsNetworkConnected = false;
	private static final String FEATURE_ENABLE_HIPRI = "enableHIPRI";
	/**
	 * Holds the last "ip.address.type" extra received. Each start overwrites it, so every task
	 * copies the value when it is created instead of reading it later.
	 */
	private String ipAddressType = null;
	/**
	 * Counts routing tasks that have started but not finished. Only onStart and onPostExecute
	 * touch it, and both run on the main thread, so it needs no locking. Example: two starts give
	 * 2; the first task finishing leaves 1 and the service keeps running; the second brings it to
	 * 0 and calls stopSelf.
	 */
	private int mPendingTasks = 0;
	 
	 private static final int MESSAGE_IP_ROUTING_COMPLETED = 1;
	 
	 private Handler mHandler = new Handler()
	    {
	        public void handleMessage(Message msg) 
	        {
	            Logger.d(LOG_TAG,"---------handleMessage-------------"+msg.what);
	            switch (msg.what)
	            {
	                // Message code 1 stops the service outright, whatever mPendingTasks holds.
	                case MESSAGE_IP_ROUTING_COMPLETED :
	                	stopSelf();
	                break;
	                 
	            }
	        }        
	    };
	
		/**
		 * Returning null makes the service unbindable, so clients can only reach it through
		 * startService.
		 */
		@Override
		public IBinder onBind(Intent intent) 
		{
			return null;
		}
		
		@Override
		public void onCreate() 
		{
			super.onCreate();
			Logger.d(LOG_TAG, "---------onCreate--------------");
		}
	
		@Override
		public void onStart(Intent intent, int startId) 
		{
			super.onStart(intent, startId);
			Logger.d(LOG_TAG,	"---------onStart--------------");
			// Stored for the routing methods, which need it to get the ConnectivityManager; the
			// application context outlives this service.
			mContext = getApplicationContext();
			
			// A null intent, or an array that is missing or empty, starts no task and leaves
			// mPendingTasks unchanged.
			if(intent != null)
			{
				String[] mIpAddressArray = intent.getStringArrayExtra("ip.address.array");
				ipAddressType = intent.getStringExtra("ip.address.type");
				
				if(mIpAddressArray != null && mIpAddressArray.length > 0)
				{
					Logger.d(LOG_TAG,"---------Executing IpRoutingTask()--------------mIpAddressArray Size is --"+mIpAddressArray.length);
					// Incremented here and decremented once per task in onPostExecute, so the
					// service stops only after the last outstanding task.
					mPendingTasks++;
					// The whole array goes to a single task, which reads it back as params[0].
					new  IpRoutingTask().execute(mIpAddressArray);
				}
			}
		}
	
		@Override
		public void onDestroy() 
		{
			super.onDestroy();		
			Logger.d(LOG_TAG,"---------onDestroy--------------");
		}

		/**
		 * Does the blocking DNS lookups and route requests off the main thread, then stops the
		 * service on the main thread once no other routing task is pending.
		 */
		private class IpRoutingTask extends AsyncTask<String[], Void, Void> 
		{
			// Type in force when this task was created.
			private final String ipAddressType = NetworkIpService.this.ipAddressType;
			@Override
			protected Void doInBackground(String[]... params) 
			{
				try	
				{
					Logger.d(LOG_TAG,"---------doInBackground--------------");
					String[] ipArray = params[0];
					Logger.d(LOG_TAG,"---------doInBackground ipArrayLength--------------"+ipArray.length+ipAddressType);
					// Only the exact value "ip.addres.update" selects
					// addNewIpAddressesToRoutingTable. Null or any other value, including an
					// absent extra, selects updateMobileNetworkConnectivity.
					if(ipAddressType != null && ipAddressType.equals("ip.addres.update"))
					{
						addNewIpAddressesToRoutingTable(ipArray);
					}
					else
					{
						updateMobileNetworkConnectivity(ipArray);
					}
					
				} 
				catch (Exception e) 
				{
					// Every exception is swallowed here, so onPostExecute still runs and the
					// pending count still goes down.
					e.printStackTrace();
				}
				return null;
			}

			@Override
			protected void onPostExecute(Void result) 
			{
				try	
				{ 
					Logger.d(LOG_TAG,"---------onPostExecute--------------");
					 // Decrements before comparing: with one task pending the count goes from 1 to
					 // 0 and the service stops; with more pending it keeps running for the rest.
					 if(--mPendingTasks == 0)
					 {
						 stopSelf();
					 }
				} 
				catch (Exception e) 
				{
					e.printStackTrace();
				}
			}	
		}
		
		private static int lookupHost(String hostname)
		{
		     InetAddress inetAddress;
		     int intIp = -1;
		     try
		     {
			      inetAddress = InetAddress.getByName(hostname);
		     }
		     catch (UnknownHostException e)
		     {
		    	 return intIp;
		     }
		     byte[] addrBytes;
		     addrBytes = inetAddress.getAddress();
		     // The & 0xff masks undo Java's signed bytes. Octet 192 is stored as -64, and without
		     // the mask its sign extension would set every higher bit.
		     intIp = ((addrBytes[3] & 0xff) << 24)
		               | ((addrBytes[2] & 0xff) << 16)
		             | ((addrBytes[1] & 0xff) << 8)
		             |  (addrBytes[0] & 0xff);
		     return intIp;
		}

	/**
	 * Walks every network the ConnectivityManager reports. Only a MOBILE_HIPRI entry in CONNECTED
	 * state triggers routing; other types and states are just logged. For that entry the host list
	 * is replaced by the result of APIAgent.getIPAddressArr, whose length is read right away, so
	 * that call must not return null. Each non-null, non-empty host is resolved and routed on its
	 * own. A failure for one host is logged and the loop goes on, and each request's result is
	 * only logged.
	 */
	public void addNewIpAddressesToRoutingTable(String[] ipAddressArray) 
	 {	
		 Logger.d(LOG_TAG, "----- Entering addNewIpAddressesToRoutingTable --------- ");		 
			// mContext stays null until onStart runs; before that, nothing is routed.
			if(mContext!=null)
			 {
				final ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo[]netInfos = connManager.getAllNetworkInfo();
				 Logger.d(LOG_TAG,"Going through all the networks available");
				 for ( int loop_index =0;loop_index<netInfos.length;loop_index++ )
				 {
					 switch ( netInfos[loop_index].getType() )
					 {
						 case ConnectivityManager.TYPE_MOBILE_HIPRI :
							 if (netInfos[loop_index].getState() == NetworkInfo.State.CONNECTED) 
							 {
								Logger.d(LOG_TAG,	"-----addNewIpAddressesToRoutingTable Connecting to MOBILE_HIPRI network --------- ");
								if(ipAddressArray!=null)
								{
									Logger.d(LOG_TAG,	"-----addNewIpAddressesToRoutingTable before getIPAddressArr Size "+ipAddressArray.length);
									ipAddressArray = APIAgent.getInstance().getIPAddressArr(ipAddressArray);
									Logger.d(LOG_TAG,	"-----addNewIpAddressesToRoutingTable After getIPAddressArr Size "+ipAddressArray.length);
									for(String ip : ipAddressArray)
									{
										// Reset for each host, so the log line shows this host's
										// result, or false when the request threw.
										boolean connectionSet = false;
										if( ip != null)
										{
											if( ip.equals("") == false)
											{	
												try	
												 {
													// A host that cannot be resolved reaches
													// requestRouteToHost as -1.
													connectionSet = connManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI,lookupHost(ip));
													Logger.d(LOG_TAG, "---------- addNewIpAddressesToRoutingTable Requesting Route To Host ---------"+ip+"\t"+connectionSet);
												}
												catch(Exception requestRouteToHostException)
												{
													Logger.d(LOG_TAG, "--------- addNewIpAddressesToRoutingTable requestRouteToHost Exception --------"+ip+"\t"+connectionSet);
													Logger.d(LOG_TAG, requestRouteToHostException);	
												}
											}
										}
										else
										{
											Logger.d(LOG_TAG,"----------- Ip is null ---------------------");
										 }	
									}
									
								}
							 }
							 else if (netInfos[loop_index].getState() == NetworkInfo.State.DISCONNECTED) 
							 {
								 // Only logged; nothing here reconnects, and no host is routed.
								 Logger.d(LOG_TAG,	"-------addNewIpAddressesToRoutingTable Disconnecting to the Mobile hipri network ------------------");
								 Logger.d(LOG_TAG,	"-------addNewIpAddressesToRoutingTable Reconnecting to the Mobile hipri network ---------------------");
							 } 
							break;
						case ConnectivityManager.TYPE_MOBILE:
							 if (netInfos[loop_index].getState() == NetworkInfo.State.CONNECTED) 
							{
								Logger.d(LOG_TAG, "------ addNewIpAddressesToRoutingTable Connected to Mobile Network ---------");
							}
							break;
						case ConnectivityManager.TYPE_WIFI:
							if (netInfos[loop_index].getState() == NetworkInfo.State.CONNECTED) 
							{
								Logger.d(LOG_TAG, "------ Connected to the WIFI network ------");
							}				
							break;
						default :
							if (netInfos[loop_index].getState() == NetworkInfo.State.CONNECTED) 
							{
								Logger.d(LOG_TAG, "---- Connected to some other network other than the WIFI or Mobile ----");
							}
							break;
					}	
				 }
			  } 
			Logger.d(LOG_TAG, "----- Exiting addNewIpAddressesToRoutingTable --------- ");			
	}
		
	/* 
	* This method is used to set the routes to the host.
	* This method goes through all the network types available and sets the route based on the 
	* IP address array specified.
	*/
	public void updateMobileNetworkConnectivity(String[] ipAddressArray) 
	{	
		// Null mContext means nothing is routed. This repeats the network walk and routing steps
		// of addNewIpAddressesToRoutingTable; only the log output differs.
		if(mContext!=null)
		{
			final ConnectivityManager connManager = (ConnectivityManager) mContext.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo[]netInfos = connManager.getAllNetworkInfo();
            Logger.d(LOG_TAG, 	"---------- Going through all the networks available ---------");
             for ( int loop_index =0;loop_index<netInfos.length;loop_index++ ){
            	 switch ( netInfos[loop_index].getType() ){
            	 	case ConnectivityManager.TYPE_MOBILE_HIPRI:
            	 			if (netInfos[loop_index].getState() == NetworkInfo.State.CONNECTED) 
            	 			{
              				  	Logger.d(LOG_TAG,	"---------- updateMobileNetworkConnectivity ---------TYPE_MOBILE_HIPRI CONNECTED " + mIsNetworkConnected);
	            	 			Logger.d(LOG_TAG,	"----- updateMobileNetworkConnectivity Connecting to MOBILE_HIPRI network --------- CONNECTIVITY_CHANGE_FLAG is " + mIsNetworkConnected);
	            	 			if(ipAddressArray!=null)
	            	 			{
	            	 				boolean connectionSet = false;
	            	 				Logger.d(LOG_TAG,	"-----updateMobileNetworkConnectivity before getIPAddressArr Size "+ipAddressArray.length);
	            	 				// The same precondition applies: getIPAddressArr must return a
	            	 				// non-null array, because its length is logged on the next
	            	 				// line.
	            	 				ipAddressArray = APIAgent.getInstance().getIPAddressArr(ipAddressArray);
	            	 				
	            	 				Logger.d(LOG_TAG,	"-----updateMobileNetworkConnectivity After getIPAddressArr Size "+ipAddressArray.length);
	            	 				for(String ip : ipAddressArray)
	                                   {
	            	 					   if( ip != null)
	            	 					   {
	                                           if( ip.equals("") == false)
	                                           {	
	                                        	   try	
	                                        	   {
	                                        		   // Each call's result is logged and then overwritten
	                                        		   // by the next host's result.
	                                        		   connectionSet = connManager.requestRouteToHost(ConnectivityManager.TYPE_MOBILE_HIPRI,lookupHost(ip));
	                                        		   Logger.d(LOG_TAG, "---------- Requesting Route To Host ---------"+ip+"\t"+connectionSet);
	                                        	   }
	                                        	   catch(Exception requestRouteToHostException)
	                                        	   {
	                                        		   Logger.d(LOG_TAG, "--------- requestRouteToHost Exception --------");
	                                        		   Logger.d(LOG_TAG, requestRouteToHostException);	                                        		   
	                                        	   }
	                                           }
	            	 					   }
	                                       else
	                                       {
	                                            Logger.d(LOG_TAG,"----------- Ip is null ---------------------");
	                                       }	
	                                   }
		            	 		
	            	 			} 
            	 			}
	            	 		else if (netInfos[loop_index].getState() == NetworkInfo.State.DISCONNECTED) 
	            	 		{
	            	 			 // Only logged; nothing here reconnects or routes hosts for a
	            	 			 // disconnected HIPRI network.
	            	 			 Logger.d(LOG_TAG,	"---------- updateMobileNetworkConnectivity ---------TYPE_MOBILE_HIPRI DISCONNECTED " + mIsNetworkConnected);
	            				 Logger.d(LOG_TAG,	"------- Disconnecting to the Mobile hipri network ------------------");
	            				 Logger.d(LOG_TAG,	"------- Reconnecting to the Mobile hipri network ---------------------");
	            			} 
	            	 		break;
            	 		case ConnectivityManager.TYPE_MOBILE:
            	 			if (netInfos[loop_index].getState() == NetworkInfo.State.CONNECTED) 
            	 			{
            	 				Logger.d(LOG_TAG, "------ Connected to Mobile Network ---------");
            	 			}
            	 			break;
            	 		case ConnectivityManager.TYPE_WIFI:
            	 			if (netInfos[loop_index].getState() == NetworkInfo.State.CONNECTED) 
            	 			{
            	 				Logger.d(LOG_TAG, "------ Connected to the WIFI network ------");
            	 			}            	 				
            	 			break;
            	 		default :
            	 			if (netInfos[loop_index].getState() == NetworkInfo.State.CONNECTED) 
        	 				{
        	 					Logger.d(LOG_TAG, "---- Connected to some other network other than the WIFI or Mobile ----");
        	 				}
            	 			break;
            	 	
            	 }
             	}
		}
	 }	
}
