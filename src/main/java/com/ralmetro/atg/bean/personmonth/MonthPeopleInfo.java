/*
 * Holds one worker's monthly attendance summary within a project: ids linking it to a project,
 * worker, group and schedule, display strings, and the late, early and absent tallies. Every field
 * is a primitive, a String or a Double, so the whole object can go through Java serialization. The
 * display strings start empty and the int fields start at zero, so an unset record reads as blank
 * and zero; only workShiftsRevise starts as null.
 */
package com.ralmetro.atg.bean.personmonth;

import java.io.Serializable;

public class MonthPeopleInfo implements Serializable {


        /**
         * The ids are plain ints, so an id that was never set reads as 0 and cannot be told apart
         * from a real 0.
         */
        private int id;
        private int projId;
        private int workerId;
        private int groupId;

        private int schedId;

        /**
         * Returns the boxed Double as stored, which is null until set; a caller assigning it to a
         * double unboxes it and throws NullPointerException in that case.
         */
        public Double getWorkShiftsRevise() {
            return workShiftsRevise;
        }

        public String getShowFace() {
            return showFace;
        }

        public void setShowFace(String showFace) {
            this.showFace = showFace;
        }

        public void setWorkShiftsRevise(Double workShiftsRevise) {
            this.workShiftsRevise = workShiftsRevise;
        }

        private Double workShiftsRevise;

        /**
         * The status is stored as given; no values are defined or checked here.
         */
        private int status;

        public int getStatus() {
            return status;
        }

        public void setStatus(int status) {
            this.status = status;
        }

        /**
         * Held as an int here, unlike the String workDuration in PersionAccountinfo, so display
         * code must format it itself.
         */
        private int workDuration;

        public int getWorkDuration() {
            return workDuration;
        }

        public void setWorkDuration(int workDuration) {
            this.workDuration = workDuration;
        }

        public String getWorkerName() {
            return workerName;
        }

        public void setWorkerName(String workerName) {
            this.workerName = workerName;
        }

        public String getGroupName() {
            return groupName;
        }

        public void setGroupName(String groupName) {
            this.groupName = groupName;
        }

        public String getJob() {
            return job;
        }

        public void setJob(String job) {
            this.job = job;
        }

        //姓名
        private String workerName="";
        //所属班组

        private String groupName="";
        //工种
        private String job="";

        /**
         * Defaults to an empty string, so getShowFace never returns null unless setShowFace is
         * passed null.
         */
        private String showFace="";

        public int getLateTimes() {
            return lateTimes;
        }

        public void setLateTimes(int lateTimes) {
            this.lateTimes = lateTimes;
        }

        public int getLateDuration() {
            return lateDuration;
        }

        public void setLateDuration(int lateDuration) {
            this.lateDuration = lateDuration;
        }

        public int getEarlyTimes() {
            return earlyTimes;
        }

        public void setEarlyTimes(int earlyTimes) {
            this.earlyTimes = earlyTimes;
        }

        public int getEarlyDuration() {
            return earlyDuration;
        }

        public void setEarlyDuration(int earlyDuration) {
            this.earlyDuration = earlyDuration;
        }

        public int getAbsentTimes() {
            return absentTimes;
        }

        public void setAbsentTimes(int absentTimes) {
            this.absentTimes = absentTimes;
        }

        public int getAbsentDays() {
            return absentDays;
        }

        public void setAbsentDays(int absentDays) {
            this.absentDays = absentDays;
        }
        // 迟到次数
        private int lateTimes;
        // 迟到时长
        private int lateDuration;

        // 早退次数
        private int earlyTimes;
        // 早退时长

        private int earlyDuration;
        // 缺勤次数
        private int absentTimes;

        /**
         * Absent days is a counter separate from absentTimes, and nothing here keeps the two
         * consistent.
         */
        private int absentDays;

        public int getId() {
                return id;
        }

        public void setId(int id) {
                this.id = id;
        }

        public int getProjId() {
                return projId;
        }

        public void setProjId(int projId) {
                this.projId = projId;
        }

        public int getWorkerId() {
                return workerId;
        }

        public void setWorkerId(int workerId) {
                this.workerId = workerId;
        }

        public int getGroupId() {
                return groupId;
        }

        public void setGroupId(int groupId) {
                this.groupId = groupId;
        }

        public int getSchedId() {
                return schedId;
        }

        public void setSchedId(int schedId) {
                this.schedId = schedId;
        }



}
