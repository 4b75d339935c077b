/*
 * Draws the home-screen widget as the app name plus an icon. The icon is a star when the newest
 * complete entry in the "log" preferences written by MyService is an incoming message at status 0,
 * and the launcher icon otherwise. onUpdate redraws each widget through updateAppWidget, and
 * super.onReceive routes standard update broadcasts, including the one MyService sends after
 * logging a text, to onUpdate. A tap sends WIDGET_CLICKED_ACTION back to this provider, which
 * opens MyActivity. An update broadcast carrying the WIDGET_NO_MES_ACTION extra forces the
 * launcher icon onto the listed widgets.
 */
package pl.com.rennefen.puk;

import android.app.PendingIntent;
import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.widget.RemoteViews;

/**
 * Implementation of App Widget functionality.
 */
public class NewAppWidget extends AppWidgetProvider {
	 /**
	  * WIDGET_CLICKED_ACTION is the action of the tap intent; the other two are used as extra
	  * names on update broadcasts.
	  */
	 public static String WIDGET_NO_MES_ACTION = "pl.com.rennefen.puk.ACTION_WIDGET_NOMES";
	 public static String WIDGET_NEW_MES_ACTION = "pl.com.rennefen.puk.ACTION_WIDGET_NEWMES";
	 public static String WIDGET_CLICKED_ACTION = "pl.com.rennefen.puk.ACTION_WIDGET";
    
   /**
    * Builds a complete RemoteViews for one widget from the log, with the title, the tap intent and
    * the icon, and replaces that widget's view with it.
    */
   static void updateAppWidget(Context context , AppWidgetManager  appWidgetManager, int appWidgetId) {
	   
		SharedPreferences logger = context.getSharedPreferences("log", Context.MODE_PRIVATE);
	   
      // Get the layout for the App Widget and attach an on-click listener
      // to the widget layout
      CharSequence widgetText = context.getString(R.string.app_name);
      RemoteViews views = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);
      // Set the text
      views.setTextViewText(R.id.app_name, widgetText);
      Intent clickIntent = new Intent(context, NewAppWidget.class);
      clickIntent.setAction(WIDGET_CLICKED_ACTION);
      // The same intent and request code 0 are used for every widget, so all instances share one
      // PendingIntent.
      PendingIntent pendingIntent = PendingIntent.getBroadcast(context, 0, clickIntent, 0);
      views.setOnClickPendingIntent(R.id.widgetlayout, pendingIntent);
      
      Bitmap mStarIcon = BitmapFactory.decodeResource(context.getResources(),
              R.drawable.star);
      
      Bitmap nomess = BitmapFactory.decodeResource(context.getResources(),
              R.drawable.ic_launcher);

      int index;
      
      // "index" is the next slot to write, so the newest entry is normally index - 1: index 3
      // starts the scan at slot 2, and an empty log starts at slot 0.
      if (logger.getInt("index", 0) > 0)
      {
      		index = logger.getInt("index", 0) - 1;
      }
      else
      {
    	  index = 0;
      }
      
      // find the latest complete log entry and show the star if it is a received message
      while (index >= 0)
	 {
		 // A slot counts only when all four keys exist; incomplete slots are skipped down to slot
		 // 0. If none qualifies, no icon is set and the layout's own image stays.
		 if (logger.contains("it"+ index) && logger.contains("im"+ index) && logger.contains("ir"+ index) && logger.contains("ix"+ index))
		  {
			  // Any other status, such as 5 for a delivered outgoing text, shows the launcher icon
			  // instead of the star.
			  if (logger.getInt("ix"+ index, 20) == 0 && logger.getBoolean("ir"+ index, false))
				  {
				  views.setImageViewBitmap(R.id.widicon, mStarIcon);
				  }
			  else
				  views.setImageViewBitmap(R.id.widicon, nomess);
			  
			  break;
		  }
		  index--;
	 }
 
      appWidgetManager.updateAppWidget(appWidgetId, views);
 	
   }

   @Override
    public void onUpdate(Context context, AppWidgetManager appWidgetManager, int[] appWidgetIds) {
         
        for (int appWidgetId : appWidgetIds) {
           updateAppWidget(context, appWidgetManager, appWidgetId);
       }
   }

   @Override
   public void onEnabled(Context context) {
      // Enter relevant functionality for when the first widget is created
      
   }

   @Override
    public void onDisabled(Context context) {
      // Enter relevant functionality for when the last widget is disabled
   }
   
   @Override
   public void onReceive(Context context, Intent intent) {
	   
        // Called first, so an update broadcast reaches onUpdate and draws from the log before the
        // extra handling below.
        super.onReceive(context, intent);
        
        String action = intent.getAction();
        if (WIDGET_CLICKED_ACTION.equals(action)) {
            // start your next activity 
        	Intent launchIntent = new Intent().setClass(context,
                    MyActivity.class);
        	// NEW_TASK is needed to start an activity from a receiver context; SINGLE_TOP reuses
        	// MyActivity if it is already on top.
        	launchIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP |
            Intent.FLAG_ACTIVITY_NEW_TASK);
               context.startActivity(launchIntent);
        }
         else
	     if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action)) {
        	 	 // Overrides the log-based picture just drawn by onUpdate with the launcher icon
        	 	 // on every widget id in the broadcast, whatever the log holds.
        	 	 if (intent.hasExtra(WIDGET_NO_MES_ACTION))
        	 	 {
        	    	 int[] appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);

        	    	RemoteViews remoteViews;

        	    	remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);

        	    	CharSequence widgetText = context.getString(R.string.app_name);
        	      	remoteViews.setTextViewText(R.id.app_name, widgetText);
        	    	
        	      	  Bitmap nomess = BitmapFactory.decodeResource(context.getResources(),
        	                  R.drawable.ic_launcher);
        	 	    remoteViews.setImageViewBitmap(R.id.widicon, nomess);
        	 	    
                    
        	 	   AppWidgetManager appWidgetManager = AppWidgetManager
        	    	        .getInstance(context);
        	 	   // Replaces the whole view of all listed widgets in one call.
        	 	   appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
        	    	   
              	} 
         }
         else
            	if (AppWidgetManager.ACTION_APPWIDGET_UPDATE.equals(action) && intent.hasExtra(WIDGET_NEW_MES_ACTION))
            	{
            		int[] appWidgetIds = intent.getExtras().getIntArray(AppWidgetManager.EXTRA_APPWIDGET_IDS);

            		RemoteViews remoteViews;

            		remoteViews = new RemoteViews(context.getPackageName(), R.layout.new_app_widget);

            		CharSequence widgetText = context.getString(R.string.app_name);
            		remoteViews.setTextViewText(R.id.app_name, widgetText);
            		
            		Bitmap mStarIcon = BitmapFactory.decodeResource(context.getResources(),
                              R.drawable.star);

            		remoteViews.setImageViewBitmap(R.id.widicon, mStarIcon);

            		AppWidgetManager appWidgetManager = AppWidgetManager
            				.getInstance(context);
            		appWidgetManager.updateAppWidget(appWidgetIds, remoteViews);
            		
            	}
    }

}
