/*
 * Application object that caches the session token in memory, backed by the default
 * SharedPreferences. getSession loads it lazily and treats a missing key, read as "-1", as empty.
 * setSession writes or removes the key and then updates memory. onTerminate removes the session
 * and user keys. prefs is created in onCreate and also lazily in the session methods; saveHost
 * uses it directly.
 */
package com.ixnevan.update;

import android.app.Application;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;

import com.ixnevan.util.Logger;
import com.vaud40.R;

public class MyApplication extends Application {

	SharedPreferences prefs;

	private String session = "";
	private String userName = "";
	private String userCash = "";
	private String userAvatarUri = "";
	
	public final String getSession() {
		// Only a non-empty session is cached, so while the session is empty every call reads the
		// preferences again.
		if (session.length()==0) {
			if (prefs == null) {
				prefs = PreferenceManager
						.getDefaultSharedPreferences(getApplicationContext());
			}
			
			if (session.length()==0) {
				session = prefs.getString(this.getString(R.string.pref_session), "-1");
				if (session.equals("-1"))
				{
					session = "";
				}
			}
		}
		return session;
	}

	public final void setSession(String session) {
		if(prefs==null){
			prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
		}
		
		SharedPreferences.Editor editor = prefs.edit();

		// An empty session removes the key rather than storing "", so getSession later reports ""
		// through the "-1" default.
		if (session.length()>0) {
			editor.putString(this.getString(R.string.pref_session), session);
		} else {
			editor.remove(this.getString(R.string.pref_session));
		}
		editor.commit();

		this.session = session;
	}


	public final void saveHost(String host, int port) {

		// No null check here, unlike the other methods; it relies on onCreate having set prefs.
		SharedPreferences.Editor editor = prefs.edit();

		editor.putString("PREF_HOST", host);

		editor.putInt("PREF_PORT", port);

		editor.commit();

		Logger.logMessage("setNewHost: " + host + " " + port);
	}

	@Override
	public void onCreate() {

		Logger.logMessage("APPLICATION ONCREATE: ");

		prefs = PreferenceManager
				.getDefaultSharedPreferences(getApplicationContext());

	}
	@Override
	public void onTerminate() {

		if(prefs==null){
			prefs = PreferenceManager
					.getDefaultSharedPreferences(getApplicationContext());
		}
		
		
		SharedPreferences.Editor editor = prefs.edit();


			// Clears the stored session and user fields together, so the next launch starts with
			// no session.
			editor.remove(this.getString(R.string.pref_session));
			editor.remove(this.getString(R.string.pref_user_name));
			editor.remove(this.getString(R.string.pref_user_cash));
			editor.remove(this.getString(R.string.pref_user_avatar_uri));
			editor.remove(this.getString(R.string.pref_user_markid));			

		editor.commit();

		Logger.logMessage("APPLICATION ONTERMINATE");
	}
}
