/* Stand-in for the olleh market in-app purchase SDK's API response. */
package com.kt.olleh.inapp.net;

public class Response {
}
