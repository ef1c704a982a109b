/*
 * Stand-in for the OZ store licence (ARM) service's AIDL interface, whose service can't be had
 * here. executeArm always refuses with NOT_REGISTERED, a code NetOzstore.onArmResult knows.
 */
package com.lgt.arm;

import android.os.IBinder;
import android.os.RemoteException;
import android.util.Log;

public interface ArmInterface {
	int NOT_REGISTERED = -268435446;

	int executeArm(String armId) throws RemoteException;

	abstract class Stub {
		public static ArmInterface asInterface(IBinder binder) {
			return new ArmInterface() {
				public int executeArm(String armId) {
					Log.i("ArmInterface", "executeArm " + armId);
					return NOT_REGISTERED;
				}
			};
		}
	}
}
