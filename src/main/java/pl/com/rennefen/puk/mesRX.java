/*
 * Passes each non-null broadcast on to MyService by retargeting the same intent at the service and
 * adding the receiver's result code as the "ResultCode" extra.
 */
package pl.com.rennefen.puk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

public class mesRX extends BroadcastReceiver {
	public static final String ACTION_SMS_DEL = "pl.com.rennefen.puk.ACTION_SMS_DEL_ACK";
	public static final String ACTION_SMS_SENT = "pl.com.rennefen.puk.ACTION_SMS_SENT_ACK";
	@Override
	public void onReceive(Context context, Intent intent) {
		if(intent != null){
			intent.putExtra("ResultCode", getResultCode());
			intent.setClass(context, MyService.class);
		    context.startService(intent);
		}
	}
	
	}
