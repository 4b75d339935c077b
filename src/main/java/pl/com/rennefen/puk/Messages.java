/*
 * Shows the message log kept in the "log" SharedPreferences as a vertical stack of boxes, and
 * keeps that view in step with MyService while the activity is started. Each entry i is stored
 * under the keys "it"+i (time), "im"+i (text), "ir"+i (unread flag), "ix"+i (kind or status) and
 * optionally "in"+i (name), with "index" holding the entry count. drawmessages turns entries into
 * views whose ids are derived from the entry number, so later code can find them again: the status
 * handler, the circle click listener and the background pass in round. onStart binds to the
 * service and registers mMessenger, so new-entry and send-status messages reach IncomingHandler,
 * which appends or relabels boxes in place. onPause marks every stored entry as read, and the
 * options menu can wipe the log and reseed it with a single header entry.
 */
package pl.com.rennefen.puk;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ComponentName;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Messenger;
import android.os.RemoteException;
import android.util.TypedValue;
import android.view.Display;
import android.view.Gravity;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import java.util.Date;

public class Messages extends Activity {

  /**
   * Set as the action on the bind Intent in onStart.
   */
  public static final String MyActBind = "pl.com.rennefen.puk.MyActBind";
  /**
   * Mirrors the service's message code so it can be used as a case label in IncomingHandler.
   */
  public static final int mNewSMSRx=MyService.mNewSMSRx;
  /**
   * Sent as replyTo on register and unregister, so the service can address this activity and its
   * replies run on the main thread in IncomingHandler.
   */
  final Messenger mMessenger=new Messenger(new IncomingHandler());
  /**
   * Becomes true when drawmessages shows any red (unread) circle, and is reset to false after the
   * log is wiped.
   */
  boolean unread=false;
  /**
   * Main-thread handler used only to schedule the round pass two seconds after drawing.
   */
  Handler mHandler=new Handler();
  Messenger mMyService=null;
  /**
   * Set from bindService's return in onStart and cleared by doUnbindService, so unbindService is
   * not called twice for one bind.
   */
  boolean mMyServiceBound=false;

  /**
   * A Messenger bound to the service; the activity's own Messenger goes along as replyTo so that
   * replies reach IncomingHandler.
   */
  private ServiceConnection mConnection=new ServiceConnection(){
    public void onServiceConnected(ComponentName className,IBinder service){
      mMyService=new Messenger(service);
      mMyServiceBound=true;
      try{
        // MSG_REGISTER_CLIENT is sent once per connection, and MSG_UNREGISTER_CLIENT is sent in
        // doUnbindService before unbinding.
        Message msg=Message.obtain(null,MyService.MSG_REGISTER_CLIENT);
        msg.replyTo=mMessenger;
        mMyService.send(msg);
      }catch(RemoteException e){}
    }

    // Only the messenger is cleared, so the bound flag stays true and onStop still unbinds, while
    // doUnbindService skips the unregister send because mMyService is null.
    public void onServiceDisconnected(ComponentName className){
      mMyService=null;
    }
  };

  /**
   * Tapping a status circle turns it green; the circle's id encodes its entry number.
   */
  View.OnClickListener circleclick=new View.OnClickListener(){
    public void onClick(View view){
      @SuppressWarnings("deprecation") Drawable green=getResources().getDrawable(R.drawable.green);
      SharedPreferences logger=getSharedPreferences("log",MODE_PRIVATE);
      SharedPreferences.Editor editor=logger.edit();
      // Circle ids are index*10+4, so integer division recovers the entry, e.g. id 34 gives entry
      // 3.
      int index=view.getId()/10;
      ImageView circle=(ImageView)view;
      circle.setImageDrawable(green);
      // The unread flag is cleared in storage only for kind-0 entries; other kinds just change
      // colour on screen until the next redraw.
      if (logger.getInt("ix"+index,0)==0){
        editor.putBoolean("ir"+index,false);
        editor.commit();
      }
    }
  };

