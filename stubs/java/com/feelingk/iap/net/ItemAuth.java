/* Stand-in for the T store in-app purchase SDK's item of a whole query. */
package com.feelingk.iap.net;

public class ItemAuth {
	public String pId;
	public String pName;
}
