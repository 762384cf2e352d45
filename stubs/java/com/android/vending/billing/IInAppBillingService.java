// Stand-in of the Play billing service's interface (what the Play Store app exports as
// com.android.vending.billing.IInAppBillingService), written by hand instead of from AIDL. The only
// implementation is the in-process stand-in service, so asInterface hands back the local object.
package com.android.vending.billing;

import android.os.Binder;
import android.os.Bundle;
import android.os.IBinder;
import android.os.IInterface;
import android.os.RemoteException;

public interface IInAppBillingService extends IInterface {

	int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

	Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle) throws RemoteException;

	Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type, String developerPayload)
		throws RemoteException;

	Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
		throws RemoteException;

	int consumePurchase(int apiVersion, String packageName, String purchaseToken) throws RemoteException;

	public static abstract class Stub extends Binder implements IInAppBillingService {
		private static final String DESCRIPTOR = "com.android.vending.billing.IInAppBillingService";

		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		/**
		 * A binder from another process gives null from queryLocalInterface, so this returns null
		 * there, where an AIDL-generated stub would wrap the binder in a proxy.
		 */
		public static IInAppBillingService asInterface(IBinder obj) {
			if (obj == null) {
				return null;
			}
			return (IInAppBillingService) obj.queryLocalInterface(DESCRIPTOR);
		}

		@Override
		public IBinder asBinder() {
			return this;
		}

		public abstract int isBillingSupported(int apiVersion, String packageName, String type) throws RemoteException;

		public abstract Bundle getSkuDetails(int apiVersion, String packageName, String type, Bundle skusBundle)
			throws RemoteException;

		public abstract Bundle getBuyIntent(int apiVersion, String packageName, String sku, String type,
			String developerPayload) throws RemoteException;

		public abstract Bundle getPurchases(int apiVersion, String packageName, String type, String continuationToken)
			throws RemoteException;

		public abstract int consumePurchase(int apiVersion, String packageName, String purchaseToken)
			throws RemoteException;
	}
}
