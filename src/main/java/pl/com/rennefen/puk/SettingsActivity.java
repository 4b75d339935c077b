/*
 * Shows a preference screen and copies each changed value from the screen's shared preferences
 * into the private "preferences" file, from which the edit-text summaries are filled. When the
 * reminder number or text changes, it also writes to a "log" preferences file as entries whose
 * keys end in a slot index, wrapped by the stored maxli limit. Changes are handled only between
 * onResume and onPause, while the listener is registered. Changing "Buttons-manage" closes the
 * screen with result code 256.
 */
package pl.com.rennefen.puk;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.preference.EditTextPreference;
import android.preference.PreferenceActivity;

public class SettingsActivity extends PreferenceActivity implements SharedPreferences.OnSharedPreferenceChangeListener{
	 @Override
	 public void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        // UpdSumm needs the inflated preferences, because it calls setSummary on each one it
	        // looks up by key.
	        addPreferencesFromResource(R.xml.preferences);

	        UpdSumm();
	 }

	
     @Override
     protected void onResume() {
         super.onResume();
         // Re-reads the summaries from the "preferences" file each time the screen returns.
         UpdSumm();
         // Listen for preference changes while the screen is visible
           getPreferenceScreen().getSharedPreferences().registerOnSharedPreferenceChangeListener(this);      
     }

     @Override
     protected void onStop() {
         super.onStop();
         
     }

     @Override
     protected void onPause() {
         super.onPause();
         // Stop listening for preference changes while paused
         getPreferenceScreen().getSharedPreferences().unregisterOnSharedPreferenceChangeListener(this);     
      }
	
	@Override
	public void onSharedPreferenceChanged(SharedPreferences sharedPreferences, String key){	
		SharedPreferences settings = getSharedPreferences("preferences",MODE_PRIVATE);
	    SharedPreferences.Editor editor = settings.edit();
	    SharedPreferences logger = getSharedPreferences("log",MODE_PRIVATE);
	    SharedPreferences.Editor logedit = logger.edit();
	    // li is the next log slot and mx caps the slot count, so with maxli 999 an index of 999
	    // wraps to 0 before any entry is written.
	    int li=logger.getInt("index", 0);
	    int mx=settings.getInt("maxli", 999);
	    if(li>=mx) li=0;
	    // FIRST_RUN is set true on every preference change, whatever the key, and is saved by the
	    // single commit at the end.
	    editor.putBoolean("FIRST_RUN", true);
		if(key.contentEquals("Pref_Vibrate")){
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}else if(key.contentEquals("Pref_Rem_disp")){
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		else if(key.contentEquals("noreadmes")){
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		else if(key.contentEquals("Rem_num_preference")){
	     EditTextPreference summary_preference = (EditTextPreference) findPreference("Rem_num_preference");
	     summary_preference.setSummary(sharedPreferences.getString(key, ""));
	     editor.putString(key, sharedPreferences.getString(key, ""));
	     // Start a new log entry unless the last one is missing or already a number entry
	     if((logger.contains("ix"+(li-1)))&&(logger.getInt("ix"+(li-1),20)!=10)  ||(li==0)){
	    	
	    	// A new entry stores the number under im, the current text from the "preferences" file
	    	// under in, type 10 under ix, 0 under it and false under ir, then advances index to
	    	// li+1.
	    	logedit.putString("im"+(li), sharedPreferences.getString(key, ""));
	    	logedit.putString("in"+(li), settings.getString("Rem_txt_preference", ""));
	    	logedit.putInt("ix"+(li), 10);
	    	logedit.putInt("index", li+1);
	    	logedit.putLong("it"+(li), 0);
	    	logedit.putBoolean("ir"+(li), false);
	     }else{
	    	// No entry is added here: the newest type-10 entry at or below li-1 takes the new
	    	// number, and nothing changes if there is none.
	    	int start=0;    
	    	if(li>0) start=li-1;
	    	 for(int index=start;index>=0;index--)
	 		 if(logger.contains("ix"+index)&&logger.getInt("ix"+index,20)==10)
	 		 {logedit.putString("im"+(index), sharedPreferences.getString(key, ""));break;}
	     }
	     logedit.commit();
		}
		else if(key.contentEquals("Rem_txt_preference")){
	     EditTextPreference summary_preference = (EditTextPreference) findPreference("Rem_txt_preference");
	     summary_preference.setSummary(sharedPreferences.getString(key, ""));
	     editor.putString(key, sharedPreferences.getString(key, ""));
	     // Only the newest type-10 entry whose number equals the number held in the "preferences"
	     // file takes the new text; with li at 0 or no stored number the log is untouched.
	     if((li>0) && (settings.getString("Rem_num_preference", null)!= null))
	     for(int index=li-1;index>=0;index--)
	 		 if(logger.contains("ix"+index)&&logger.getInt("ix"+index,20)==10 && logger.getString("im"+index, null).equals(settings.getString("Rem_num_preference", null)))
	 		 {logedit.putString("in"+(index), sharedPreferences.getString(key, ""));break;}
	     logedit.commit();
		}
		
		else if(key.contentEquals("Buttons-manage")){
			// Returns 256 to the caller and closes, but the method keeps running, so the editor
			// below is still committed.
			setResult(256);
			finish();
		}
		else if(key.contentEquals("Arm_But_preference")){
		    EditTextPreference summary_preference = (EditTextPreference) findPreference("Arm_But_preference");
		    summary_preference.setSummary(sharedPreferences.getString(key, ""));
		    editor.putString(key, sharedPreferences.getString(key, ""));
		}else if(key.contentEquals("disArm_But_preference")){
		    EditTextPreference summary_preference = (EditTextPreference) findPreference("disArm_But_preference");
		    summary_preference.setSummary(sharedPreferences.getString(key, ""));
		    editor.putString(key, sharedPreferences.getString(key, ""));
		}else if(key.contentEquals("Stat_But_preference")){
		    EditTextPreference summary_preference = (EditTextPreference) findPreference("Stat_But_preference");
		    summary_preference.setSummary(sharedPreferences.getString(key, ""));
		    editor.putString(key, sharedPreferences.getString(key, ""));
		}else if(key.contentEquals("Ub_But_preference")){
		    EditTextPreference summary_preference = (EditTextPreference) findPreference("Ub_But_preference");
		    summary_preference.setSummary(sharedPreferences.getString(key, ""));
		    editor.putString(key, sharedPreferences.getString(key, ""));
		}else if(key.contentEquals("But_UB_show")){
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
		else if(key.contentEquals("last_mess")){
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}else if(key.contentEquals("maxli")){
			EditTextPreference maxli_preference = (EditTextPreference) findPreference("maxli");
			if(maxli_preference !=null)
			maxli_preference.setSummary(sharedPreferences.getString(key, "999"));
			int maxli=999;
			// Non-numeric text keeps 999; values above 1000 are stored as 999, so "1500" saves 999
			// while "1000" saves 1000.
			try{maxli =Integer.parseInt(sharedPreferences.getString(key,"999"));}catch (NumberFormatException e) {};
		  if(maxli>1000) editor.putInt(key, 999); else editor.putInt(key, maxli);
		}else if(key.contentEquals("backlog")){
			editor.putBoolean(key, sharedPreferences.getBoolean(key, false));
		}
            editor.commit();
	}
	/**
	 * Fills summaries from the "preferences" file rather than the screen's own preferences; maxli
	 * is kept there as an int, so it is shown via String.valueOf with 999 as the default.
	 */
	private void UpdSumm(){
	     SharedPreferences settings = getSharedPreferences("preferences",MODE_PRIVATE);
	     EditTextPreference Rem_txt_preference = (EditTextPreference) findPreference("Rem_txt_preference");
	     EditTextPreference Rem_num_preference = (EditTextPreference) findPreference("Rem_num_preference");
	     EditTextPreference Arm_But_preference = (EditTextPreference) findPreference("Arm_But_preference");
	     EditTextPreference disArm_But_preference = (EditTextPreference) findPreference("disArm_But_preference");
	     EditTextPreference Stat_But_preference = (EditTextPreference) findPreference("Stat_But_preference");
	     EditTextPreference Ub_But_preference = (EditTextPreference) findPreference("Ub_But_preference");
	     EditTextPreference maxli_preference = (EditTextPreference) findPreference("maxli");
	     Rem_txt_preference.setSummary(settings.getString("Rem_txt_preference",""));
	     Rem_num_preference.setSummary(settings.getString("Rem_num_preference",""));
	     Arm_But_preference.setSummary(settings.getString("Arm_But_preference",""));
	     disArm_But_preference.setSummary(settings.getString("disArm_But_preference",""));
	     Stat_But_preference.setSummary(settings.getString("Stat_But_preference",""));
	     Ub_But_preference.setSummary(settings.getString("Ub_But_preference",""));
	     maxli_preference.setSummary(String.valueOf(settings.getInt("maxli", 999)));
	}
}
