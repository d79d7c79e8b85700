/*
 * Callback that receives a location as longitude, latitude and a place name.
 */
package com.solnolor.quickshopping.app;

public interface IReceiverLocation {
	public void receiverLocation(double longitude, double latitude,String locationName);
}
