/*
 * Shared map from SessionKey to service objects, plus a loading flag that drives the logout
 * watchdog. registerDefaults loads the formatters and the stored institute; unregisterDefaults
 * removes _2D_TTL and INSTITUTE, so FORMATTERS stays registered.
 */
package za.co.belvira.banking.mobile.singleton;

import java.util.HashMap;
import java.util.Map;

import za.co.belvira.banking.mobile.api.FormatterTemplates;
import za.co.belvira.banking.mobile.api.Institute;
import za.co.belvira.banking.mobile.logout.LogoutWatchdog;
import za.co.belvira.banking.mobile.constants.SessionKey;

public enum ServiceRegistry {
	INSTANCE;

	private boolean loading;
	private final Map<SessionKey, Object> services = new HashMap<>();

	public void register(SessionKey key, Object value){
		services.put(key, value);
	}

	public Object lookup(SessionKey key){
		return services.get(key);
	}

	public void registerDefaults(){
		register(SessionKey.FORMATTERS, FormatterTemplates.loadFormatter());
		register(SessionKey.INSTITUTE, Institute.loadStoredInstitute());
	}

	public void unregisterDefaults(){
		unregister(SessionKey._2D_TTL);
		unregister(SessionKey.INSTITUTE);
	}

	private void unregister(SessionKey key){
		services.remove(key);
	}

	public boolean isLoading(){
		return this.loading;
	}

	/**
	 * Turning loading on starts LogoutWatchdog and turning it off stops it, even when the flag
	 * already had that value.
	 */
	public void setLoading(boolean loading){
		this.loading = loading;
		if (loading){
			LogoutWatchdog.INSTANCE.start();
		} else {
			LogoutWatchdog.INSTANCE.stop();
		}
	}

}
