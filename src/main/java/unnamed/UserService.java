/*
 * Contract for the signed-in user's profile, session and credential handling. The default methods
 * are aliases that forward to the abstract ones, several under names that differ from their
 * target; for example, getEmail() returns getUserName(), while getEmail(Context) is a separate
 * abstract method.
 */
package unnamed;

import android.content.Context;

public  interface UserService {

	
	public abstract void setUserId(String userId);
	public abstract void setUserName(String userName);
	public abstract void setEmail(String userEmail);
	public abstract void setPhone(String userPhone);
	public abstract void setCompany(String company);
	public abstract void setToken(String token);
	
	public abstract String getUserName();
	public abstract String getUserEmail();
	public abstract String getUserPhone();
	public abstract String getCompany();
	
	public abstract String getToken();
	public abstract int getUserLevel();
	public abstract String getPlanName();
	public abstract String getRegion();
	public abstract String getLanguage();
	public abstract boolean isVerified();
	
	public abstract String getDeviceName();
	public abstract String getDeviceModel();
	public abstract String getDeviceId();
	public abstract int getStatus();
	public abstract String getExpireDate();
	public abstract int getRole();
	
	
	public abstract void logout();
	
	public abstract void saveCredential(Context context, String servername) throws CodedException;
	
	public abstract void clearCredential(Context context, String servername);
	
	public abstract void removeCredential(Context context, String servername);
	
	public abstract void login(Context context, String userId, String password) throws CodedException;
	
	public abstract void setAutoLogin(Context context, String servername, boolean useAutologin) throws CodedException;
	
	public abstract void register(String response, String deviceKey, String email, String password) throws CodedException;
	
	public abstract void refreshSession() throws CodedException;
		
    public abstract boolean isRegistered(Context context);
	
	public abstract boolean isLoggedIn(Context context);
	
	public abstract boolean isPremium(Context context);
	
	public abstract int getSessionType(Context context);
	
	
	public abstract String getEmail(Context context);
	
	public abstract String getAccessCode(Context context);
	
	public abstract void clearSession(Context context);
	
	public abstract String getInstantId();
	
	/**
	 * Names that several callers use for the accessors above.
	 */
	public default int getConnectType() { return getUserLevel(); }
	/**
	 * getConnectType and getNetWays both return getUserLevel, so they always agree.
	 */
	public default int getNetWays() { return getUserLevel(); }
	/**
	 * These six getters forward to other accessors: getUserId, getRegUserId and getHashCode return
	 * getUserEmail, while getUserKey, getUserNo and the no-argument getEmail return getUserName.
	 */
	public default String getUserId() { return getUserEmail(); }
	public default String getRegUserId() { return getUserEmail(); }
	public default String getHashCode() { return getUserEmail(); }
	public default String getUserKey() { return getUserName(); }
	public default String getUserNo() { return getUserName(); }
	public default String getEmail() { return getUserName(); }
	/**
	 * getRegistrationId returns getPlanName, and getVhubAddr and getVhubPort return getDeviceModel
	 * and getStatus.
	 */
	public default String getRegistrationId() { return getPlanName(); }
	public default String getVhubAddr() { return getDeviceModel(); }
	public default int getVhubPort() { return getStatus(); }
	/**
	 * setAccessCode passes its argument to setPhone; getAccessCode(Context) is a separate abstract
	 * method.
	 */
	public default void setAccessCode(String accessCode) { setPhone(accessCode); }
	/**
	 * Both isRegistered() and hasCurrentData() return isVerified; isRegistered(Context) is
	 * separate.
	 */
	public default boolean isRegistered() { return isVerified(); }
	public default boolean hasCurrentData() { return isVerified(); }
	/**
	 * saveCurrentData calls clearSession with the given context.
	 */
	public default void saveCurrentData(Context context) { clearSession(context); }
	/**
	 * Arguments pass on by position, so deviceKey fills register's response parameter, email its
	 * deviceKey, program its email and value its password.
	 */
	public default void saveConnectType(String deviceKey, String email, String program, String value) throws CodedException { register(deviceKey, email, program, value); }
	/**
	 * The three update methods pass ip and port to login as its userId and password.
	 */
	public default void updateNetworkInfo(Context context, String ip, String port) throws CodedException { login(context, ip, port); }
	public default void updateDeviceInfo(Context context, String ip, String port) throws CodedException { login(context, ip, port); }
	public default void updateAddress(Context context, String ip, String port) throws CodedException { login(context, ip, port); }
	/**
	 * prepareDebugSession and getAddress both call refreshSession and return nothing.
	 */
	public default void prepareDebugSession() throws CodedException { refreshSession(); }
	public default void getAddress() throws CodedException { refreshSession(); }
}
