/*
 * Relays SMS traffic with one configured remote number and keeps a ring-buffer log of it in the
 * "log" preferences. Slot i is stored under "it"+i (time), "im"+i (text), "ir"+i (true when
 * received) and "ix"+i (status: 0 received, 1 sending, 2 send failed, 3 sent, 4 delivery error, 5
 * delivered), and "index" holds the next slot to write. Bound clients register a reply Messenger
 * through IncomingHandler and may ask the service to send a command. They then get Messages about
 * new incoming texts and about send and delivery results. onStartCommand handles incoming PDUs and
 * intents with the ACTION_SMS_SENT and ACTION_SMS_DEL actions that sendCommand puts on each
 * outgoing text.
 */
package pl.com.rennefen.puk;

import android.app.Activity;
import android.app.PendingIntent;
import android.app.Service;
import android.appwidget.AppWidgetManager;
import android.content.ComponentName;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Binder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.telephony.SmsManager;
import android.telephony.SmsMessage;

import java.util.ArrayList;

public class MyService extends Service {
	
	/**
	 * The binder handed out by onBind; every client Message is dispatched to IncomingHandler on
	 * the service's main thread.
	 */
	final Messenger mMessenger = new Messenger(new IncomingHandler());
	
	public static final String rxtra = "pl.com.rennefen.puk.D7dB%$U^n";
	public static final String ACTION_BIN_MES = "pl.com.rennefen.puk.ACTION_BIN_MES";
	public static final String ACTION_BIN_MYA = "pl.com.rennefen.puk.ACTION_BIN_MYA";
	public static final String ACTION_SMS_SENT = "pl.com.rennefen.puk.ACTION_SMS_SENT_ACK";
	public static final String ACTION_SMS_DEL = "pl.com.rennefen.puk.ACTION_SMS_DEL_ACK";
	
	public static final String NewWidget = "pl.com.rennefen.puk.newi";
	public static final String DelWidget = "pl.com.rennefen.puk.dewi";
	
	public static final String MyMesBind = "pl.com.rennefen.puk.MyMesBind";
	public static final String MyActBind = "pl.com.rennefen.puk.MyActBind";
	
	
	/**
	 * The "what" codes sent to clients: mNewSMSRx for a logged incoming text, mTxSMSstat for a
	 * send result, mTxSMSDel for a delivery report.
	 */
	static final public int mNewSMSRx = 50532;
	static final public int mTxSMSstat = 33244;
	static final public int mCurIdx = 10749;
	static final public int mGetIdx = 10748;
	static final public int mTxSMSDel = 42438;
	
	/**
	 * The "what" a client sends, with "command" and "tel" in its data, to make the service text
	 * that number.
	 */
	public static final int mTxSMS = 50683;
	static final int MSG_REGISTER_CLIENT = 1;
	static final int MSG_UNREGISTER_CLIENT = 2;
	
	/**
	 * Reply Messengers of registered clients; a client whose send throws RemoteException is
	 * dropped during any broadcast loop.
	 */
	ArrayList<Messenger> mClients = new ArrayList<Messenger>();
	
	@Override
	public void onCreate() {
		
	}
	
	/**
	 * Returns this service instance to in-process callers; onBind hands out only the Messenger
	 * binder, never this class.
	 */
	public class LocalBinder extends Binder {
		MyService getService() {
			return MyService.this;
		}
	}
	
	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		
		Bundle extras;
		
		// A sticky restart delivers a null intent, so return before touching the log.
		if (intent == null) return Service.START_STICKY;
		
		SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
		
		SharedPreferences logger = getSharedPreferences("log", MODE_PRIVATE); 
		SharedPreferences.Editor logedit = logger.edit();  
		
