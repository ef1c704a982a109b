/* Stand-in for the T store in-app purchase SDK's item use answer. */
package com.feelingk.iap.net;

public class ItemUse {
}
