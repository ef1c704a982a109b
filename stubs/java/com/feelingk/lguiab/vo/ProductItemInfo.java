/* Stand-in for the OZ store in-app purchase SDK's product information. */
package com.feelingk.lguiab.vo;

public class ProductItemInfo {
}
