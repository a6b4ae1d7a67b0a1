// Stand-in for the old AMap Search SDK walk result (a type in the listener only; never produced).
package com.amap.api.services.route;

public class WalkRouteResult {
}
