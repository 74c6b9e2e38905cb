// Plain stand-in for the AMap map and location SDK: something shown over the map (draws nothing).
package com.amap.mapapi.map;

public abstract class Overlay {
}
