/*
 * Nests the current project summary inside the shared reply header. The inner class carries the
 * project identity, its chat group and the list of pushed messages.
 */
package com.ralmetro.atg.bean;

import java.util.ArrayList;

/**
 * Reply to the current project news request: the project chat group and its pushed messages.
 */
public class CurrentProResultBean extends CommonResultBean {

    private CurrentPro result;

    public CurrentPro getResult() {
        return result;
    }

    /**
     * The current project with its chat group and the pushed messages.
     */
    public static class CurrentPro {

        /**
         * The project id is a string here, while CreatProjectResult holds it as an int, so
         * comparing the two needs a conversion.
         */
        private String projId;
        private long groupId;
        private String name;
        private String headImg;
        /**
         * The list keeps the order in which it was filled, and nothing here sorts it.
         */
        private ArrayList<CurrentProInfo> push;

        public String getProjId() {
            return projId;
        }

        public long getGroupId() {
            return groupId;
        }

        public String getName() {
            return name;
        }

        public String getHeadImg() {
            return headImg;
        }

        public ArrayList<CurrentProInfo> getPush() {
            return push;
        }
    }
}
