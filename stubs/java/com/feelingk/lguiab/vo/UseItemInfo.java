/* Stand-in for the OZ store in-app purchase SDK's item use information. */
package com.feelingk.lguiab.vo;

public class UseItemInfo {
}
