package za.co.belvira.banking.mobile.singleton;

import java.io.IOException;
import java.io.InputStream;

/**
 * Handles persistence of application data to device storage facilities.
 *
 */
public enum Storage {
	/**
	 * A thin layer over Codename One Storage. Every call goes to the shared library instance.
	 */
	INSTANCE;

	/**
	 * Persists a storable value to device storage facilities.
	 *
	 * @param key The key or name to use to read the value that is being stored
	 * @param value The value that will be stored
	 * @return Whether key / value combination was saved successfuly
     */
	public boolean storeValue(String key, Object value){
		// Returns the library's success result. The value must be something the library can
		// serialise.
		return com.codename1.io.Storage.getInstance().writeObject(key, value);
	}

	/**
	 * Loads a value from device storage facilities.
	 *
	 * @param key The key or name the value was stored with
	 * @return The Object that was stored with the associated key.
     */
	public Object loadValue(String key){
		return com.codename1.io.Storage.getInstance().readObject(key);
	}

	/**
	 * Gets an input stream to the file pointed to by the specified token.
	 *
	 * @param token The token that points to a file in the filesystem.
	 * @return A stream reading the stored file
	 * @throws IOException If the stream cannot be opened
     */
	public InputStream openStream(String token) throws IOException {
		// The caller owns the returned stream and must close it.
		return com.codename1.io.Storage.getInstance().createInputStream(token);
	}

	/**
	 * Removes a single file with the associated key.
	 *
	 * @param key The key or name of the value associated with the stored object.
     */
	public void removeValue(String key){
		com.codename1.io.Storage.getInstance().deleteStorageFile(key);
	}

	/**
	 * Removes *all* data from device storage facility.
     */
	public void clearStorage(){
		// Deletes every stored entry, not only the ones written through this class.
		com.codename1.io.Storage.getInstance().clearStorage();
	}

	/**
	 * Queries whether there is a value stored with the associated key.
	 *
	 * @param key The name or key of the value that should be queried
	 * @return True if the value exists, else false
     */
	public boolean hasValue(String key){
		return com.codename1.io.Storage.getInstance().exists(key);
	}
}