		// PDUs are processed only when the backlog setting is on or a client is bound; otherwise
		// nothing is logged.
		if (intent.hasExtra("pdus") && (settings.getBoolean("backlog", false) || mClients.size() > 0))
		{
				extras = intent.getExtras();
				Object[] pduobjects = (Object[]) extras.get("pdus");
				for (int n = 0; n < pduobjects.length; n++) {
					SmsMessage smsMessage = SmsMessage.createFromPdu((byte[]) pduobjects[n]); 
					String SrcAddr = smsMessage.getOriginatingAddress();
					 Long tts ;
					 // Re-read for every PDU: apply() below updates the in-memory preferences at
					 // once, so a second PDU in the same intent gets the next slot.
					 int index = logger.getInt("index", 0); 
					 tts = System.currentTimeMillis();
					 String Rem_num = settings.getString("Rem_num_preference", "");
					 
					 // With maxli 999 and index 999, the message goes to slot 0 and "index"
					 // becomes 1; this wrap ignores the "ovlo" setting that sendCommand checks.
					 if (index >= settings.getInt("maxli", 999))
					 {
						 index = 0;
					 }
					 
					 // Only texts whose originating address contains the configured remote number
					 // are logged and forwarded; others are dropped silently.
					 if (SrcAddr.contains(Rem_num))
					 {
						 logedit.putLong("it"+ index, tts);
						 logedit.putString("im"+ index, smsMessage.getMessageBody());
						 logedit.putBoolean("ir"+ index, true);
						
						 // Status 0 together with ir true marks an incoming entry; the widget
						 // shows its star only when the newest entry is like this.
						 logedit.putInt("ix"+ index, 0);
						                                                                 
						 logedit.putInt("index", index+1);
						 
				    	 logedit.apply();
						 
			    		 Bundle bundle = new Bundle();
			    		 bundle.putLong("Time", tts);
			    		 bundle.putInt("index", index);
			    		 bundle.putString("message", smsMessage.getMessageBody());
			    		 // The slot travels in arg1 and in "index", and the bundle repeats time
			    		 // and text so a client need not read the log.
			    		 Message nMs = Message.obtain(null, MyService.mNewSMSRx, 0, 0);
			    		 nMs.setData(bundle);
			    		 nMs.arg1 = index;
				    	 
						 Intent intent2 = new Intent();
						    // start by getting the App Widget manager
						    AppWidgetManager appWidgetManager = AppWidgetManager.getInstance(this);
						    // get all of our widget IDs
						    int[] allWidgetIds = appWidgetManager.getAppWidgetIds(new ComponentName(this, NewAppWidget.class));
						    // Broadcast only when a widget is placed; NewAppWidget then redraws
						    // from the log.
						    if (allWidgetIds.length > 0)
						    { 
						    	intent2.setAction(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
						    	intent2.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, allWidgetIds); 
						    	intent2.putExtra(NewAppWidget.WIDGET_NEW_MES_ACTION, NewAppWidget.WIDGET_NEW_MES_ACTION);
						    	sendBroadcast(intent2);    
						    }
				    	 
						 if (mClients.size() > 0  )
						 {
								// Iterating backwards lets remove(i) drop a dead client without
								// skipping the next one.
								for (int i=mClients.size()-1; i>=0; i--) {
									try {
										mClients.get(i).send(nMs);
									} catch (RemoteException e) {
										
										mClients.remove(i);
									}
								}
						 }
						 else
						 {
						   // With no client bound and backlog on, the service stops itself once
						   // the message is logged.
						   if (settings.getBoolean("backlog", false))
						   {
							   stopSelf();
						   }
						 }
					 }
				}
				
				return super.onStartCommand(intent, flags, startId);
		}
		// Delivery report for a text sent by sendCommand; the "index" extra is that text's log
		// slot.
		if (intent.getAction().equals(ACTION_SMS_DEL))
		{
				if (intent.hasExtra("pdu"))  {
				     SmsMessage message = SmsMessage.createFromPdu(intent.getByteArrayExtra("pdu"));
				     if (message.isStatusReportMessage())
				     {
				    	 Message msg = Message.obtain(null, mTxSMSDel, 0, 0);
				    	 
				    	 int id = intent.getIntExtra("index", 0);
				    	 
				    	 msg.arg2 = id;
				    	 msg.arg1 = message.getStatus();
				    	 
				    	 
				    	 // Status 0 sets the slot to 5, and 48 or 28 set it to 4; any other status
				    	 // leaves the slot unchanged but is still reported, with the status in
				    	 // arg1 and the slot in arg2.
				    	 if (message.getStatus() == 0) //sms delivered
				    	 {
				    		 logedit.putInt("ix"+ id, 5).apply();
				    	 }
				    	 else
				    		 if (message.getStatus() == 48 || message.getStatus() == 28)  //delivery error
				    	 {
				    			 logedit.putInt("ix"+ id, 4).apply();
				    	 }
				    	 
				   		 for (int i=mClients.size()-1; i>=0; i--) {
								try {
									mClients.get(i).send(msg);
								} catch (RemoteException e) {
									mClients.remove(i);
								}
							}
				     }
				}
		}
		
		
		// A "ResultCode" other than Activity.RESULT_OK marks the slot 2, otherwise 3; either way
		// clients get mTxSMSstat with the code in arg1 and the slot in arg2.
		if (intent.getAction().equals(ACTION_SMS_SENT)) {
			int id = intent.getIntExtra("index", 0);
			 Message msg = Message.obtain(null, mTxSMSstat, intent.getIntExtra("ResultCode", 0), id);
			if (intent.getIntExtra("ResultCode", 0) != Activity.RESULT_OK) //sms sent failure
			  {
				  logedit.putInt("ix"+ id, 2);
				  logedit.apply();
				 
		   		  for (int i=mClients.size()-1; i>=0; i--) {
					try {
						mClients.get(i).send(msg);
					} catch (RemoteException e) {
						mClients.remove(i);
					}
				  }
			  }
			  else 
				 {
					 logedit.putInt("ix"+ id, 3);
					 logedit.apply();
			    	 
			   		 for (int i=mClients.size()-1; i>=0; i--) {
							try {
								mClients.get(i).send(msg);
							} catch (RemoteException e) {
								mClients.remove(i);
							}
						}
				 }
			}
	