  /**
   * Re-applies box backgrounds by kind for every stored entry; it is run once directly and once
   * more two seconds later from drawmessages.
   */
  private Runnable round=new Runnable(){
    public void run(){
      // Drops any pending copy of itself, so a direct call and a delayed post cannot leave a
      // second run queued.
      mHandler.removeCallbacks(round);
      SharedPreferences logger;
      logger=getSharedPreferences("log",MODE_PRIVATE);
      int i=logger.getInt("index",0);
      for (int index=0; index < i; index++){
        // All four keys must exist, so the defaults passed to getInt below never take effect.
        if (logger.contains("it"+index)&&logger.contains("im"+index)&&
           logger.contains("ir"+index)&&logger.contains("ix"+index)){
          RelativeLayout box=(RelativeLayout)findViewById(index*10+1);
          // Kind 0 gets txlay, kinds 1 to 5 get rxlay and kind 10 gets telboxedge; any other kind
          // keeps the background it already has.
          if (logger.getInt("ix"+index,20)==0){
            box.setBackgroundResource(R.drawable.txlay);
          }else if (logger.getInt("ix"+index,20)>0&&
                    logger.getInt("ix"+index,0)<6){
            box.setBackgroundResource(R.drawable.rxlay);
          }else if (logger.getInt("ix"+index,20)==10){
            box.setBackgroundResource(R.drawable.telboxedge);
          }
        }
      }
    }
  };

  /**
   * True on API level 17 and above, where sent boxes get a fixed width and status updates skip the
   * width refit.
   */
  private boolean comp=false;

