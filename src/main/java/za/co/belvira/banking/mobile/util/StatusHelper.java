/*
 * Builds ServiceResponse objects that carry only a type string, and checks that type against the
 * exact, case-sensitive texts Success and Connection Failure; a null response or a null type
 * matches neither.
 */
package za.co.belvira.banking.mobile.util;

import za.co.belvira.banking.mobile.response.model.ServiceResponse;

public class StatusHelper {

	public static boolean isSuccess(final ServiceResponse serviceResponse){
		boolean success = false;
		
		if(serviceResponse != null && serviceResponse.getType() != null){
			success = (serviceResponse.getType().equals("Success"));
		}
		
		return success;
	}
	
	public static boolean isConnectionFailure(final ServiceResponse serviceResponse){
		boolean failed = false;
		
		if(serviceResponse != null && serviceResponse.getType() != null){
			failed = (serviceResponse.getType().equals("Connection Failure"));
		}
		
		return failed;
	}
	
	public static ServiceResponse createStatus(final String status) {
		ServiceResponse serviceResponse = new ServiceResponse();
		// Only the type is set; other fields keep whatever the ServiceResponse constructor gives
		// them.
		serviceResponse.setType(status);
		return serviceResponse;
	}
}
