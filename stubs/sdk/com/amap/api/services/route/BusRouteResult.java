// Stand-in for the old AMap Search SDK bus result (a type in the listener only; never produced).
package com.amap.api.services.route;

public class BusRouteResult {
}
