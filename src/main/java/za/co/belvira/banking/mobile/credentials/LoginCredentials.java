/*
 * Holds a user's PIN and channel device, converts them to and from a map keyed "PIN" and
 * "CHANNEL_DEVICE", and treats two instances as equal when their devices match, whatever their
 * PINs.
 */
package za.co.belvira.banking.mobile.credentials;

import java.util.HashMap;
import java.util.Map;

/**
 * This class holds the login credentials of 
 * the user, for example the PIN (password)
 * and Channel Device
 * 
 *
 */
public class LoginCredentials {
	
	private String pin;

	/**
	 * No setter exists for the device, so the only field that equals and hashCode read stays fixed
	 * after construction.
	 */
	private String channelDevice;

	/**
	 * The constructor
	 * 
	 * @param channelDevice
	 * @param pin
	 */
	public LoginCredentials(String channelDevice, String pin){
		this.pin 		= pin;
		this.channelDevice = channelDevice;
	}

	/**
	 * @return The PIN
	 */
	public String getPin() {
		return pin;
	}

	/**
	 * @param pin
	 */
	public void setPin(String pin) {
		this.pin = pin;
	}

	/**
	 * @return The Channel Device
	 */
	public String getChannelDevice() {
		return channelDevice;
	}

	@Override
	public String toString() {
		StringBuilder builder = new StringBuilder();
		builder.append("User");
		builder.append("{");
		builder.append("pin=");
		// The PIN is never written out; the device is printed under the label pan.
		builder.append("<redacted>");
		builder.append(", pan=");
		builder.append(channelDevice);
		builder.append("}");
		return builder.toString();
	}

	@Override
	public int hashCode() {
		int deviceHash = channelDevice != null ? channelDevice.hashCode() : 0;
		// A null device hashes to 213; the PIN is left out so that instances equal by device also
		// hash alike.
		return deviceHash + 213;
	}

	@Override
	public boolean equals(Object obj) {
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LoginCredentials other = (LoginCredentials) obj;
		if (channelDevice == null) {
			if (other.channelDevice != null)
				return false;
		} else if (!channelDevice.equals(other.channelDevice))
			return false;
		return true;
	}	
	
	public static LoginCredentials fromMap(Map<String, Object> map) {
		// A missing key leaves that field null, and a value that is not a String makes the cast
		// throw ClassCastException.
		String pin = (String)map.get("PIN");
		String channelDevice = (String)map.get("CHANNEL_DEVICE");
		return new LoginCredentials(channelDevice, pin);
	}

	public Map<String, Object> toMap() {
		Map<String,Object> result = new HashMap<>();
		
		result.put("PIN", getPin());
		result.put("CHANNEL_DEVICE", getChannelDevice());

		return result;
	}
}
