/*
 * Nests LoginResult inside the reply, so a caller reads user fields as getResult().getToken() and
 * so on. Nothing in the class assigns result, so it is null until filled reflectively and must be
 * checked before chaining.
 */
package com.ralmetro.atg.bean;

/**
 * Reply to the login request.
 */
public class LoginResultBean extends CommonResultBean {
    private LoginResult result;

    public LoginResult getResult() {
        return result;
    }

    /**
     * The logged-in user and the session token.
     */
    public static class LoginResult {
        private String userId;
        private String name;
        private String mobile;
        /**
         * userType is a String, so compare it with equals, not ==.
         */
        private String userType;
        private String logo;
        private String token;
        private String officeId;

        public String getUserId() {
            return userId;
        }

        public String getName() {
            return name;
        }

        public String getMobile() {
            return mobile;
        }

        public String getUserType() {
            return userType;
        }

        public String getLogo() {
            return logo;
        }

        public String getToken() {
            return token;
        }

        public String getOfficeId() {
            return officeId;
        }
    }
}
