/*
 * Nests a list of KqDeviceInfo in the shared reply header. Unlike the other paged replies here, it
 * carries no total count, only the list.
 */
package com.ralmetro.atg.bean;

import java.util.List;

/**
 * Reply to the attendance device list request.
 */
public class KqDeviceListBean extends CommonResultBean {
    private KqDeviceListResult result;

    public KqDeviceListResult getResult() {
        return result;
    }

    /**
     * One page of attendance devices.
     */
    public static class KqDeviceListResult {
        private List<KqDeviceInfo> list;

        public List<KqDeviceInfo> getList() {
            return list;
        }
    }
}