  @Override
  protected void onCreate(Bundle savedInstanceState){
    super.onCreate(savedInstanceState);
    SharedPreferences logger;
    logger=getSharedPreferences("log",MODE_PRIVATE);
    int i=logger.getInt("index",0);
    setContentView(R.layout.activity_messages);
    RelativeLayout main=(RelativeLayout)findViewById(R.id.layout);
    Display display=getWindowManager().getDefaultDisplay();
    // Build.VERSION.SDK is the API level as a string, e.g. "16" gives comp false and "17" gives
    // comp true.
    if (Integer.parseInt(Build.VERSION.SDK) <=16){
      comp=false;
    }else{
      comp=true;
    }
    // With no entries, a centred placeholder text with id R.id.About is shown instead;
    // IncomingHandler removes it by that id when the first entry arrives.
    if (i==0){
      TextView nomess=new TextView(this);
      RelativeLayout.LayoutParams nomesspar=new RelativeLayout.LayoutParams(
        LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
      nomess.setId(R.id.About);
      nomess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
      nomesspar.addRule(RelativeLayout.CENTER_HORIZONTAL);
      nomesspar.addRule(RelativeLayout.CENTER_VERTICAL);
      nomess.setText(getResources().getString(R.string.Empty_mes));
      // The layout is stretched to the screen (minus 60 px of height) so the placeholder centres
      // on the screen rather than in a wrap-content layout.
      main.setMinimumWidth(display.getWidth());
      main.setMinimumHeight(display.getHeight()-60);
      main.addView(nomess,nomesspar);
    }else{
      main.setMinimumHeight(display.getHeight());
      drawmessages(false);
    }
  }

  // View ids per entry: index*10+1 box, +2 text, +3 date/name, +4 status circle, +5 spacer
  private void drawmessages(boolean moded){
    RelativeLayout main=(RelativeLayout)findViewById(R.id.layout);
    RelativeLayout Box;
    RelativeLayout.LayoutParams rxboxparm, txboxparm;
    if (main != null){
      Display display=getWindowManager().getDefaultDisplay();
      // Box width budget, e.g. a 1080 px wide display gives x 1020 and box_xdim 816 (80 percent).
      int x=display.getWidth()-60;
      int y=display.getHeight();
      int box_xdim=(x*8)/10;
      SharedPreferences logger=getSharedPreferences("log",MODE_PRIVATE);
      int i=logger.getInt("index",0);
      int index=0;
      // In append mode only the newest entry (index-1) is built; when there are no entries the
      // start is -1 and the loop does not run.
      if (moded)
        index=i-1;
      for (; index < i; index++){
        if (logger.contains("it"+index)&&logger.contains("im"+index)&&
            logger.contains("ir"+index)&&logger.contains("ix"+index)){
          // Kind 0: box on the left with a read or unread circle, the text and the time.
          if (logger.getInt("ix"+index,0)==0){
            TextView MesView=new TextView(this);
            TextView DateView=new TextView(this);
            MesView.setId(index*10+2);
            DateView.setId(index*10+3);
            MesView.setTextColor(getResources().getColor(R.color.rxmestext));
            DateView.setTextColor(getResources().getColor(R.color.rxmestext));
            StringBuilder text=new StringBuilder(logger.getString(
              "im"+index,""));
            // A line break goes before the first "(" unless the text starts with it, e.g. "Hi (x)"
            // becomes "Hi \n(x)".
            if (text.indexOf("(")>0){
              text.insert(text.indexOf("("),"\n");
            }
            MesView.setText(text.toString());
            Date receivedDate=new Date(logger.getLong("it"+index,0));
            // Built as day/month/year hour:minutes:seconds; month is offset by 1 and year by 1900,
            // and only minutes and seconds are zero-padded, e.g. 5 minutes prints as "05".
            String date=(receivedDate.getDate())+"/"+
                        (receivedDate.getMonth()+1)+"/"+
                        (receivedDate.getYear()+1900)+" "+
                        receivedDate.getHours()+":"+
                        ((receivedDate.getMinutes() < 10)?("0"+receivedDate.getMinutes()):
                        (receivedDate.getMinutes()))+":"+
                        ((receivedDate.getSeconds() < 10)?("0"+receivedDate.getSeconds()):
                        (receivedDate.getSeconds()));
            DateView.setText(date);
            Box=new RelativeLayout(this);
            Box.setId(index*10+1);
            Box.setBackgroundResource(R.drawable.rxlay);
            rxboxparm=new RelativeLayout.LayoutParams(
              box_xdim,LayoutParams.WRAP_CONTENT);
            rxboxparm.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            // Each box sits below the previous entry's box id, so entries stack in index order;
            // entry 0 anchors to the top.
            if (index > 0){
              rxboxparm.addRule(RelativeLayout.BELOW,(index-1)*10+1);
            }else{
              rxboxparm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            rxboxparm.setMargins(0,30,0,0);
            Box.setPadding(10,10,10,10);
            Box.setLayoutParams(rxboxparm);
            RelativeLayout.LayoutParams circleparams=new
            RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
            circleparams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
            circleparams.addRule(RelativeLayout.CENTER_IN_PARENT);
            @SuppressWarnings("deprecation") Drawable red=getResources().
              getDrawable(R.drawable.red);
            @SuppressWarnings("deprecation") Drawable green=getResources().
              getDrawable(R.drawable.green);
            ImageView circle=new ImageView(this);
            circle.setId(index*10+4);
            circle.setLayoutParams(circleparams);
            circle.setOnClickListener(circleclick);
            // Unread entries get a red circle; tapping it runs circleclick.
            if (logger.getBoolean("ir"+index,false)){
              circle.setImageDrawable(red);
              unread=true;
            }else{
              circle.setImageDrawable(green);
            }
            circle.setMaxHeight(24);
            circle.setMaxWidth(24);
            circle.setPadding(0,0,10,0);
            Box.addView(circle);
            RelativeLayout.LayoutParams Mesparams=new RelativeLayout.
              LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
            Mesparams.addRule(RelativeLayout.RIGHT_OF,circle.getId());
            Mesparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            MesView.setTextSize(16);
            MesView.setWidth(box_xdim);
            MesView.setGravity(Gravity.LEFT);
            Box.addView(MesView,Mesparams);
            RelativeLayout.LayoutParams Dateparams=new RelativeLayout.
              LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
            Dateparams.addRule(RelativeLayout.RIGHT_OF,circle.getId());
            Dateparams.addRule(RelativeLayout.BELOW,MesView.getId());
            DateView.setGravity(Gravity.LEFT);
            DateView.setTextSize(10);
            DateView.setPadding(10,10,10,10);
            Box.addView(DateView,Dateparams);
            main.addView(Box);
            // After attaching, both texts are measured and the box width is set to the wider one
            // plus 30 px, replacing the initial box_xdim width.
            MesView.measure(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            DateView.measure(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            if (MesView.getMeasuredWidth() > DateView.getMeasuredWidth()){
              rxboxparm.width=MesView.getMeasuredWidth()+30;
            }else{
              rxboxparm.width=DateView.getMeasuredWidth()+30;
            }
          }else if (logger.getInt("ix"+index,0)>0&&
                    logger.getInt("ix"+index,0)<6){
            // Kinds 1 to 5: right-aligned box whose date line carries a status label picked by
            // kind.
            Box=new RelativeLayout(this);
            Box.setId(index*10+1);
            txboxparm=new RelativeLayout.LayoutParams(
              LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
            txboxparm.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            if (index > 0){
              txboxparm.addRule(RelativeLayout.BELOW,(index-1)*10+1);
            }else{
              txboxparm.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            }
            txboxparm.setMargins(0,30,0,0);
            Box.setPadding(10,10,10,10);
            Box.setLayoutParams(txboxparm);
            main.addView(Box);
            TextView MesView=new TextView(this);
            TextView DateView=new TextView(this);
            MesView.setId(index*10+2);
            DateView.setId(index*10+3);
            Date receivedDate=new Date(logger.getLong("it"+index,0));
            String date=(receivedDate.getDate())+"/"+
                        (receivedDate.getMonth()+1)+"/"+
                        (receivedDate.getYear()+1900)+" "+
                        receivedDate.getHours()+":"+
                        ((receivedDate.getMinutes() < 10)?("0"+receivedDate.getMinutes()):
                        (receivedDate.getMinutes()))+":"+
                        ((receivedDate.getSeconds() < 10)?("0"+receivedDate.getSeconds()):
                        (receivedDate.getSeconds()));
            String text=logger.getString("im"+index,"");
            MesView.setText(text);
            // The label string is chosen by kind; the status handler later replaces everything
            // after the first "-" of this line.
            switch (logger.getInt("ix"+index,3)){
              case 0:
                DateView.setText(date);
                break;
              case 1:
                String result=getResources().getString(R.string.M1);
                DateView.setText(date+" - "+result);
                break;
              case 2:
                result=getResources().getString(R.string.M2);
                DateView.setText(date+" - "+result);
                break;
              case 3:
                result=getResources().getString(R.string.M3);
                DateView.setText(date+" - "+result);
                break;
              case 4:
                result=getResources().getString(R.string.M4);
                DateView.setText(date+" - "+result);
                break;
              case 5:
                result=getResources().getString(R.string.M5);
                DateView.setText(date+" - "+result);
                break;
            }
            RelativeLayout.LayoutParams Mesparams=new RelativeLayout.
              LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
            Mesparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
            Mesparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Box.addView(MesView,Mesparams);
            MesView.setPadding(0,10,0,0);
            MesView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
            MesView.setMaxWidth(box_xdim);
            RelativeLayout.LayoutParams Dateparams=new RelativeLayout.
              LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
            Dateparams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            Dateparams.addRule(RelativeLayout.BELOW,MesView.getId());
            DateView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,10);
            DateView.setSingleLine(true);
            DateView.setPadding(0,0,10,0);
            Box.addView(DateView,Dateparams);
            MesView.measure(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            DateView.measure(LayoutParams.WRAP_CONTENT,
                            LayoutParams.WRAP_CONTENT);
            // From API 17 the box is fixed at half the budget (e.g. x 1020 gives 510 px); below
            // that it fits the wider text plus 30 px.
            if (comp){
              txboxparm.width=(x*5)/10;
            }else{
              if (MesView.getMeasuredWidth() > DateView.getMeasuredWidth()){
                txboxparm.width=MesView.getMeasuredWidth()+30;
              }else{
                txboxparm.width=DateView.getMeasuredWidth()+30;
              }
            }
          }else if (logger.getInt("ix"+index,0)==10){
            // Kind 10: full-width header box showing the stored text, with the name from
            // "in"+index underneath.
            RelativeLayout telbox=new RelativeLayout(this);
            TextView TelView=new TextView(this);
            RelativeLayout.LayoutParams telboxparams=new
              RelativeLayout.LayoutParams(LayoutParams.MATCH_PARENT,
              LayoutParams.WRAP_CONTENT);
            TextView NameView=new TextView(this);
            telbox.setPadding(0,5,0,5);
            telboxparams.setMargins(0,30,0,0);
            telboxparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
            telbox.setLayoutParams(telboxparams);
            telbox.setId(index*10+1);
            TelView.setId(index*10+2);
            NameView.setId(index*10+3);
            TelView.setPadding(0,5,0,5);
            NameView.setPadding(0,5,0,5);
            NameView.setMaxLines(40);
            NameView.setSingleLine(true);
            RelativeLayout.LayoutParams TelViewparams=new
              RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
            RelativeLayout.LayoutParams NameViewparams=new
              RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
              LayoutParams.WRAP_CONTENT);
             TelViewparams.addRule(RelativeLayout.CENTER_IN_PARENT);
             TelViewparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
             TelViewparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
             NameViewparams.addRule(RelativeLayout.CENTER_HORIZONTAL);
             NameViewparams.addRule(RelativeLayout.BELOW,TelView.getId());
             TelView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
             NameView.setTextSize(TypedValue.COMPLEX_UNIT_DIP,12);
             telbox.addView(TelView,TelViewparams);
             telbox.addView(NameView,NameViewparams);
             TelView.setText(logger.getString("im"+index,""));
             // The name line stays empty unless a non-empty name is stored.
             if (logger.getString("in"+index,"").length() > 0){
               NameView.setText(logger.getString("in"+index,""));
             }
             // The same stacking rule as the other kinds, so the next entry can sit below this
             // header.
             if (index > 0){
               telboxparams.addRule(RelativeLayout.BELOW,(index-1)*10+1);
             }else{
               telboxparams.addRule(RelativeLayout.ALIGN_PARENT_TOP);
             }
             main.addView(telbox);
          }
        }
      }
      // After the loop index equals the entry count, so the spacer adds 30 px below the last box;
      // it is skipped when nothing was drawn.
      if (index > 0){
       RelativeLayout spacer=new RelativeLayout(this);
       RelativeLayout.LayoutParams spacerp=new RelativeLayout.LayoutParams(
        LayoutParams.MATCH_PARENT,30);
       spacerp.addRule(RelativeLayout.BELOW,(index-1)*10+1);
       spacer.setLayoutParams(spacerp);
       spacer.setId(index*10+5);
       main.addView(spacer,spacerp);
      }
      // Sums the measured heights of all children of the layout (boxes and spacers) to judge
      // whether the list overflows the screen.
      int totalHeight=0;
      main.measure(LayoutParams.WRAP_CONTENT,LayoutParams.WRAP_CONTENT);
      for (i=0; i < main.getChildCount(); i++){
        main.getChildAt(i).measure(LayoutParams.WRAP_CONTENT,
            LayoutParams.WRAP_CONTENT);
        totalHeight+=main.getChildAt(i).getMeasuredHeight();
      }
      // When the content exceeds the screen height minus 244 px, scrolling to the bottom is posted
      // so it runs after layout and the newest entry is visible.
      if (totalHeight > y-244){
       final ScrollView Scrollmain=(ScrollView)findViewById(R.id.scrollView);
       Scrollmain.post(new Runnable(){
         public void run(){
           ScrollView scrollview=(ScrollView)findViewById(R.id.scrollView);
           scrollview.fullScroll(View.FOCUS_DOWN);
          }
        });
      }
      // Applies backgrounds now, then once more two seconds later.
      round.run();
      mHandler.postDelayed(round,2000);
    }
  }

  @Override
  public boolean onCreateOptionsMenu(Menu menu){
    // Inflate the options to the action bar if it's present
    getMenuInflater().inflate(R.menu.messages,menu);
    return true;
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item){
    // After confirmation, wipes the log and reseeds it with one header entry.
    if (item.getItemId()==R.id.action_real){
      AlertDialog.Builder alertDialogBuilder=new AlertDialog.Builder(this);
      alertDialogBuilder.setTitle(getString(R.string.action_real));
      alertDialogBuilder.setMessage(getString(R.string.aler_real));
      alertDialogBuilder.setCancelable(false);
      alertDialogBuilder.setPositiveButton("OK",new
      DialogInterface.OnClickListener(){
          public void onClick(DialogInterface dialog,int id){
           // Re-inflating the layout discards every box built so far.
           setContentView(R.layout.activity_messages);
           SharedPreferences logger=getSharedPreferences("log",MODE_PRIVATE);
           SharedPreferences.Editor editor=logger.edit();
           // clear() and the puts below land in one commit, so the old entries are gone before the
           // header entry is written.
           editor.clear();
           SharedPreferences settings=getSharedPreferences("preferences",
                                      MODE_PRIVATE);
           // If the preference is unset, null is passed; SharedPreferences treats that as removing
           // the key, so without "im0" entry 0 fails the four-key check and is not drawn.
           editor.putString("im0",settings.getString("Rem_num_preference",
                            null));
           editor.putString("in0",settings.getString("Rem_txt_preference",
                            null));
           // Kind 10 with index 1 makes entry 0 the only entry, drawn as a header box.
           editor.putInt("ix0",10);
           editor.putInt("index",1);
           editor.putLong("it0",0);
           editor.putBoolean("ir0",false);
           editor.commit();
           // Append mode draws just entry 0, the new header.
           drawmessages(true);
           unread=false;
           // The empty-log placeholder is added as well, with the same id that IncomingHandler
           // removes when a new entry arrives.
           TextView nomess=new TextView(Messages.this);
           RelativeLayout main=(RelativeLayout)findViewById(R.id.layout);
           Display display=getWindowManager().getDefaultDisplay();
           main.setMinimumWidth(display.getWidth());
           main.setMinimumHeight(display.getHeight()-60);
           RelativeLayout.LayoutParams nomesspar=new RelativeLayout.
             LayoutParams(LayoutParams.WRAP_CONTENT,
             LayoutParams.WRAP_CONTENT);
           nomess.setId(R.id.About);
           nomess.setTextSize(TypedValue.COMPLEX_UNIT_DIP,16);
           nomesspar.addRule(RelativeLayout.CENTER_HORIZONTAL);
           nomesspar.addRule(RelativeLayout.CENTER_VERTICAL);
           nomess.setText(getResources().getString(R.string.Empty_mes));
           main.addView(nomess,nomesspar);
          }
        });
      alertDialogBuilder.setNegativeButton(getString(R.string.can_real),null);
      alertDialogBuilder.create();
      alertDialogBuilder.show();
    }
    // The superclass call runs for every item, including after showing the dialog.
    return super.onOptionsItemSelected(item);
  }

  @Override
  protected void onStart(){
    super.onStart();
    Intent Myactbind=new Intent(this,MyService.class);
    Myactbind.setAction(MyActBind);
    // The flag holds the bind result, so a failed bind leaves it false and onStop skips the
    // unbind.
    mMyServiceBound=bindService(Myactbind,mConnection,Context.BIND_AUTO_CREATE);
  }

  @Override
  protected void onStop(){
    super.onStop();
    // The service is told to drop this client before the unbind; the check below runs only if
    // doUnbindService left the flag set.
    doUnbindService();
    if (mMyServiceBound){
      unbindService(mConnection);
      mMyServiceBound=false;
    }
  }

  @Override
  public void onConfigurationChanged(Configuration newConfig){
    super.onConfigurationChanged(newConfig);
  }

  /**
   * Unlike onStart, this sets the flag regardless of bindService's result and uses no action on
   * the Intent.
   */
  void doBindService(){
    bindService(new Intent(this,MyService.class),mConnection,
        Context.BIND_AUTO_CREATE);
    mMyServiceBound=true;
  }

  /**
   * Sends unregister with the same replyTo used at registration, then unbinds and clears the flag.
   */
  void doUnbindService(){
    if (mMyServiceBound){
      if (mMyService != null){
        try{
          Message msg=Message.obtain(null,MyService.MSG_UNREGISTER_CLIENT);
          msg.replyTo=mMessenger;
          mMyService.send(msg);
        }catch(RemoteException e){}
      }
      unbindService(mConnection);
      mMyServiceBound=false;
    }
  }

  @Override
  public void onPause(){
    super.onPause();
    SharedPreferences logger=getSharedPreferences("log",MODE_PRIVATE);
    SharedPreferences.Editor editor=logger.edit();
    int Result=0;
    // Scans entries 0 to index inclusive; the four-key check skips numbers with no stored entry.
    for (int i=0, length=logger.getInt("index",0); i <=length; i++){
      if (logger.contains("it"+i)&&logger.contains("im"+i)&&
         logger.contains("ir"+i)&&logger.contains("ix"+i)){
        // The true default never applies because the key was checked above.
        if (logger.getBoolean("ir"+i,true)){
          editor.putBoolean("ir"+i,false);
          Result=1;
        }
      }
    }
    // Commits only if at least one entry changed from unread to read.
    if (Result==1){
      editor.commit();
    }
  }

  /**
   * Handles messages from the service: mNewSMSRx appends the newest entry, and mTxSMSstat and
   * mTxSMSDel update the status of entry arg2.
   */
  private class IncomingHandler extends Handler{
    @Override
    public void handleMessage(Message msg){
      String Date;
      View rxBox;
      TextView DateView;
      TextView MesView;
      switch (msg.what){
        // New entry: drops the placeholder if present, then draws only the newest entry.
        case mNewSMSRx:
          View nomess=findViewById(R.id.About);
          if (nomess != null){
            RelativeLayout main=(RelativeLayout)findViewById(R.id.layout);
            main.removeView(nomess);
          }
          drawmessages(true);
          break;
        case MyService.mTxSMSstat:
          // arg2 is the entry number; the box and its texts are found through the index*10+k id
          // scheme, and nothing happens if the box is absent.
          rxBox=findViewById(msg.arg2*10+1);
          if (rxBox != null){
            DateView=(TextView) rxBox.findViewById(msg.arg2*10+3);
            MesView=(TextView) rxBox.findViewById(msg.arg2*10+2);
            if (DateView != null&&MesView != null){
              Date=DateView.getText().toString();
              // Keeps the text before the first "-"; the date uses only "/" and ":", so this cuts
              // off the " - status" part added by drawmessages.
              Date=Date.substring(0,Date.indexOf("-"));
              // arg1 of -1 selects label M3; any other value selects M2.
              if (msg.arg1==-1){
                Date=Date+"- "+getResources().getString(R.string.M3);
              }else{
                Date=Date+"- "+getResources().getString(R.string.M2);
              }
              DateView.setText(Date);
              // Only below API 17, where sent boxes are sized to their text, the box is widened to
              // fit the new date line plus 10 px.
              if (!comp){
                DateView.measure(LayoutParams.WRAP_CONTENT,
                LayoutParams.WRAP_CONTENT);
                rxBox.setMinimumWidth(DateView.getMeasuredWidth()+10);
              }
            }
          }
          break;
        case MyService.mTxSMSDel:
          rxBox=findViewById(msg.arg2*10+1);
          if (rxBox != null){
            DateView=(TextView) rxBox.findViewById(msg.arg2*10+3);
            MesView=(TextView) rxBox.findViewById(msg.arg2*10+2);
            if (DateView != null&&MesView != null){
             Date=DateView.getText().toString();
             Date=Date.substring(0,Date.indexOf("-"));
             // arg1 0 selects M5, 48 or 28 selects M4, and any other value leaves only the date
             // part with no label.
             if (msg.arg1==0){
               Date=Date+"- "+getResources().getString(R.string.M5);
             }else if (msg.arg1==48||msg.arg1==28){
               Date=Date+"- "+getResources().getString(R.string.M4);
             }
             DateView.setText(Date);
             if (!comp){
               DateView.measure(LayoutParams.WRAP_CONTENT,
               LayoutParams.WRAP_CONTENT);
               rxBox.setMinimumWidth(DateView.getMeasuredWidth()+10);
             }
           }
          }
          break;
        default:
          super.handleMessage(msg);
          break;
      }
    }
  }
}
