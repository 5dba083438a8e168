package za.co.belvira.banking.mobile.singleton;

/**
 * Global holder of the session token and the logged-in state.
 */
public enum Session {
	/**
	 * Enum singleton class that enables global access to the session token.
	 *
	 */
	INSTANCE;


	private final String tag = Session.class.getSimpleName();

	private String token;
	boolean loggedIn = false;

	/**
	 * Any call, even with null, marks the session as logged in.
	 */
	public void setToken(String token){
		this.loggedIn = true;
		this.token = token;
	}

	/**
	 * Returns the session token.
	 *
	 * @return The session token, or null if none was set.
     */
	public String getToken(){
		return this.token;
	}

	public boolean isLoggedIn(){
		return this.loggedIn;
	}

	/**
	 * Setting this to false leaves the stored token in place.
	 */
	public void setLoggedIn(boolean loggedIn){
		this.loggedIn = loggedIn;
	}


}