		return super.onStartCommand(intent, flags, startId);
	 }
	
	/**
	 * Logs the command in the next slot with status 1, then sends it with sent and delivery
	 * PendingIntents whose request code is that slot. Each slot therefore has its own pair, and
	 * FLAG_UPDATE_CURRENT replaces the extras when a slot is reused.
	 */
	public void sendCommand(String command, String tel)
	{
		SharedPreferences logger = getSharedPreferences("log", MODE_PRIVATE); 
		SharedPreferences.Editor logedit = logger.edit(); 
		SmsManager m  = SmsManager.getDefault();
		
		Long ttx = System.currentTimeMillis();
		SharedPreferences settings = getSharedPreferences("preferences", MODE_PRIVATE);
		String Rem_num = settings.getString("Rem_num_preference", "");
	    int maxli = settings.getInt("maxli", 999);
	    boolean ovi = settings.getBoolean("ovlo", true);
	    int index = logger.getInt("index", 0); 
	    
	    // Wraps to slot 0 only when "ovlo" is on; otherwise the index keeps growing past maxli.
	    if ((index >= maxli) && ovi) 
	    {
	    	index = 0;
	    }
	    
	    logedit.putLong("it"+index, ttx);
	    logedit.putString("im"+index, command);
	    logedit.putBoolean("ir"+index, false);
	    logedit.putInt("ix"+index, 1);
		
		
		  // The slot comes back in the "index" extra, which onStartCommand uses to update "ix".
		  Intent intent = new Intent(ACTION_SMS_SENT);
				
		  Bundle bun;
		  bun = intent.getExtras();
		  if (bun == null) 
		  {
				bun = new Bundle();
		  }
		  bun.putLong("id", ttx);
		  bun.putInt("index", index);
		  bun.putString("tel", tel);
		  bun.putString("command", command);
			     
		  intent.putExtras(bun);
			
		  Intent intentac = new Intent(ACTION_SMS_DEL); 
		  intentac.putExtra("index", index);
				
		  //PendingIntent pair of sent/delivery
		  m.sendTextMessage(tel, null, command, PendingIntent.getBroadcast(this, index,  intent, PendingIntent.FLAG_UPDATE_CURRENT), PendingIntent.getBroadcast(this, index, intentac, PendingIntent.FLAG_UPDATE_CURRENT));
		  // The entry and the advanced "index" are written together by a synchronous commit()
		  // after the send call returns.
		  logedit.putInt("index", index+1);
		  logedit.commit();
	}
	
	public boolean onUnbind(Intent intent) {
		return super.onUnbind(intent);
	}
	
	/**
	 * Register and unregister use msg.replyTo, so a client must set it; mTxSMS runs sendCommand
	 * directly on this handler's thread.
	 */
	class IncomingHandler extends Handler {
	    @Override
	    public void handleMessage(Message msg) {
	        switch (msg.what) {
	            case MSG_REGISTER_CLIENT:
	                mClients.add(msg.replyTo);
	                break;
	            case MSG_UNREGISTER_CLIENT:
	                mClients.remove(msg.replyTo);
	                break;
	            case mTxSMS:
	            	sendCommand(msg.getData().getString("command"), msg.getData().getString("tel"));
	            	break;
	            default:
	                super.handleMessage(msg);
	        }
	    }
	}
	
	@Override
	public void onDestroy() {
		
	}

	@Override
	public IBinder onBind(Intent intent) {

		// Only the two bind actions get the Messenger binder; any other bind gets null.
		if (intent.getAction().equals(MyActBind) || intent.getAction().equals(MyMesBind)) {
		      return(mMessenger.getBinder());
		    }
		
		return null;
	}
	
}
