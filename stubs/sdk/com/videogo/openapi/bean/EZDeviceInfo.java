// Stand-in for the EZVIZ open SDK's device description (not served by any registry): the app only names the type in lists and maps.
package com.videogo.openapi.bean;

public class EZDeviceInfo {
}
